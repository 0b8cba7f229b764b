/*
 * Routes device-management actions by device type. Uninstall goes through SubUtil when
 * SubUtil.isSamsungDevice() is true and otherwise through a root shell command. URL filtering and
 * network whitelist control are applied only on those devices and silently skipped elsewhere.
 */
package com.example.chinaunicomwjx.MDMModel.MDMUtils;

import android.content.Context;

import java.util.List;

/**
 * Uninstall through Knox on Samsung devices, else through root; URL control needs Knox.
 */
public class MobileManagementServiceUtil {

    public static boolean deleteApp(String packageName, Context context) {
        if (SubUtil.isSamsungDevice())
            return SubUtil.uninstallApplication(context, packageName);
        // The boolean from RootCmd.su is passed back as the uninstall result.
        return RootCmd.su("pm uninstall " + packageName + "\n");
    }

    public static void clearNetworkControl(Context context) {
        if (!SubUtil.isSamsungDevice())
            return;
        SSFireWall.cleanURLFilterList(context);
        SSFireWall.clearNetworkWhitelist(context);
    }

    public static void initWebControl(Context context, List<String> urls, boolean isWhite) {
        if (!SubUtil.isSamsungDevice())
            return;
        // true hands urls to setNetworkWhitelist and false to setURLFilterList; the two calls take
        // their arguments in opposite order.
        if (isWhite)
            SSFireWall.setNetworkWhitelist(context, urls);
        else
            SSFireWall.setURLFilterList(urls, context);
    }
}
