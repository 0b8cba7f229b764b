/*
 * Holds a class's id, grade and class name, fixed at construction, plus a selection flag the
 * picker can toggle.
 */
package com.example.chinaunicomwjx.model;

/** A class of a grade, selectable in the class picker. */
public class Clazz {
	private String id;
	private String grade;
	private String clazz;
	/**
	 * Starts false for every new instance until setIsSelected changes it.
	 */
	private boolean isSelected;

	public Clazz(String id, String grade, String clazz) {
		this.id = id;
		this.grade = grade;
		this.clazz = clazz;
	}
	public String getId() {
		return id;
	}
	public String getGrade() {
		return grade;
	}
	public String getClazz() {
		return clazz;
	}
	public boolean getIsSelected() {
		return isSelected;
	}
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
