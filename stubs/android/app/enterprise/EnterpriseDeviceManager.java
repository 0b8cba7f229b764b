// Stand-in for Samsung's device-management API (EnterpriseDeviceManager): not the real SDK; its
// policies keep what they are told in memory and answer true.
package android.app.enterprise;

import android.content.Context;

public class EnterpriseDeviceManager {
    private final RestrictionPolicy restrictionPolicy = new RestrictionPolicy();
    private final ApplicationPolicy applicationPolicy = new ApplicationPolicy();
    private final RoamingPolicy roamingPolicy = new RoamingPolicy();
    private final BluetoothPolicy bluetoothPolicy = new BluetoothPolicy();
    private final FirewallPolicy firewallPolicy = new FirewallPolicy();

    public EnterpriseDeviceManager(Context context) {
    }

    public RestrictionPolicy getRestrictionPolicy() {
        return restrictionPolicy;
    }

    public ApplicationPolicy getApplicationPolicy() {
        return applicationPolicy;
    }

    public RoamingPolicy getRoamingPolicy() {
        return roamingPolicy;
    }

    public BluetoothPolicy getBluetoothPolicy() {
        return bluetoothPolicy;
    }

    public FirewallPolicy getFirewallPolicy() {
        return firewallPolicy;
    }
}
