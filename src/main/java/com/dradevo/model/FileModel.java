/*
 * Bundles a java.io.File with three strings: a type, a code and a zipFile value that is held as a
 * String rather than as a File. All four sit in private fields behind plain accessors.
 */
package com.dradevo.model;

import java.io.File;

public class FileModel {
	private String fileType;
	private File file;
	private String zipFile;
	private String fileCode;

	public File getFile() {
		return file;
	}

	public String getFileCode() {
		return fileCode;
	}

	public String getFileType() {
		return fileType;
	}

	public String getZipFile() {
		return zipFile;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public void setFileCode(String fileCode) {
		this.fileCode = fileCode;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setZipFile(String zipFile) {
		this.zipFile = zipFile;
	}
}
