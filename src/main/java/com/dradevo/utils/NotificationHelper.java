/*
 * Static helpers for posting the app's notifications and for inspecting device state around them.
 * A caller builds with buildDefaultNotification, attaches a tap action with setNotificationIntent
 * and shows it with postNotification. The position argument serves as both the PendingIntent
 * request code and the notification id. cancelNotificationFromIntent reads extras from the opened
 * activity's intent to cancel that id and record a close flag. getNotificationTextColor inflates
 * the platform's default notification layout to read its text color, which isTextColorLight
 * compares against black.
 */
package com.dradevo.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradevo.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class NotificationHelper {
    /**
     * Walks the layout breadth first, using the list as a queue: the head is scanned, its child
     * groups are appended, then the head is removed. The color of the last TextView visited whose
     * color is not -1 (opaque white) is returned, or 0 when there is none.
     */
    private static int findFirstTextColor(ViewGroup group) {
        LinkedList<ViewGroup> stack = new LinkedList<ViewGroup>();
        stack.add(group);
        int textColor = 0;
        while (stack.size() > 0) {
            ViewGroup layout = stack.getFirst();
            for (int i = 0; i < layout.getChildCount(); i++) {
                if (layout.getChildAt(i) instanceof ViewGroup) {
                    stack.add((ViewGroup) layout.getChildAt(i));
                } else if (layout.getChildAt(i) instanceof TextView) {
                    if (((TextView) layout.getChildAt(i)).getCurrentTextColor() != -1) {
                        textColor = ((TextView) layout.getChildAt(i)).getCurrentTextColor();
                    }
                }
            }
            stack.remove(layout);
        }
        return textColor;
    }

    public static NotificationCompat.Builder buildDefaultNotification(Context context) {
        return new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.ic_launcher).setLargeIcon(
                BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
    }

    public static NotificationCompat.Builder setNotificationIntent(Context context, Intent appIntent, int position,
            NotificationCompat.Builder notificationCompat) {
        // position is the request code, so each position gets its own PendingIntent;
        // FLAG_UPDATE_CURRENT lets a later call for the same position replace the extras of the
        // existing one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, position, appIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return notificationCompat.setContentIntent(contentIntent);
    }

    public static void cancelNotificationFromIntent(Activity activity) {
        // Only intents whose "comeFrpm" extra equals "notifaction" are handled, and the id extra
        // defaults to 0 when missing. The flag is stored under the id followed by "closeFlg" in
        // the "notifaction" preferences and committed before the notification is cancelled.
        String comeFrom = activity.getIntent().getStringExtra("comeFrpm");
        if (comeFrom != null && comeFrom.equals("notifaction")) {
            SharedPreferences closeFlg = activity.getSharedPreferences("notifaction", Context.MODE_PRIVATE);
            Editor editor = closeFlg.edit();
            int notifactionId = activity.getIntent().getIntExtra("notifactionId", 0);
            editor.putBoolean(notifactionId + "closeFlg", true);
            editor.commit();
            NotificationManager mNM = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            mNM.cancel(notifactionId);
        }
    }

    public static void postNotification(Context context, int position, NotificationCompat.Builder notificationCompat) {
        NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notifaction = notificationCompat.build();
        // Assigning rather than OR-ing replaces every flag the builder set, leaving only
        // auto-cancel, so a tap dismisses the notification.
        notifaction.flags = Notification.FLAG_AUTO_CANCEL;
        mNM.notify(position, notifaction);
    }

    private static boolean isColorSimilar(int color1, int color2) {
        // Alpha is forced to opaque and the RGB Euclidean distance is compared with 180. Black
        // against white gives about 441.7, not similar, while black against (100, 100, 100) gives
        // about 173.2, similar.
        int pixR = color1 | 0xFF000000;
        int pixG = color2 | 0xFF000000;
        int diffR = Color.red(pixR) - Color.red(pixG);
        int diffG = Color.green(pixR) - Color.green(pixG);
        int diffB = Color.blue(pixR) - Color.blue(pixG);
        double distance = Math.sqrt(diffR * diffR + diffG * diffG + diffB * diffB);
        return distance < 180;
    }

    public static boolean isAppProcessAlive(Context context, String appProcessName) {
        boolean isAppRunning = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses.isEmpty()) {
            Log.i("NotificationLaunch", String.format("the %s is not running, isAppAlive return false", appProcessName));
            return false;
        }
        for (int i = 0; i < appProcesses.size(); i++) {
            if (appProcesses.get(i).processName.equals(appProcessName)) {
                Log.i("NotificationLaunch", String.format("the %s is running, isAppAlive return true", appProcessName));
                return true;
            }
        }
        Log.i("NotificationLaunch", String.format("the %s is not running, isAppAlive return false", appProcessName));
        return isAppRunning;
    }

    /**
     * Scans up to 100 tasks and returns true if any of them has both its top and base activity in
     * "com.dradevo", not only the foreground task.
     */
    public static boolean isOwnAppOnTop(Context context) {
        boolean isOwnApp = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> runningTasks = am.getRunningTasks(100);
        Iterator<RunningTaskInfo> it = runningTasks.iterator();

        while (it.hasNext()) {
            RunningTaskInfo amTaskInfoObj = it.next();
            // Requiring the base activity too means a task rooted in another app does not count,
            // even when one of this app's activities is on top of it.
            if (amTaskInfoObj.topActivity.getPackageName().equals("com.dradevo")
                    && amTaskInfoObj.baseActivity.getPackageName().equals("com.dradevo")) {
                isOwnApp = true;
            }
        }

        return isOwnApp;
    }

    public static boolean isTopActivityMatch(Context context, String activityClassName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(10);
        String topActivityName = null;
        if (runningTaskInfos != null) {
            // The first entry is the most recent task. Its ComponentName string, such as
            // "ComponentInfo{pkg/pkg.MainActivity}", is matched below by substring, so any class
            // name contained in it counts.
            topActivityName = (runningTaskInfos.get(0).topActivity).toString();
            Log.e("==topActivityName==", "" + topActivityName);
        }
        if (TextUtils.isEmpty(topActivityName)) {
            return false;
        }
        if (TextUtils.isEmpty(activityClassName)) {
            // An empty activityClassName throws only after a top activity was found.
            throw new IllegalArgumentException();
        }
        return topActivityName.contains(activityClassName);
    }

    public static boolean isTextColorLight(Context context) {
        // A color of 0 from getNotificationTextColor is forced opaque and so reads as black,
        // giving false.
        return !isColorSimilar(Color.BLACK, getNotificationTextColor(context));
    }

    public static int getNotificationTextColor(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Notification notification = builder.build();
        // Builds an empty notification only to learn which layout the platform uses; with no
        // contentView there is nothing to inflate, and 0 is returned.
        if (notification.contentView == null) {
            return 0;
        }
        int layoutId = notification.contentView.getLayoutId();
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);
        // The title view's color is preferred; otherwise the layout is searched for any TextView.
        if (viewGroup.findViewById(android.R.id.title) != null) {
            return ((TextView) viewGroup.findViewById(android.R.id.title)).getCurrentTextColor();
        }
        return findFirstTextColor(viewGroup);
    }
}
