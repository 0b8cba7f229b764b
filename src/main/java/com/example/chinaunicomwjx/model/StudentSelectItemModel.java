/*
 * Holds a student's name, class and school, each stored with a fixed Chinese label prefix. The
 * setters and the three-argument constructor add the prefix, so the getters return display text
 * rather than raw values.
 */
package com.example.chinaunicomwjx.model;

public class StudentSelectItemModel {

	private String name;
	private String className;
	private String schoolName;
	
	public void setName(String name){
		// For example, setName("Ann") stores 姓名：Ann, and a null argument stores 姓名：null, since
		// concatenation renders null as text.
		this.name="姓名："+name;
	}
	public String getName(){
		return this.name;
	}
	
	public void setClassName(String className){
		this.className="班级："+className;
	}
	public String getClassName(){
		return this.className;
	}
	
	public void setSchoolName(String schoolName){
		this.schoolName="学校："+schoolName;
	}
	public String getSchoolName(){
		return this.schoolName;
	}

	public StudentSelectItemModel(){
		
	}

	public StudentSelectItemModel(String name, String className,
			String schoolName) {
		this.name = "姓名："+name;
		this.className = "班级："+className;
		this.schoolName = "学校："+schoolName;
	}
}
