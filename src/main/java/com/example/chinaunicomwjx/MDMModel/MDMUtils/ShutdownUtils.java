package com.example.chinaunicomwjx.MDMModel.MDMUtils;

public class ShutdownUtils {
    /**
     * Powers the device off through a root shell.
     */
    public static void shutDowm() {
        RootCmd.su("reboot -p\n");
    }
}
