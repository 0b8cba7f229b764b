/*
 * Applies an app blacklist or whitelist policy to the device. The entry method records the
 * strategy in Setting.STRATEGY, then the list method rewrites the matching table through
 * InHouseMarketDatabase and uninstalls apps that break the policy. When the SubUtil device check
 * passes, both SubUtil lists are cleared, the names are pushed into one of them and removal goes
 * through SubUtil; otherwise MobileManagementServiceUtil.deleteApp removes each app. The instance
 * helpers read a package's name, signatures and version code from PackageManager.
 */
package com.example.chinaunicomwjx.MDMModel.MDMUtils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.example.chinaunicomwjx.MDMModel.MDMCore.Setting;
import com.example.chinaunicomwjx.MDMModel.MDMDB.InHouseMarketDatabase;
import com.example.chinaunicomwjx.MDMModel.Model.Apk;

import java.util.ArrayList;
import java.util.List;

public class ApkUtil {

    public static String Tag = "ApkUtil";

    /**
     * Returns false for a null or empty list without touching Setting or the database; otherwise
     * STRATEGY becomes 0 for black or 1 for white before the list work begins.
     */
    public static boolean initApkBlackAndWhiteList(boolean black, List<String> packagenames, Context mContext) {

        if (packagenames == null || packagenames.isEmpty()) {
            return false;
        }
        boolean results = false;

        // Snapshot of installed non-system packages, taken once before any uninstall and passed to
        // whichever branch runs.
        List<String> installed = getAllInstalledApp(mContext);

        if (black) {
            Setting.STRATEGY = 0;  /*黑名单*/
            results = initApkBlackList(packagenames, installed, mContext);
        } else {
            Setting.STRATEGY = 1;  /*白名单*/

            String packagename = getApkPackageName(mContext);
            // The app's own package is appended to the passed list itself, so the caller's list
            // grows by one and this app never lands on the whitelist removal list.
            packagenames.add(packagename);


            results = initApkWhiteList(packagenames, installed, mContext);
        }
        return results;
    }


    /**
     * Old black list rows are deleted first, then replaced by one Apk per name; results can only
     * turn false in the SubUtil branch, so the deleteApp branch always returns true.
     */
    public static boolean initApkBlackList(List<String> packagenames, List<String> installed, Context mContext) {
        boolean results = true;//辅助开关结果

        InHouseMarketDatabase inHouseMarketDatabase = InHouseMarketDatabase.getInstance(mContext);
        //删除数据库黑名单
        inHouseMarketDatabase.deleteBlackList();
        //添加到黑名单
        ArrayList<Apk> apksC = new ArrayList<>();
        for (int i = 0, n = packagenames.size(); i < n; i++) {
            Apk apkB = new Apk();
            // Only package_name is set; the other Apk fields keep their defaults.
            apkB.package_name = packagenames.get(i);
            apksC.add(apkB);
        }
        inHouseMarketDatabase.replaceBlackListAPKs(apksC);


        // Both SubUtil lists are cleared first, so applying a black list also drops any white list
        // set there earlier.
        if (SubUtil.isSamsungDevice()) {
            SubUtil.removeAllAppPackageNameFromBlackList(mContext);
            SubUtil.removeAllAppPackageNameFromWhiteList(mContext);
            for (String strApp : packagenames) { //黑名单快照添加，彻底删除安装包，从installed的APP删除

                boolean temp = SubUtil.addPkgNameToBlackList(mContext, strApp);

                // A failed add or uninstall turns the result false but the loop goes on; e.g.
                // three names with one failed uninstall still tries all three and returns false.
                if (temp != true)
                    results = false;

                // Only names on the device are uninstalled; names not installed are just added to
                // the SubUtil black list.
                if (installed.contains(strApp)) {
                    temp = SubUtil.uninstallApplication(mContext, strApp);

                    //假如有一个要删除的应用失败,整个状态就为false
                    if (temp != true)
                        results = false;
                }

            }
        } else {

            // Each blacklisted name is compared with the installed names, and the break limits
            // deleteApp to at most one call per blacklisted name.
            int apksC_count = apksC.size();
            int installedC_count = installed.size();
            for (int apksC_flag = 0; apksC_flag < apksC_count; apksC_flag++) {
                for (int installedC_flag = 0; installedC_flag < installedC_count; installedC_flag++) {
                    if (apksC.get(apksC_flag).package_name.equals(installed.get(installedC_flag))) {
                        String packagename = installed.get(installedC_flag);
                        MobileManagementServiceUtil.deleteApp(packagename, mContext);
                        break;
                    }
                }
            }

        }

        return results;
    }


    /**
     * Inverse of initApkBlackList: installed apps not named in the list are removed, and the
     * result again stays true in the deleteApp branch.
     */
    public static boolean initApkWhiteList(List<String> packagenames, List<String> installed, Context mContext) {
        boolean results = true;//辅助开关结果

        InHouseMarketDatabase inHouseMarketDatabase = InHouseMarketDatabase.getInstance(mContext);
        //删除数据库白名单
        inHouseMarketDatabase.deleteWhiteList();

        //添加到白名单
        ArrayList<Apk> apksC = new ArrayList<>();
        for (int i = 0, n = packagenames.size(); i < n; i++) {
            Apk apkB = new Apk();
            apkB.package_name = packagenames.get(i);
            apksC.add(apkB);
        }
        inHouseMarketDatabase.replaceWhiteListAPKs(apksC);

        if (SubUtil.isSamsungDevice()) {
            //这是辅助开关的方法 删除黑名单和白名单信息
            SubUtil.removeAllAppPackageNameFromBlackList(mContext);
            SubUtil.removeAllAppPackageNameFromWhiteList(mContext);
            //如果不在白名单之内就删除该应用
            for (int i = 0; i < installed.size(); i++) {
                if (!packagenames.contains(installed.get(i))) {
                    boolean temp = SubUtil.uninstallApplication(mContext, installed.get(i));
                    if (temp != true)
                        results = false;
                }
            }
            /*向白名单中添加应用  快照白名单*/
            for (String strApp : packagenames) {

                boolean temp = SubUtil.addPkgNameToWhiteList(mContext, strApp);

                if (temp != true)
                    results = false;

            }
        } else {
            int apksC_count = apksC.size();
            int installedC_count = installed.size();

            // Starts from a copy of every installed name and strikes out each one the whitelist
            // names; e.g. installed [a, b, c] with list [b] leaves [a, c] to remove.
            ArrayList<String> deleteAppList = new ArrayList<>();

            deleteAppList.addAll(installed);

            for (int i = 0; i < apksC_count; i++) {
                for (int j = 0; j < installedC_count; j++) {
                    if (apksC.get(i).package_name.equals(installed.get(j))) {
                        // Removes by value, so only the first entry equal to that name is dropped.
                        deleteAppList.remove(installed.get(j));
                        break;
                    }
                }
            }
            //卸载应用列表
            for (String packagename : deleteAppList) {
                MobileManagementServiceUtil.deleteApp(packagename, mContext);
            }
        }
        return results;
    }

    /**
     * getInstalledPackages with flags 0 returns every package; the FLAG_SYSTEM test keeps only
     * those not marked as system apps.
     */
    public static List<String> getAllInstalledApp(Context mContext) {
        //获取手机上的所有应用：
        List<PackageInfo> appInfos = mContext.getPackageManager().getInstalledPackages(0);
        //判断应用是否为系统程序，将非系统程序添加到应用列表
        List<String> pckNames = new ArrayList<>();

        for (PackageInfo p : appInfos) {
            if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                pckNames.add(p.packageName);
        }

        return pckNames;
    }

    /**
     * Reads this app's own package name back through PackageManager; on any exception it prints
     * the trace and returns a fixed fallback name.
     */
    public static String getApkPackageName(Context mContext){
        //获取自己程序的包名
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            return info.packageName;
        } catch (Exception e) {
            e.printStackTrace();
            return "com.quamevo.emm";
        }
    }

    // 获取 Apk 应用相关信息
    private ApplicationInfo apkInfo(String absPath, Context mContext) {

        // Parses an archive file rather than an installed package; a path that is not a readable
        // APK gives a null PackageInfo, and null is returned.
        PackageManager pm = mContext.getPackageManager();

        PackageInfo pkgInfo = pm.getPackageArchiveInfo(absPath,
                PackageManager.GET_ACTIVITIES);

        ApplicationInfo appInfo = null;
        if (pkgInfo != null) {
            appInfo = pkgInfo.applicationInfo;
            // Pointing both source dirs at the archive lets the label and icon loads below read
            // resources from the APK file, which is not installed.
            appInfo.sourceDir = absPath;
            appInfo.publicSourceDir = absPath;

            String appName = pm.getApplicationLabel(appInfo).toString();
            String packageName = appInfo.packageName;  // 得到安装包名称

            String version = pkgInfo.versionName;  // 得到版本信息
            pm.getApplicationIcon(appInfo);
            appInfo.loadIcon(pm);   // 得到图标信息
            String pkgInfoStr = String.format(
                    "PackageName:%s, Vesion: %s, AppName: %s", packageName,
                    version, appName);
        }
        return appInfo;
    }

    // 获取 Apk 文件的包名
    public String getPackageNameFromApkFile(String absPath, Context mContext) {

        PackageManager pm = mContext.getPackageManager();

        // Returns null when the file cannot be parsed as an APK.
        PackageInfo pkgInfo = pm.getPackageArchiveInfo(absPath,
                PackageManager.GET_ACTIVITIES);

        ApplicationInfo appInfo = null;
        if (pkgInfo != null) {
            appInfo = pkgInfo.applicationInfo;

            String packageName = appInfo.packageName;  // 得到安装包名称

            return packageName;
        } else {
            return null;
        }
    }


    /**
     * Joins each signature's char string in array order; an empty string means no signatures were
     * returned, null means the package was not found.
     */
    public String getApkSignature(Context context, String pkgName) {
        try {
            PackageInfo pis = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);

            Signature[] sigs = pis.signatures;
            StringBuilder builder = new StringBuilder();
            if (sigs != null) {
                for (Signature sig : sigs) {
                    builder.append(sig.toCharsString());
                }
            }
            return builder.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getAppVersion(Context mContext, String packgeName) {
        PackageManager manager = mContext.getPackageManager();
        // A package that is not found reports version 1.
        int version = 1;
        try {
            PackageInfo info = manager.getPackageInfo(packgeName, 0);
            version = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

}
