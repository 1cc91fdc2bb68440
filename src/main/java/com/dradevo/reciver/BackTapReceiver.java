/*
 * Routes broadcasts by action to drive a repeating reminder for a user message. The show action
 * carries a Serializable USER_MESSAGE. When unread counts exist it first cancels the old refresh
 * alarm and clears them, then it schedules a repeating alarm back to this receiver with the
 * refresh action. Each refresh broadcast parses the JSON copy the alarm carries and shows the
 * notification again. The cancel and message-list actions stop that alarm, and the listener action
 * forwards the intent to an activity.
 */
package com.dradevo.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.dradevo.MainActivity;
import com.dradevo.activity.LoadingActivity;
import com.dradevo.manager.NotificationHelper;
import com.dradevo.model.USER_MESSAGE;
import com.dradevo.utils.AlarmHelper;
import com.dradevo.utils.AppStatusUtils;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 轮询广播接收器，设置用户的弹框消息
 */
public class BackTapReceiver extends BroadcastReceiver {
    /**
     * The refresh action, together with this class, is what AlarmHelper uses to build the matching
     * PendingIntent, so setting and cancelling the alarm must both pass exactly these two values.
     */
    public static final String messageListRefreshAction = "com.dradevo.activity_action_message_list_refresh";
    public static String mainReceiverListenerAction = "com.dradevo_main_receiver_listener";
    public static String mainReceiverShowListenerAction = "com.dradevo_main_receiver_show_listener";
    public static String refreshNotificationAction = "com.dradevo.reciver_refresh_notification";
    public static String refreshCancelNotificationAction = "com.dradevo.reciver_refresh_cancel_notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.e("TAG", action);
        if (action.equals(mainReceiverListenerAction)) {
            // The incoming intent itself is reused. It goes to LoadingActivity by default, but
            // when this app's task is on top it goes to MainActivity, after the action is stored
            // in MainActivity.pendingPayload.
            intent.setClass(context, LoadingActivity.class);
            if (AppStatusUtils.isOwnAppOnTop(context)) {
                MainActivity.pendingPayload = intent.getAction();
                intent.setClass(context, MainActivity.class);
            }
            // A receiver's context is not an activity, so starting one from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (action.equals(mainReceiverShowListenerAction)) {
            Bundle mBundle = intent.getExtras();
            USER_MESSAGE message = (USER_MESSAGE) mBundle.getSerializable("USER_MESSAGE");
            if (message != null) {
                // Existing unread counts mean an earlier reminder may be scheduled, so that alarm
                // is cancelled and the counts emptied before the new one is set.
                if (NotificationHelper.getInstance().unreadCounts != null&&NotificationHelper.getInstance().unreadCounts.size()>0) {
                    AlarmHelper.cancelAlarm(context, BackTapReceiver.class, refreshNotificationAction);
                    NotificationHelper.getInstance().unreadCounts.clear();
                }
                // With 600 seconds the first broadcast comes about one second after scheduling and
                // then repeats every ten minutes.
                AlarmHelper.setRepeatingAlarm(context, 600, message, BackTapReceiver.class, refreshNotificationAction);
            }
        } else if (action.equals(refreshNotificationAction)) {
            Bundle mBundle = intent.getExtras();
            // The alarm path stores the message as a JSON string rather than a Serializable (see
            // AlarmHelper), so it is read back with Gson here.
            USER_MESSAGE message = new Gson().fromJson(mBundle.getString("USER_MESSAGE"), USER_MESSAGE.class);
			if (message != null) {
                NotificationHelper.getInstance().showNotification(context, message, 1);
            }
        } else if (action.equals(refreshCancelNotificationAction)) {
            // Removes the launcher badge count and stops the repeating refresh alarm.
            ShortcutBadger.removeCount(context);
            AlarmHelper.cancelAlarm(context, BackTapReceiver.class, refreshNotificationAction);
        } else if (action.equals(messageListRefreshAction)) {
            NotificationHelper.getInstance().clearAll(context, 0);
            AlarmHelper.cancelAlarm(context, BackTapReceiver.class, refreshNotificationAction);
        }
    }
}
