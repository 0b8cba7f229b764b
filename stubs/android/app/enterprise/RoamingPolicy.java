// Stand-in for Samsung's RoamingPolicy: not the real SDK; records the setting and answers true.
package android.app.enterprise;

public class RoamingPolicy {
    public boolean roamingData = true;

    public boolean setRoamingData(boolean enable) {
        roamingData = enable;
        return true;
    }
}
