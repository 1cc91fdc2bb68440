/*
 * Contract for sending one file model to a remote upload service.
 */
package com.dradevo.upload;

import com.dradevo.model.FileModel;

public interface FileUploader {
	void upload(FileModel file);
}
