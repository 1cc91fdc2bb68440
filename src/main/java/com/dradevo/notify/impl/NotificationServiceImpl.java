/*
 * Builds and posts status-bar notifications through NotificationHelper, choosing the activity a
 * tap opens from the notification id. showNotification wraps a single id, title and content in a
 * NotifactionInfo, and showNotifications handles each list entry the same way. Both start from the
 * helper's default builder, set text and title, let buildNotification attach the tap intent, and
 * post under the entry's id. Id 1 opens TransitActivity when the app has a foreground task and
 * LoadingActivity otherwise; all other ids open LoadingActivity. hasCloseFlag reads per-id
 * booleans from the "notifaction" preferences.
 */
package com.dradevo.notify.impl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;

import com.dradevo.activity.LoadingActivity;
import com.dradevo.activity.TransitActivity;
import com.dradevo.notify.NotificationService;
import com.dradevo.protocol.NotifactionInfo;
import com.dradevo.utils.NotificationHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NotificationServiceImpl implements NotificationService {

    @Override
    public CopyOnWriteArrayList<NotifactionInfo> loadNotifications(
            Context context) {
        CopyOnWriteArrayList<NotifactionInfo> notifactionInfos = new CopyOnWriteArrayList<NotifactionInfo>();

        NotifactionInfo info = fetchPendingInfo(context);

        // Only a non-null result is added, so the returned list holds zero or one entry.
        if (info != null) {
            notifactionInfos.add(info);
        }

        return notifactionInfos;
    }

    // 判断app是否在前台--true为前台
    private boolean isAppForeground(Context context) {
        // Counts the app as foreground only when one of up to 100 running tasks has both its top
        // and base activity in package com.dradevo.
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task.topActivity.getPackageName().equals("com.dradevo")
                    && task.baseActivity.getPackageName().equals("com.dradevo")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showNotification(int notificationId, String title,
                                 String content, Context context) {
        // Wrapping the arguments in a NotifactionInfo lets a single notification take the same
        // buildNotification path as list entries.
        NotifactionInfo notifactionInfo = new NotifactionInfo();
        notifactionInfo.setNotifactionId(notificationId);
        notifactionInfo.setTitle(title);
        notifactionInfo.setContent(content);
        NotificationCompat.Builder builder = NotificationHelper.buildDefaultNotification(context)
                .setContentText(notifactionInfo.getContent())
                .setContentTitle(notifactionInfo.getTitle());
        NotificationHelper.postNotification(context,
                notifactionInfo.getNotifactionId(),
                buildNotification(context, notifactionInfo, builder));
    }

    @Override
    public void showNotifications(
            CopyOnWriteArrayList<NotifactionInfo> notifactionLists,
            Context context) {
        // Each entry gets its own default builder, so text and intent never carry over from one
        // entry to the next.
        for (int i = 0; i < notifactionLists.size(); i++) {
            NotificationCompat.Builder builder = NotificationHelper
                    .buildDefaultNotification(context)
                    .setContentText(notifactionLists.get(i).getContent())
                    .setContentTitle(notifactionLists.get(i).getTitle());
            NotificationHelper.postNotification(context, notifactionLists
                    .get(i).getNotifactionId(), buildNotification(context,
                    notifactionLists.get(i), builder));
        }

    }

    private NotificationCompat.Builder buildNotification(Context context,
                                                         NotifactionInfo notifactionInfo, NotificationCompat.Builder builder) {
        // The intent target is chosen here from the notification id alone.
        switch (notifactionInfo.getNotifactionId()) {
            case 1:// 1为客服消息
                Intent intent2;
                // Foreground state is checked when the notification is built, not when it is
                // tapped, so the target is fixed at posting time.
                if (isAppForeground(context)) {
                    intent2 = new Intent(context, TransitActivity.class);
                } else {
                    intent2 = new Intent(context, LoadingActivity.class);
                }
                // Extra keys are used as they stand, including comeFrpm; renaming them changes
                // what the opened activity receives.
                intent2.putExtra("comeFrpm", "notifaction");
                intent2.putExtra("notifactionId",
                        notifactionInfo.getNotifactionId());
                intent2.putExtra("tag", "kefu");
                // The builder returned by the helper replaces the local one, and that returned
                // builder is what gets posted.
                builder = NotificationHelper.setNotificationIntent(context,
                        intent2, notifactionInfo.getNotifactionId(), builder);
                break;
            default:
                // Every id other than 1 opens LoadingActivity, with the same comeFrpm and id
                // extras but no tag.
                Intent intent3 = new Intent(context, LoadingActivity.class);
                intent3.putExtra("comeFrpm", "notifaction");
                intent3.putExtra("notifactionId", notifactionInfo
                        .getNotifactionId());
                builder = NotificationHelper.setNotificationIntent(context,
                        intent3, notifactionInfo.getNotifactionId(), builder);
                break;
        }
        return builder;
    }

    @Override
    public boolean hasCloseFlag(
            CopyOnWriteArrayList<NotifactionInfo> notifactionLists,
            Context context) {
        boolean flg = false;
        // Flag keys join the id and "closeFlg", so id 1 reads "1closeFlg"; a missing key counts as
        // false.
        SharedPreferences spf = context.getSharedPreferences("notifaction", Context.MODE_PRIVATE);
        for (int i = 0; i < notifactionLists.size(); i++) {
            if (spf.getBoolean(notifactionLists.get(i).getNotifactionId()
                    + "closeFlg", false)) {
                // The loop stops at the first set flag; an empty list returns false.
                flg = true;
                break;
            }
        }

        return flg;
    }

    private NotifactionInfo fetchPendingInfo(Context context) {
        NotifactionInfo info = null;

        return info;
    }
}
