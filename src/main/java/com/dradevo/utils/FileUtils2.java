/*
 * Resolves storage paths and writes files: banner images under the external storage root, a bitmap
 * cache folder chosen by the card state, missing parent folders, and raw bytes.
 */
package com.dradevo.utils;

import android.os.Environment;

import com.dradevo.DradeVoApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of the image cache and the database backup.
 */
public class FileUtils2 {

    /**
     * Folder of the saved banner images, under the external storage root.
     */
    private static final String IMAGE_DIR = "/innoImages/";

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isImageCached(String fileName) {
        // A file that exists but has zero length counts as not cached.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + IMAGE_DIR + fileName);
        return file.exists() && file.length() > 0;
    }

    /**
     * Disk cache folder of the bitmap loader: the external cache when there is a card, else the
     * app's own cache.
     */
    public static String getCacheDirectory() {
        // getExternalCacheDir can give null even with a mounted card, so both that case and an
        // unmounted card fall back to the internal cache, and "bitmap" is appended either way.
        File dir = isSdCardAvailable() ? DradeVoApplication.getAppContext().getExternalCacheDir() : null;
        if (dir == null) {
            dir = DradeVoApplication.getAppContext().getCacheDir();
        }
        return dir.getAbsolutePath() + File.separator + "bitmap";
    }

    /**
     * Creates the folders the given file path needs.
     */
    public static void createDirectory(String filePath) {
        // Only the parent is created, so a path like a/b/c.jpg makes a/b; a bare file name has no
        // parent and nothing is done.
        File parent = new File(filePath).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    public static void writeBytes(File file, byte[] bytes) throws IOException {
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(bytes);
        } finally {
            // The stream is closed even when the write throws, and the exception still reaches the
            // caller.
            fos.close();
        }
    }
}
