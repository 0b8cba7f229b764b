// Stand-in for Samsung's BluetoothPolicy: not the real SDK; keeps the device lists and switches in
// memory and answers true.
package android.app.enterprise;

import java.util.ArrayList;
import java.util.List;

public class BluetoothPolicy {
    public final List<String> blackList = new ArrayList<String>();
    public final List<String> whiteList = new ArrayList<String>();
    public boolean restrictionActive;
    public boolean dataTransfer = true;

    /**
     * Only records the switch and reports true; unlike on a Knox device, no Bluetooth device is
     * restricted.
     */
    public boolean activateBluetoothDeviceRestriction(boolean active) {
        restrictionActive = active;
        return true;
    }

    public boolean addBluetoothDevicesToBlackList(List<String> devices) {
        blackList.addAll(devices);
        return true;
    }

    public boolean addBluetoothDevicesToWhiteList(List<String> devices) {
        whiteList.addAll(devices);
        return true;
    }

    public boolean clearBluetoothDevicesFromBlackList() {
        blackList.clear();
        return true;
    }

    public boolean clearBluetoothDevicesFromWhiteList() {
        whiteList.clear();
        return true;
    }

    public boolean setAllowBluetoothDataTransfer(boolean allow) {
        dataTransfer = allow;
        return true;
    }

    public boolean getAllowBluetoothDataTransfer() {
        return dataTransfer;
    }
}
