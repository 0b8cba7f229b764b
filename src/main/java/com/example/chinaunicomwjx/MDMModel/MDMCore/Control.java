/*
 * Shared mutable static paths and Gateway server addresses; dbPath is built from rootPath once at
 * class initialization, so reassigning rootPath later leaves dbPath unchanged.
 */
package com.example.chinaunicomwjx.MDMModel.MDMCore;

import java.util.List;

public class Control {

    /**
     * emm应用的存储路径
     */
    public static String rootPath = "/emm";
    /**
     * emm应用的数据库存储路径
     */
    public static String dbPath = rootPath + "/db/";
    /**
     * emm应用的数据资源路径
     */
    public static String appRootPath = "/data/data/com.quamevo.emm/files";


    /**
     * Gateway服务器地址列表
     */
    public static List<String> address = null;

    /**
     * Gateway服务器地址
     */
    public static String GatewayAddress = "";


}
