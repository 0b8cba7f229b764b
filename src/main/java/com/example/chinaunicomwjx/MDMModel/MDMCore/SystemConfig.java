/*
 * Holds process-wide feature switches and display strings as public static fields, none of them
 * final, so any code in the process can read or overwrite them at runtime. Each value written here
 * is only the starting value set at class initialization.
 */
package com.example.chinaunicomwjx.MDMModel.MDMCore;

public class SystemConfig {


    public static boolean ISROOT = true;
    public static boolean isAutoRegister = false;

    public static String tag_run_order = "runningorder";

    public static boolean isGetwayStore = false;
    public static boolean isencrptyFile = false;
    public static boolean isencryptyEmmKey = false;

    /** 是否测试版 */
    public static boolean isTestVersion = true;
    public static boolean isShowProgressWhenDownloadApk = true;
    /**
     * A fully qualified class name kept as a plain string, so the compiler does not check it
     * against any class.
     */
    public static String serviceName = "com.quamevo.emm.androidpn.client.NotificationService";

    /**
     * isHttp = false 请求走的是https;
     * isHttp = true 请求走的是http；
     *
     * */
    public static boolean isHttp = false;
    /** 使用新的Uuid?*/
    public static boolean isUseNewUuid = true;

    /** 是否采用新的客户端升级*/
    public static boolean isNewClientUpdate = true;

    public static boolean isUseNACC5000 = false;

    public static boolean isEncryptyLog = false;

    public static boolean isXingye = false;

    /** 无需注册初始化策略判定*/
    public static boolean isInitPolicyWithNoRegister = false;

    /**
     * One flag grouped with its two display strings; the Jiangsu group below follows the same
     * pattern with three strings.
     */
    public static boolean isBeijingRanqiTwo = false;
    public static String BeijingRanqiLogoTwo = "示例单位";
    public static String BeijingRanqiCopyrightTwo = "示例单位";

    public static boolean isJiangsuNongXingShe = false;
    public static String JiangsuNongXingSheLogoTwo = "样例机构";
    public static String JiangsuNongXingSheCopyrightOne = "样例机构";
    public static String JiangsuNongXingSheCopyrightTwo = "样例机构";

    public static boolean isAppStore = false;


}
