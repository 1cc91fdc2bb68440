/*
 * Holds the session and looks up messages. The getters and setters read and write one private
 * preferences file, and each write is committed at once. The farm id is also kept in a static
 * cache: setFarmId refreshes it, and database code reads it. getMessage resolves a message id in
 * two steps. It looks first in the session farm's own SQLite file, then in a string resource of
 * the same name.
 */
package com.dradevo;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;

/**
 * The logged-in user and farm. They live in the "login" preferences (UserID, FarmID, UserName,
 * FarmName, and the account under phoneNum, the key the login screen reads).
 */
public class LoginSession {

    private static final String PREFS_NAME = "login";

    private static final String DEFAULT_MESSAGE = "无法取得信息内容";

    /**
     * The farm id last set or read, so the database helpers can compare it on every call without
     * reading the preferences.
     */
    private static String cachedFarmId;

    private static SharedPreferences prefs(Context context) {
        // MODE_MULTI_PROCESS lets the file be read again when another process has changed it, so a
        // call sees values that process committed.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public static String getUserId(Context context) {
        return prefs(context).getString("UserID", "");
    }

    public static void setUserId(Context context, String userId) {
        // commit writes to disk before returning. Its boolean result is ignored here, as in the
        // other setters.
        prefs(context).edit().putString("UserID", userId).commit();
    }

    public static String getFarmId(Context context) {
        return prefs(context).getString("FarmID", "");
    }

    public static void setFarmId(Context context, String farmId) {
        prefs(context).edit().putString("FarmID", farmId).commit();
        // Only this setter refreshes the cache. Writing FarmID any other way leaves cachedFarmId
        // as it was.
        cachedFarmId = farmId;
    }

    public static String getFarmIdFromCache(Context context) {
        // Only null causes a read. Whatever getFarmId returned the first time, even an empty
        // value, stays cached until setFarmId is called.
        if (cachedFarmId == null) {
            cachedFarmId = getFarmId(context);
        }
        return cachedFarmId;
    }

    public static String getUserName(Context context) {
        return prefs(context).getString("UserName", "");
    }

    public static void setUserName(Context context, String userName) {
        prefs(context).edit().putString("UserName", userName).commit();
    }

    public static void setAccount(Context context, String account) {
        prefs(context).edit().putString("phoneNum", account).commit();
    }

    public static void setFarmName(Context context, String farmName) {
        prefs(context).edit().putString("FarmName", farmName).commit();
    }

    /**
     * Prefix of the session's preference stores. It is the farm id: the task counts written to
     * prefix + "task" are read back from farmId + "task" on the home screen.
     */
    public static String getUserPrefix(Context context) {
        return getFarmId(context);
    }

    /**
     * The text of a message id from the MSG_INFO table of the session's farm database, which the
     * server's data fills; without the farm database or its row, the text the app ships for the
     * screens before the download (res/values/messages.xml). Null when neither has it.
     */
    public static String getMessage(String msgId) {
        String message = getFarmMessage(msgId);
        if (message != null) {
            return message;
        }
        Context context = DradeVoApplication.getAppContext();
        // getIdentifier looks for a string resource named exactly msgId. It returns 0 when there
        // is none, which gives null.
        int id = context.getResources().getIdentifier(msgId, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    private static String getFarmMessage(String msgId) {
        Context context = DradeVoApplication.getAppContext();
        String farmId = getFarmIdFromCache(context);
        // Without a session farm there is no farm database to read, so the lookup goes straight to
        // the resources.
        if (TextUtils.isEmpty(farmId)) {
            return null;
        }
        // The farm database sits in the same directory as PowerDB, with the farm id as its file
        // name.
        File dbFile = new File(context.getDatabasePath("PowerDB").getParent(), farmId);
        if (!dbFile.exists()) {
            return null;
        }
        String message = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // Opened read-only, so the file is never created or changed here.
            db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            // msgId is bound as a query parameter, and only the first matching row is read.
            cursor = db.rawQuery("SELECT MSG_CONTENT FROM MSG_INFO WHERE MSG_ID = ?", new String[]{msgId});
            if (cursor.moveToFirst()) {
                message = cursor.getString(0);
            }
        } catch (Exception e) {
            // no such table yet: the farm data has not been downloaded
            e.printStackTrace();
        } finally {
            // The cursor and the database are closed on every path, including after a failed
            // query.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return message;
    }

    /**
     * As getMessage, with the fixed text "无法取得信息内容" when the message is not there.
     */
    public static String getMessageOrDefault(String msgId) {
        String message = getMessage(msgId);
        return message == null ? DEFAULT_MESSAGE : message;
    }
}
