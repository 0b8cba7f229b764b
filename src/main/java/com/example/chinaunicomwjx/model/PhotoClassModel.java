/*
 * Mutable holder for a class id, a class name and a photos string, with getters, setters and three
 * constructors. The two-argument constructor leaves photosString null, and the no-argument one
 * leaves all three fields null.
 */
package com.example.chinaunicomwjx.model;

//显示班级数据及班级相册数据的Model
public class PhotoClassModel {
	private String classId;
	private String className;
	private String photosString;
	
	public void setClassId(String classId){
		this.classId=classId;
	}
	public String getClassId(){
		return this.classId;
	}
	
	public void setClassName(String className){
		this.className=className;
	}
	public String getClassName(){
		return this.className;
	}
	
	/**
	 * Kept as one opaque string; this class neither parses nor splits it.
	 */
	public void setPhotosString(String photosString){
		this.photosString=photosString;
	}
	public String getPhotosString(){
		return this.photosString;
	}
	
	public PhotoClassModel(){
		
	}
	/**
	 * 班级实体
	 * @param classId
	 * @param className
	 */
	public PhotoClassModel(String classId,String className){
		this.classId=classId;
		this.className=className;
	}
	/**
	 * 班级实体和班级相册
	 * @param classId
	 * @param className
	 * @param photosString
	 */
	public PhotoClassModel(String classId,String className,String photosString){
		this.classId=classId;
		this.className=className;
		this.photosString=photosString;
	}
}
