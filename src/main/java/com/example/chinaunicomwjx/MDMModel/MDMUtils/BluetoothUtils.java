/*
 * Turns the default Bluetooth adapter on or off; when enabling on a device that passes the SubUtil
 * check, SSBlueToothPolicy is first asked to allow Bluetooth.
 */
package com.example.chinaunicomwjx.MDMModel.MDMUtils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

public class BluetoothUtils {
    public static void setBluetooth(Context context, boolean openBluetooth) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (openBluetooth) {

            if (SubUtil.isSamsungDevice())
                SSBlueToothPolicy.allowBuletooth(context, true);

            if (!bluetoothAdapter.isEnabled()) {
                BluetoothAdapter.getDefaultAdapter().enable();
            }

        } else {

            // Disabling makes no policy call and acts on the adapter directly.
            if (bluetoothAdapter.isEnabled())
                BluetoothAdapter.getDefaultAdapter().disable();
        }

    }
}
