/*
 * Contract for status-bar system messages: load pending notifications into a copy-on-write list,
 * post one notification or a whole list, and report whether any listed notification has a close
 * flag set.
 */
package com.dradevo.notify;

import android.content.Context;

import com.dradevo.protocol.NotifactionInfo;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 系统消息 消息栏显示
 */
public interface NotificationService {
  CopyOnWriteArrayList<NotifactionInfo> loadNotifications(Context context);

  void showNotification(int notificationId, String title, String content,
                        Context context);

  void showNotifications(
      CopyOnWriteArrayList<NotifactionInfo> notifactionLists, Context context);

  boolean hasCloseFlag(CopyOnWriteArrayList<NotifactionInfo> notifactionLists,
                       Context context);
}
