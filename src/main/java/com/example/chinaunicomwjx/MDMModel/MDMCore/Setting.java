/*
 * Shared static values: the market database file name and a mutable strategy order value starting
 * at 0.
 */
package com.example.chinaunicomwjx.MDMModel.MDMCore;

public class Setting {

    /** 企业应用商店数据库名称 */
    public static final String DB_NAME = "inHouseMarket.db";

    /** 策略下发顺序 */
    public static int STRATEGY = 0;



}
