/*
 * Plain mutable holder for one geofence's name, position strings, alarm types, radius and number.
 */
package com.peltera.NewestGps2013_Baidu_JM.model;

public class GeofenceModel {

	public int id;
	public String name = "";

	public String latitude = "";
	public String longitude = "";
	
	public String AlarmType = "";
	public String FencealarmType = "";
	public int  radius;
	public int fenceNo;
}
