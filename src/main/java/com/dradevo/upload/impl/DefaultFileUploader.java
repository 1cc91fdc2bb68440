/*
 * Sends a file model's type and zip through CloudApi.uploadLog and handles the server reply in an
 * OkHttp callback, which may delete matching app commands once an upload is confirmed.
 */
package com.dradevo.upload.impl;

import com.dradevo.manager.CloudApi;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.FileModel;
import com.dradevo.model.UploadDataModel;
import com.dradevo.upload.FileUploader;
import com.dradevo.utils.JsonUtils;
import com.dradevo.utils.LogUtils;
import com.privizo.utils.base.StringUtils;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;

public class DefaultFileUploader implements FileUploader{
	private Callback createCallback(final FileModel file) {
		return new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// Upload failures are ignored.
			}
			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				// The body is read once as text. Nothing further happens when it is empty, when
				// parsing gives null, when the return status is anything but "0", or when no file
				// path comes back.
				String responseString = response.body().string();
				if (!StringUtils.isEmpty(responseString)) {
					UploadDataModel uploadDataModel = JsonUtils.fromJson(
							responseString, UploadDataModel.class);
					if (null != uploadDataModel) {
						String processResult = uploadDataModel.getReturn_sts();
						if (!StringUtils.isEmpty(processResult)
								&& processResult.equals("0")) {
							if (!StringUtils.isEmpty(uploadDataModel.getFileAbsolutePath())) {
								LogUtils.log(uploadDataModel.getFileAbsolutePath());
								// App commands matching the file's code are deleted only for file
								// type "002" with a confirmed path. For other types, the path is
								// only logged.
								if("002".equals(file.getFileType())){
									FarmDbManager.deleteAppCommandsByType(new String[] { file.getFileCode() });
								}
							}
						}
					}
				}
			}
		};
	}
	
	@Override
	public void upload(FileModel file) {
		CloudApi.uploadLog(file.getFileType(), file.getZipFile(),
				createCallback(file));
	}
}
