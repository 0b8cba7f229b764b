// Stand-in for Samsung's ApplicationPolicy: not the real SDK; keeps the app black/white lists and
// the install/uninstall requests in memory and answers true.
package android.app.enterprise;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApplicationPolicy {
    public final List<String> blackList = new ArrayList<String>();
    public final List<String> whiteList = new ArrayList<String>();
    public final List<String> installed = new ArrayList<String>();
    public final List<String> uninstalled = new ArrayList<String>();

    public boolean addAppPackageNameToBlackList(String packageName) {
        return blackList.add(packageName);
    }

    public boolean addAppPackageNameToWhiteList(String packageName) {
        return whiteList.add(packageName);
    }

    public boolean removeAppPackageNameFromBlackList(String packageName) {
        blackList.remove(packageName);
        return true;
    }

    public boolean removeAppPackageNameFromWhiteList(String packageName) {
        whiteList.remove(packageName);
        return true;
    }

    public List<AppControlInfo> getAppPackageNamesAllBlackLists() {
        return listOf(blackList);
    }

    public List<AppControlInfo> getAppPackageNamesAllWhiteLists() {
        return listOf(whiteList);
    }

    /**
     * Only records the path and reports success; the Knox call installs the package on the device,
     * while nothing is installed here.
     */
    public boolean installApplication(String apkPath, boolean installOnSdCard) {
        return installed.add(apkPath);
    }

    public boolean uninstallApplication(String packageName, boolean keepData) {
        return uninstalled.add(packageName);
    }

    private static List<AppControlInfo> listOf(List<String> names) {
        if (names.isEmpty()) return Collections.emptyList();
        AppControlInfo info = new AppControlInfo();
        info.entries = new ArrayList<String>(names);
        return Collections.singletonList(info);
    }
}
