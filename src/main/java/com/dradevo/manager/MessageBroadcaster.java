/*
 * Sends two application-wide broadcasts: one carries the first stored user message to
 * BackTapReceiver, and the other asks the message list to refresh.
 */
package com.dradevo.manager;

import android.content.Intent;
import android.os.Bundle;

import com.dradevo.DradeVoApplication;
import com.dradevo.model.USER_MESSAGE;
import com.dradevo.reciver.BackTapReceiver;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MessageBroadcaster {
    /**
     * Broadcasts only when NotificationHelper already tracks the first message's id with a
     * non-negative count. With no stored messages or an untracked id, it returns without sending.
     */
    public static void sendPendingMessage() {
        List<USER_MESSAGE> msg = FarmDbManager.listMessageUsers();
        if (msg == null || msg.size() < 1) {
            return;
        }
        Map<String, Integer> unreadCounts = NotificationHelper.getInstance().unreadCounts;
        if (unreadCounts == null || unreadCounts.size() < 1 || !unreadCounts.containsKey(msg.get(0).getMsgId()) || (Integer) NotificationHelper.getInstance().unreadCounts.get(msg.get(0).getMsgId()) < 0) {
            return;
        }

        Intent intent = new Intent(BackTapReceiver.mainReceiverShowListenerAction);
        Bundle bundle = new Bundle();
        // The cast requires USER_MESSAGE to be Serializable; otherwise it throws
        // ClassCastException.
        bundle.putSerializable("USER_MESSAGE", (Serializable) msg.get(0));
        intent.putExtras(bundle);
        DradeVoApplication.getAppContext().sendBroadcast(intent);
    }

    public static void sendRefreshBroadcast() {
        Intent intent = new Intent("com.dradevo.activity_action_message_list_refresh");
        DradeVoApplication.getAppContext().sendBroadcast(intent);
    }
}
