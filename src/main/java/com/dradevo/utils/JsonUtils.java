/*
 * Gathers small helpers the rest of the app calls: Gson parsing through one shared instance, ids
 * and uuids passed on to DeviceUtils and UIUtils, phone checks, the application context, posting
 * to the main thread, and status bar and screen sizes in pixels. Several methods are only other
 * names for one call, so getJsonKey, getUniqueName and newFileName all return a fresh generateId
 * value.
 */
package com.dradevo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dradevo.DradeVoApplication;
import com.google.gson.Gson;
import com.selritro.outer.other.UIUtils;

/**
 * JSON, id and screen helpers shared by the protocol and screen classes.
 */
public class JsonUtils {

    /**
     * One Gson instance is reused by every parse; Gson instances are thread-safe.
     */
    private static final Gson gson = new Gson();

    /**
     * 将json字符串转化为实体类。An empty or unparsable text gives null, which the callers treat as
     * a failed answer.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        T t = null;
        try {
            t = gson.fromJson(json, clazz);
        } catch (Exception e) {
            Log.i("JsonUtils", e.toString());
        }
        return t;
    }

    public static <T> T parse(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    /**
     * 生成由时间戳和随机串组成的ID
     */
    public static String generateId() {
        return DeviceUtils.generateUniqueId();
    }

    /**
     * Key of one uploaded request; the server uses it to drop a request it has already stored.
     */
    public static String getJsonKey() {
        return generateId();
    }

    /**
     * 32位uuid
     */
    public static String createUuid() {
        return UIUtils.generateUuid();
    }

    public static String getUniqueName() {
        return generateId();
    }

    public static String newFileName() {
        return generateId();
    }

    public static boolean isValidPhone(String phone) {
        return UIUtils.isMobileNO(phone);
    }

    public static Context getContext() {
        return DradeVoApplication.getAppContext();
    }

    public static void postToMain(Runnable runnable) {
        // A new Handler on the main looper each call, so the runnable runs later on the main
        // thread even when called from it.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * 状态栏高度 (px), 0 when the system does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        // The platform dimen is looked up by name at run time; getIdentifier returns 0 when no
        // such resource exists.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
