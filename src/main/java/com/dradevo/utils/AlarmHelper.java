/*
 * Schedules and cancels a repeating broadcast alarm aimed at a given receiver class and action,
 * carrying a USER_MESSAGE as JSON. Both methods build the PendingIntent with request code 0 and
 * the same class and action. That is what lets cancelAlarm match an alarm set earlier, because
 * extras play no part in the match.
 */
package com.dradevo.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.dradevo.model.USER_MESSAGE;

public class AlarmHelper {
    public static void setRepeatingAlarm(Context context, int seconds, USER_MESSAGE message, Class<?> cls, String action) {
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        //发送序列化
        Bundle mBundle = new Bundle();
        // Stored as JSON text, not as a Serializable, so the receiver must parse it back with
        // Gson.
        mBundle.putString("USER_MESSAGE", new Gson().toJson(message));
        intent.putExtras(mBundle);

        // With FLAG_UPDATE_CURRENT, scheduling again with the same class and action reuses the
        // PendingIntent and replaces its message extra.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Wakes the device on the elapsed-time clock. It first fires 1000 ms from now, then every
        // seconds*1000 ms; for example, 600 seconds gives 600000 ms.
        alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1 * 1000, seconds * 1000, pi);
    }

    public static void cancelAlarm(Context context, Class<?> cls, String action) {
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, cls);
        intent.setAction(action);

        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.cancel(pi);
    }
}
