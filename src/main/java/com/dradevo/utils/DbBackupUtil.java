/*
 * Zips the given models' files into a backup archive under the external cache's dbpath folder and
 * uploads each model with that archive path. The archive name joins the farm id, the device id and
 * a timestamp. All of these are fixed when the class is first initialized, so every call in the
 * same process targets the same archive file.
 */
package com.dradevo.utils;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.model.FileModel;
import com.dradevo.upload.impl.DefaultFileUploader;
import com.privizo.utils.base.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DbBackupUtil {

    /**
     * 备份目录
     */
    private static final String backupDir = DradeVoApplication.getAppContext().getExternalCacheDir() + File.separator + "dbpath" + File.separator;

    /**
     * farmId_deviceId_数据库操作时间
     */
    private static final String backupFileName = LoginSession.getFarmId(DradeVoApplication.getAppContext()) + "_" + DeviceUtils.getDeviceId()+ "_" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date())+ ".zip";

    public static void zipAndSaveBackups(List<FileModel> models) {
        File dbBackupFile = new File(DbBackupUtil.backupDir + DbBackupUtil.backupFileName);
        if (!dbBackupFile.exists()) {
            FileUtils2.createDirectory(DbBackupUtil.backupDir + DbBackupUtil.backupFileName);
        }
        // The missing-file preparation above runs even when the list is null or empty. Only the
        // zipping and uploading are skipped.
        if (models == null || models.size() <= 0) {
            return;
        }

        for (FileModel model : models) {
            try {
                // Each model is zipped on its own into the same dbBackupFile. An IOException is
                // only printed, and the model is still pointed at the archive and uploaded.
                ZipUtils.zipFiles(Arrays.asList(new File[]{model.getFile()}), dbBackupFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            model.setZipFile(dbBackupFile.getAbsolutePath());
            // A new DefaultFileUploader is created for each model, and each upload starts right
            // after that model's zip step.
            new DefaultFileUploader().upload(model);
        }

    }


}
