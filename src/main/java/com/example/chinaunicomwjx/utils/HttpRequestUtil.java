/*
 * Makes blocking HTTP requests over HttpURLConnection, so calls must stay off the Android main
 * thread. Each public method gets a connection from open, which percent-encodes the URL and sets a
 * 10 s connect and 20 s read timeout. It then writes any body, and read drains the reply as UTF-8
 * and disconnects. Every exception is logged and turned into "", so an empty string stands for
 * both a failure and an empty body.
 */
package com.example.chinaunicomwjx.utils;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Synchronous HTTP calls; every method returns the reply body, or "" on failure. */
public class HttpRequestUtil {

	private static final String TAG = "HttpRequestUtil";

	public static String getRequest(String url) {
		try {
			return read(open(url));
		} catch (Exception e) {
			Log.e(TAG, "GET " + url, e);
			return "";
		}
	}

	public static String postRequest(String url, JSONObject json) {
		try {
			HttpURLConnection conn = open(url);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// The JSON body is sent as UTF-8, matching the charset named in this header.
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			return read(conn);
		} catch (Exception e) {
			Log.e(TAG, "POST " + url, e);
			return "";
		}
	}

	public static String postRequestForFile(String url, String localPath, String ext, String partName,
			HashMap<String, String> fields) {
		// The boundary is made from the current time; it must not occur inside any field value or
		// the file bytes.
		String boundary = "----" + System.currentTimeMillis();
		try {
			HttpURLConnection conn = open(url);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			StringBuilder sb = new StringBuilder();
			// Each text field becomes its own part: a boundary line, a Content-Disposition naming
			// the field, a blank line, the value and a CRLF.
			for (Map.Entry<String, String> e : fields.entrySet()) {
				sb.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"")
						.append(e.getKey()).append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
			}
			// Only jpg and aac get a specific media type; any other extension is sent as
			// application/octet-stream.
			String type = "jpg".equals(ext) ? "image/jpeg" : "aac".equals(ext) ? "audio/aac" : "application/octet-stream";
			sb.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(partName)
					.append("\"; filename=\"").append(System.currentTimeMillis()).append('.').append(ext)
					.append("\"\r\nContent-Type: ").append(type).append("\r\n\r\n");
			out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
			InputStream in = new FileInputStream(localPath);
			copy(in, out);
			in.close();
			// The closing boundary carries a trailing "--", which marks the end of the multipart
			// body.
			out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
			out.close();
			return read(conn);
		} catch (Exception e) {
			Log.e(TAG, "POST file " + url, e);
			return "";
		}
	}

	/** Percent-encodes the characters that may not appear in a URL (spaces, non-ASCII, quotes...). */
	static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			// Keeps printable ASCII except the listed quote and bracket characters. Every other
			// byte, including spaces, control characters and each UTF-8 byte of a non-ASCII
			// character, becomes %XX. Example: "a b" becomes "a%20b". '%' itself is kept, so text
			// that is already encoded is not encoded twice.
			if (c > 32 && c < 127 && "\"<>\\^`{|}".indexOf(c) < 0) {
				sb.append((char) c);
			} else {
				sb.append(String.format("%%%02X", c));
			}
		}
		return sb.toString();
	}

	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			copy(in, bos);
			in.close();
			return new String(bos.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
