/*
 * Adds an absolute file path to the fields inherited from ErrorString, with a plain getter and
 * setter.
 */
package com.dradevo.model;

public class UploadDataModel extends ErrorString {
	public String fileAbsolutePath;

	public String getFileAbsolutePath() {
		return fileAbsolutePath;
	}

	public void setFileAbsolutePath(String fileAbsolutePath) {
		this.fileAbsolutePath = fileAbsolutePath;
	}
	
	

}
