/*
 * Parses an XML reply with the JDK DOM parser and returns its root element's text; null or
 * unparsable input gives an empty string.
 */
package com.example.chinaunicomwjx.utils;

import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/** Unwraps web-service replies of the form <string xmlns="...">payload</string>. */
public class ReadXML {

	public static String getXMLResult(String xml) {
		if (xml == null) {
			return "";
		}
		try {
			// getTextContent joins all text under the root, nested elements included.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getDocumentElement().getTextContent();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
