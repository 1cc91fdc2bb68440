/*
 * Downloads a file over HTTP into a fixed file in the root of external storage and returns that
 * file, reporting progress through the given dialog. The streams and the file are closed only
 * after the copy loop reaches end of stream, and every call overwrites the same file.
 */
package com.dradevo.manager;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloader {

	public static File downloadApk(String urlString, ProgressDialog pd) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        conn.setConnectTimeout(5000);
        // HttpURLConnection returns -1 from getContentLength when the server sends no length, and
        // that value then becomes the dialog maximum.
        pd.setMax(conn.getContentLength());
        InputStream is = conn.getInputStream();
        File file = new File(Environment.getExternalStorageDirectory(), // 路径
                             "updata.apk"); // 文件名
        FileOutputStream fos = new FileOutputStream(file);
        BufferedInputStream bis = new BufferedInputStream(is);
        byte[] buffer = new byte[1024];
        int len;
        int total = 0;
        while ((len = bis.read(buffer)) != -1) {
            fos.write(buffer, 0, len);
            // total is the running byte count. For example, three full reads of the 1024-byte
            // buffer set the progress to 3072.
            total += len;
            // 获取当前下载量
            pd.setProgress(total);
        }
        fos.close();
        bis.close();
        is.close();
        return file;
	}

}
