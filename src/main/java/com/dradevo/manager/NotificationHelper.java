/*
 * Lazily created singleton that posts the new-message notification and keeps the launcher badge in
 * step. showNotification records how often the latest message id has been shown in the public
 * unreadCounts map, which MessageBroadcaster also reads. It then posts a notification under the
 * fixed id 16, so each one replaces the last. clearAll empties the map, cancels that id and
 * removes the badge.
 */
package com.dradevo.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.dradevo.R;
import com.dradevo.activity.MessageCenterActivity;
import com.dradevo.model.USER_MESSAGE;
import com.dradevo.reciver.BackTapReceiver;

import java.util.HashMap;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NotificationHelper<T> {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile NotificationHelper sInstance = null;
    private NotificationHelper() {
    }
    public static NotificationHelper getInstance() {
        if (sInstance == null) {
            synchronized (NotificationHelper.class) {
                if (sInstance == null) {
                    sInstance = new NotificationHelper();
                }
            }
        }
        return sInstance;
    }


    /**
     * Each call returns a PendingIntent with request code 0 and FLAG_UPDATE_CURRENT that opens
     * MessageCenterActivity.
     */
    protected PendingIntent createContentIntent(Context context, Object Message) {
        Intent floatIntent = new Intent(context, MessageCenterActivity.class);
        return PendingIntent.getActivity(context, 0,
                floatIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * This class only clears the map or inserts a single id, so it holds at most one entry, and
     * the badge shows its size. For example, showing message A three times gives {A=0}, {A=1},
     * then {A=2}, and the third call sends the refresh-cancel broadcast.
     */
    public Map<String, Integer> unreadCounts = new HashMap<>();
    public void clearAll(Context context, int counts) {
        unreadCounts.clear();
        NotificationManager notificationManager = (NotificationManager)context. getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(16);
        ShortcutBadger.removeCount(context);
    }
    public void showNotification(Context context, USER_MESSAGE msg, int counts) {
        // A null message, or one whose alertFlg is not 1, leaves both the counts and the
        // notification untouched.
        if (msg == null || msg.alertFlg != 1) {
            return;
        }
        // count repeats of the same message id; from the second repeat on, notify BackTapReceiver
        if (unreadCounts != null && unreadCounts.size() > 0 && unreadCounts.containsKey(msg.getMsgId())) {
            int unreadCount = unreadCounts.get(msg.getMsgId());
            unreadCount++;
            unreadCounts.put(msg.getMsgId(), unreadCount);
            if (unreadCount >= 2) {
                Intent intent = new Intent(context, BackTapReceiver.class);
                intent.setAction(BackTapReceiver.refreshCancelNotificationAction);
                context.sendBroadcast(intent);
            }
        } else {
            // A new id replaces whatever was tracked and starts at zero.
            unreadCounts.clear();
            unreadCounts.put(msg.getMsgId(), 0);
        }

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context);
        builder.setTicker(context.getResources().getString(R.string.new_message_come));
        builder.setContentTitle(context.getResources().getString(R.string.app_name));
        builder.setContentText(msg.getMsgTitle());
        builder.setAutoCancel(true);

        // Lollipop and later get a separate small-icon drawable, while older versions use the
        // launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.icon_lower_version);
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));

        builder.setContentIntent(createContentIntent(context, ""));//放置PendingIntent
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_SOUND);	


        Notification notification = builder.build();
        // On one manufacturer, matched by name, the badge count travels with the notification;
        // elsewhere it is set on the launcher icon directly.
        if (unreadCounts != null && unreadCounts.size() > 0) {
            if (android.os.Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                ShortcutBadger.applyNotification(context, notification, unreadCounts.size());
            } else {
                ShortcutBadger.applyCount(context, unreadCounts.size());
            }
        }
        notificationManager.notify(16, notification);
    }

}
