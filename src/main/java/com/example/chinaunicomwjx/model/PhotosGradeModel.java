/*
 * Holds a grade title and a content string with getters and setters. The no-argument constructor
 * leaves both null, and the two-argument constructor sets both as given.
 */
package com.example.chinaunicomwjx.model;

/**
 * 	显示班级相册内容的Model
 *
 */
public class PhotosGradeModel {
	private String gradeTitle;
	private String contentString;
	
	public void setGradeTitle(String gradeTitle){
		this.gradeTitle=gradeTitle;
	}
	public String getGradeTitle(){
		return this.gradeTitle;
	}
	
	public void setContentString(String contentString){
		this.contentString=contentString;
	}
	public String getContentString(){
		return this.contentString;
	}
	
	public PhotosGradeModel(){
		
	}
	public PhotosGradeModel(String gradeTitle,String contentString){
		this.gradeTitle=gradeTitle;
		this.contentString=contentString;
	}
}
