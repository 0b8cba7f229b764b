/*
 * Holds process-wide static state shared by every caller: a Homework list, a map of Homework lists
 * keyed by string, and an updated flag. setHomeworkList swaps the list reference rather than
 * copying it.
 */
package com.example.chinaunicomwjx.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeWorkModel {

	private static ArrayList<Homework> homeworkList=new ArrayList<Homework>();
	public static Map <String,ArrayList<Homework>> homeworkMap=new HashMap <String,ArrayList<Homework>>();
	private static Boolean isHomeWorkUpDated=false;

	public static void setIsHomeWorkUpDated(Boolean isHomeWorkUpDated){
		HomeWorkModel.isHomeWorkUpDated=isHomeWorkUpDated;
	}
	public static Boolean getIsHomeWorkUpDated(){
		return isHomeWorkUpDated;
	}
	public static void setHomeworkList(ArrayList<Homework> homeworkList) {
		HomeWorkModel.homeworkList = homeworkList;
	}
	
	public static ArrayList<Homework> getHomeworkList() {
		return homeworkList;
	}
	
}
