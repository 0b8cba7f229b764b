/*
 * Shared constants: the SOAP endpoint address, AsyncTask result flags, broadcast intent action
 * names, the SQLite database file name and a voice push action.
 */
package com.peltera.NewestGps2013_Baidu_JM.util;

public class Constant {

	/**
	 * WebService uses this as the transport URL for every SOAP call.
	 */
	public static final String HOST = "http://203.0.113.53/api/OpenAPIV3.asmx";
	
	// AsyncTask回传标志
	public static final int ASYNCTASKBACK_TAG_SUCCESS = 0;
	/**
	 * AsyncTask callbacks report 0 for success and 1 for failure.
	 */
	public static final int ASYNCTASKBACK_TAG_FAIL = 1;
	
	// Intent Action
	public static final String REFRESHHOME_ACTION = "com.peltera.NewGps2013_android_Baidu_OBD.activity.action.RefresHome";
	/**
	 * ASYNCTASK_STATUS_LOCATION_ACTION holds this same string, so a receiver registered for either
	 * action gets broadcasts sent under both.
	 */
	public static final String ASYNCTASK_LOCATION_ACTION = "com.peltera.NewGps2013_android_Baidu_OBD.activity.action.MapLocation";
	public static final String REFRESHHOMETITLE_ACTION = "com.peltera.NewGps2013_android_Google_OBD.activity.action.RefresHomeTitle";
	public static final String ASYNCTASK_STATUS_LOCATION_ACTION = "com.peltera.NewGps2013_android_Baidu_OBD.activity.action.MapLocation";
	
	// 历史轨迹
	public static final String DEVICEHISTORY_ACTION = "com.peltera.NewestGps2013_Baidu_JM.service.action.DeviceHistory";
	// 当前位置
	public static final String NOWLOCATION_ACTION = "com.peltera.NewestGps2013_Baidu_JM.service.action.NowLocation";
	// 监控
	public static final String MAPLOCATION_ACTION = "com.peltera.NewestGps2013_Baidu_JM.service.action.MapLocationRefreshService";
	public static final String TRACKING_ACTION = "com.peltera.NewestGps2013_Baidu_JM.service.action.Tracking";
	// 数据库
	public static final String SQLITEDATA = "NewGps2013_android_Baidu_OBD_data.db";
	
	/**
	 * Action string for voice push broadcasts.
	 */
	public static final String VoicePush_Action = "com.PelteRa.BeiBeiAn_Baidu.VoicePush_Action";
}
