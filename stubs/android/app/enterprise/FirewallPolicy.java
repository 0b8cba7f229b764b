// Stand-in for Samsung's FirewallPolicy: not the real SDK; keeps the URL filter, proxy and iptables
// rules in memory ("ip:port;...;package;network" strings as given) and answers true.
package android.app.enterprise;

import java.util.ArrayList;
import java.util.List;

public class FirewallPolicy {
    public final List<String> urlFilter = new ArrayList<String>();
    public boolean urlFilterEnabled;
    public String proxy;
    public boolean proxyOption;
    public final List<String> denyRules = new ArrayList<String>();
    public final List<String> allowRules = new ArrayList<String>();
    public boolean iptablesOption;

    public boolean setURLFilterList(List<String> urls) {
        urlFilter.clear();
        urlFilter.addAll(urls);
        return true;
    }

    public boolean setURLFilterEnabled(boolean enable) {
        urlFilterEnabled = enable;
        return true;
    }

    public boolean cleanIptablesProxyRules() {
        proxy = null;
        return true;
    }

    /**
     * Only stores ip and port joined as "ip:port" and reports true; nothing on the device changes,
     * whereas the Knox call sets a proxy rule.
     */
    public boolean setIptablesProxyRules(String ip, String port) {
        proxy = ip + ":" + port;
        return true;
    }

    public boolean setIptablesProxyOption(boolean enable) {
        proxyOption = enable;
        return true;
    }

    public boolean cleanIptablesDenyRules() {
        denyRules.clear();
        return true;
    }

    public boolean addIptablesDenyRules(List<String> rules) {
        denyRules.addAll(rules);
        return true;
    }

    public boolean setIptablesDenyRules(List<String> rules) {
        denyRules.clear();
        denyRules.addAll(rules);
        return true;
    }

    public boolean cleanIptablesAllowRules() {
        allowRules.clear();
        return true;
    }

    public boolean setIptablesAllowRules(List<String> rules) {
        allowRules.clear();
        allowRules.addAll(rules);
        return true;
    }

    public boolean setIptablesOption(boolean enable) {
        iptablesOption = enable;
        return true;
    }
}
