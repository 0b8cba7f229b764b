// Stand-in for Samsung's RestrictionPolicy: not the real SDK; records the settings and answers true.
package android.app.enterprise;

public class RestrictionPolicy {
    public boolean usbDebugging = true;
    public boolean usbMediaPlayer = true;
    public boolean bluetooth = true;

    public boolean setUsbDebuggingEnabled(boolean enable) {
        usbDebugging = enable;
        return true;
    }

    public boolean setUsbMediaPlayerAvailability(boolean enable) {
        usbMediaPlayer = enable;
        return true;
    }

    public boolean allowBluetooth(boolean allow) {
        bluetooth = allow;
        return true;
    }
}
