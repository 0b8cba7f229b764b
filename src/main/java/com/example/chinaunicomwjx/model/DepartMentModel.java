/*
 * Holds a department's id and name, fixed at construction, plus a checked flag for choosing it as
 * a notice audience.
 */
package com.example.chinaunicomwjx.model;

/** A school department, checkable as a notice audience. */
public class DepartMentModel {
	private String departmentId;
	private String departmentName;
	/**
	 * False until setIsChecked is called.
	 */
	private boolean isChecked;

	public DepartMentModel(String departmentId, String departmentName) {
		this.departmentId = departmentId;
		this.departmentName = departmentName;
	}
	public String getDepartmentId() {
		return departmentId;
	}
	public String getDepartmentName() {
		return departmentName;
	}
	public boolean getIsChecked() {
		return isChecked;
	}
	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
