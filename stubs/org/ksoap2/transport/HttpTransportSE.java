// Working replacement for ksoap2's HttpTransportSE: POSTs an envelope over HttpURLConnection and
// parses the reply into it.
package org.ksoap2.transport;

import android.util.Log;
import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
    private final String url;
    /** Logs the request and the reply. */
    public boolean debug;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        XmlSerializer xs = Xml.newSerializer();
        xs.setOutput(request, "UTF-8");
        envelope.write(xs);
        xs.flush();
        // When debug is set, this stub only writes the request and reply to the Android log;
        // ksoap2's own transport instead keeps them as text in its requestDump and responseDump
        // fields, which this stub does not have.
        if (debug) Log.d("HttpTransportSE", request.toString("UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            OutputStream out = c.getOutputStream();
            request.writeTo(out);
            out.close();
            InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
            if (in == null) throw new IOException("HTTP " + c.getResponseCode());
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) reply.write(buf, 0, n);
            in.close();
            if (debug) Log.d("HttpTransportSE", reply.toString("UTF-8"));
            XmlPullParser xp = Xml.newPullParser();
            xp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            xp.setInput(new ByteArrayInputStream(reply.toByteArray()), null);
            envelope.parse(xp);
        } finally {
            c.disconnect();
        }
    }
}
