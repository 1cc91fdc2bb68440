/*
 * Tells whether this app is in front by comparing the top activity of the most recent running task
 * with the context's own package.
 */
package com.dradevo.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppStatusUtils {

    /**
     * 当前app是否在前台: the top activity of the running task belongs to this package.
     */
    public static boolean isOwnAppOnTop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        // No task, or a task with no top activity, counts as not in front.
        if (runningTasks == null || runningTasks.isEmpty() || runningTasks.get(0).topActivity == null) {
            return false;
        }
        return runningTasks.get(0).topActivity.getPackageName().equals(context.getPackageName());
    }
}
