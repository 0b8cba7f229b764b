/*
 * Pairs a grade id with its display name, plus a checked flag that is false until setIsChecked is
 * called, so a list can track which grades are selected.
 */
package com.example.chinaunicomwjx.model;

/** A school grade, checkable as a notice audience. */
public class GradeModel {
	private String gradeId;
	private String gradeName;
	private boolean isChecked;

	public GradeModel(String gradeId, String gradeName) {
		this.gradeId = gradeId;
		this.gradeName = gradeName;
	}
	public String getGradeId() {
		return gradeId;
	}
	public String getGradeName() {
		return gradeName;
	}
	public boolean getIsChecked() {
		return isChecked;
	}
	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
