/*
 * Pairs a text value with a selected flag. The only constructor requires both values, so no
 * instance exists without them, and the setters change either value later.
 */
package com.dradevo.model;

public class HealthCareModel {
	private String content;
	private boolean isSelected;

	public HealthCareModel(String content, boolean isSelected) {
		this.content = content;
		this.isSelected = isSelected;
	}

	public String getContent() {
		return content;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	@Override
	public String toString() {
		return "HealthCareModel{" +
				"content='" + content + '\'' +
				", isSelected=" + isSelected +
				'}';
	}
}
