/*
 * Holds static state shared by every caller: attendance rows, each a Map from String to String, a
 * map of such row lists keyed by string, and an updated flag. setStudentAttendanceList replaces
 * the list reference, so a list fetched earlier is no longer the one the getter returns.
 */
package com.example.chinaunicomwjx.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudentAttendanceModel {

	/**
	 * This list holds the attendance rows returned by getStudentAttendanceList.
	 */
	private static List<Map<String, String>> attendanceList=new ArrayList<Map<String,String>>();
	public static Map <String,List<Map<String, String>>> studentAttendanceMap=new HashMap<String,List<Map<String, String>>>();
	private static Boolean isAttendanceUpdated=false;
	
	/**
	 * Stores the reference as given, so null is accepted and later changes to the caller's list
	 * show here.
	 */
	public static void setStudentAttendanceList(List<Map<String, String>> attendanceList){
		StudentAttendanceModel.attendanceList=attendanceList;
	}
	public static List<Map<String, String>> getStudentAttendanceList(){
		return StudentAttendanceModel.attendanceList;
	}
	
	public static void setIsAttendanceUpdated(Boolean isAttendanceUpdated){
		StudentAttendanceModel.isAttendanceUpdated=isAttendanceUpdated;
	}
	public static Boolean getIsAttendanceUpdated(){
		return StudentAttendanceModel.isAttendanceUpdated;
	}
}
