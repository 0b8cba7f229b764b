/*
 * Switches Wi-Fi to the requested state through the system WifiManager, and touches it only when
 * the current state differs.
 */
package com.example.chinaunicomwjx.MDMModel.MDMUtils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiUtils {
    public static void setWifi(Context context, boolean openWifi) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Skipping the call when the state already matches avoids a redundant toggle request.
        if (wifiManager.isWifiEnabled() != openWifi)
            wifiManager.setWifiEnabled(openWifi);
    }
}
