/*
 * Builds GET request URLs for reading and writing a watch's settings, keyed by its IMEI: SOS
 * numbers, family numbers, whitelist numbers, ring mode and location interval. Each method only
 * joins strings and sends no request itself. Values are appended as given, without URL encoding,
 * so a value containing & or spaces changes the query.
 */
package com.example.chinaunicomwjx.core;

/**
 * GET URLs of the JiMi watch service. Replies are XML-wrapped JSON {state, ...} (100 = ok).
 */
public class JiMiApi {

    private static final String HOST = "http://api.jimi.example/watch/";

    public static String getSOSNew(String imei) {
        return HOST + "getSOS?imei=" + imei;
    }

    public static String getFamilyNumberNew(String imei) {
        return HOST + "getFamily?imei=" + imei;
    }

    public static String getWhiteNew(String imei) {
        return HOST + "getWhite?imei=" + imei;
    }

    public static String setJiMiSOS(String imei, String sos1, String sos2, String sos3) {
        // Always sends three numbers; a null argument appears as the text "null".
        return HOST + "setSOS?imei=" + imei + "&number1=" + sos1 + "&number2=" + sos2 + "&number3=" + sos3;
    }

    /** nameNumber: 3 (name, number) pairs. */
    public static String setJiMiFamilyNumber(String imei, String... nameNumber) {
        return addPairs(HOST + "setFamily?imei=" + imei, nameNumber);
    }

    /** nameNumber: 15 (name, number) pairs. */
    public static String setWhiteNumber(String imei, String... nameNumber) {
        return addPairs(HOST + "setWhite?imei=" + imei, nameNumber);
    }

    public static String setRingMode(String imei, int mode) {
        return HOST + "setRingMode?imei=" + imei + "&mode=" + mode;
    }

    public static String setTimeLocation(String imei, int minutes) {
        return HOST + "setLocationInterval?imei=" + imei + "&minutes=" + minutes;
    }

    /** Appends &nameN=..&numberN=.. for each pair, N from 1. */
    static String addPairs(String url, String[] nameNumber) {
        StringBuilder sb = new StringBuilder(url);
        // Pairs are read two at a time; an odd argument count makes the last name read past the
        // array end and throw.
        for (int i = 0; i < nameNumber.length; i += 2) {
            // Example: arguments a, 1, b, 2 append &name1=a&number1=1&name2=b&number2=2.
            int n = i / 2 + 1;
            sb.append("&name").append(n).append('=').append(nameNumber[i])
                    .append("&number").append(n).append('=').append(nameNumber[i + 1]);
        }
        return sb.toString();
    }
}
