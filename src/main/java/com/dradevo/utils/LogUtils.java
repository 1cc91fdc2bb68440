/*
 * Appends timestamped lines to a per-day file in the app's internal files folder and lists the
 * files of earlier days. Each write opens today's file in append mode, writes one line and closes
 * it, under the class lock so lines from different threads do not interleave; the Map form puts
 * the JSON of the content after the type. listLogFiles tells the days apart only by file name.
 */
package com.dradevo.utils;

import com.dradevo.DradeVoApplication;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Operation log of the app: one file a day under files/log, one line an entry. Files of the days
 * before today are complete and are the ones uploaded.
 */
public class LogUtils {

    private static File getLogDir() {
        File dir = new File(DradeVoApplication.getAppContext().getFilesDir(), "log");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static String today() {
        // A new SimpleDateFormat each call, as that class is not thread-safe; this yyyy-MM-dd name
        // is what listLogFiles compares against.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    public static void log(String type, Map<String, String> content) {
        log(type + " " + new Gson().toJson(content));
    }

    public static synchronized void log(String message) {
        String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date());
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(getLogDir(), today() + ".log"), true);
            writer.write(time + " " + message + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Absolute paths of the finished log files (all days before today).
     */
    public static List<String> listLogFiles() {
        List<String> result = new ArrayList<String>();
        File[] files = getLogDir().listFiles();
        // listFiles gives null when the folder cannot be read, which becomes an empty list.
        if (files == null) {
            return result;
        }
        String current = today() + ".log";
        for (File file : files) {
            if (file.isFile() && !file.getName().equals(current)) {
                result.add(file.getAbsolutePath());
            }
        }
        return result;
    }
}
