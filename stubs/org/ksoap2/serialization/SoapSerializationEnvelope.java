// Working replacement for ksoap2's SoapSerializationEnvelope: writes bodyOut's SoapObject as the
// Body element and reads the reply's first Body element into bodyIn.
package org.ksoap2.serialization;

import android.util.Base64;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Properties are written in the body element's namespace, as .NET services expect. */
    public boolean dotNet;
    boolean base64;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    @Override
    protected void writeBody(XmlSerializer xs) throws IOException {
        SoapObject o = (SoapObject) bodyOut;
        xs.setPrefix("", o.getNamespace());
        xs.startTag(o.getNamespace(), o.getName());
        writeProperties(xs, o);
        xs.endTag(o.getNamespace(), o.getName());
    }

    private void writeProperties(XmlSerializer xs, SoapObject o) throws IOException {
        String ns = dotNet ? o.getNamespace() : "";
        for (int i = 0; i < o.names.size(); i++) {
            Object value = o.values.get(i);
            if (!dotNet) xs.setPrefix("", "");
            // No xsi:type attributes are written, whereas ksoap2 adds them unless implicitTypes is
            // set.
            xs.startTag(ns, o.names.get(i));
            if (value instanceof SoapObject) {
                writeProperties(xs, (SoapObject) value);
            } else if (value instanceof byte[] && base64) {
                xs.text(Base64.encodeToString((byte[]) value, Base64.NO_WRAP));
            } else if (value != null) {
                xs.text(value.toString());
            }
            xs.endTag(ns, o.names.get(i));
        }
    }

    @Override
    protected void parseBody(XmlPullParser xp) throws IOException, XmlPullParserException {
        Object o = read(xp);
        // A Fault throws an IOException with its faultstring, whereas ksoap2 reads it into a
        // SoapFault.
        if (o instanceof SoapObject && "Fault".equals(((SoapObject) o).getName()))
            throw new IOException("SOAP Fault: " + ((SoapObject) o).getProperty("faultstring"));
        bodyIn = o;
    }

    /** Reads the element at the parser: a SoapObject if it has child elements, else its text. */
    private static Object read(XmlPullParser xp) throws IOException, XmlPullParserException {
        xp.require(XmlPullParser.START_TAG, null, null);
        SoapObject o = new SoapObject(xp.getNamespace(), xp.getName());
        StringBuilder text = new StringBuilder();
        boolean children = false;
        while (xp.next() != XmlPullParser.END_TAG) {
            if (xp.getEventType() == XmlPullParser.START_TAG) {
                String name = xp.getName();
                o.addProperty(name, read(xp));
                children = true;
            } else if (xp.getEventType() == XmlPullParser.TEXT) {
                text.append(xp.getText());
            }
        }
        // A leaf element gives a plain String, whereas ksoap2 gives a SoapPrimitive.
        return children ? o : text.toString();
    }
}
