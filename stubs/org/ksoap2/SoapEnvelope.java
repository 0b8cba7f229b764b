// Working replacement for ksoap2's SoapEnvelope: writes a SOAP 1.1 envelope and reads the reply's Body.
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyIn;
    public Object bodyOut;
    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void write(XmlSerializer xs) throws IOException {
        xs.startDocument("UTF-8", null);
        xs.setPrefix("v", ENV);
        xs.startTag(ENV, "Envelope");
        // No Header element is written, whereas ksoap2 always writes one before the Body.
        xs.startTag(ENV, "Body");
        writeBody(xs);
        xs.endTag(ENV, "Body");
        xs.endTag(ENV, "Envelope");
        xs.endDocument();
    }

    public void parse(XmlPullParser xp) throws IOException, XmlPullParserException {
        while (xp.next() != XmlPullParser.END_DOCUMENT) {
            if (xp.getEventType() == XmlPullParser.START_TAG && "Body".equals(xp.getName())
                    && ENV.equals(xp.getNamespace())) {
                xp.nextTag();
                parseBody(xp);
                return;
            }
        }
        throw new IOException("No SOAP Body in the reply");
    }

    protected abstract void writeBody(XmlSerializer xs) throws IOException;

    protected abstract void parseBody(XmlPullParser xp) throws IOException, XmlPullParserException;
}
