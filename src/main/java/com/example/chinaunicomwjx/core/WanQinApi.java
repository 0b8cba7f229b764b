package com.example.chinaunicomwjx.core;

/**
 * GET URLs of the WanQin watch service. Replies are XML-wrapped: JSON {state, ...} (0 or 3001 = ok)
 * for login and queries, a bare result code for the set calls.
 */
public class WanQinApi {

    private static final String HOST = "http://api.wanqin.example/watch/";

    public static String getWanQinLogin(String imei, String password, int loginType) {
        return HOST + "login?imei=" + imei + "&password=" + password + "&loginType=" + loginType;
    }

    public static String getWanQinWhite(String deviceID) {
        return HOST + "getWhite?deviceID=" + deviceID;
    }

    public static String getWanQinSEEFNQuery(String deviceID) {
        return HOST + "getFamily?deviceID=" + deviceID;
    }

    /** nameNumber: 15 (name, number) pairs. */
    public static String setWanQinWhite(String deviceID, String... nameNumber) {
        return JiMiApi.addPairs(HOST + "setWhite?deviceID=" + deviceID, nameNumber);
    }

    /** nameNumber: 4 (name, number) pairs. */
    public static String setWanQinSEEFNQuery(String deviceID, String... nameNumber) {
        return JiMiApi.addPairs(HOST + "setFamily?deviceID=" + deviceID, nameNumber);
    }
}
