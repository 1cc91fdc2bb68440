// Stand-in for Tencent XG push (com.tencent.android.tpush, not served on Maven Central): only what the app calls.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns the push service's broadcasts into the callbacks: ACTION_FEEDBACK carries the answer to
 * registerPush/unregisterPush, ACTION_PUSH_MESSAGE a pass-through text message (extra "custom_content").
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final int SUCCESS = 0;
    static final int TYPE_REGISTER = 1;
    static final int TYPE_UNREGISTER = 2;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only pass-through messages and register/unregister feedback reach a callback here; this
        // stub never calls the tag and notification callbacks, whereas the XG SDK delivers those
        // results too.
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("custom_content")));
        } else if (ACTION_FEEDBACK.equals(intent.getAction())) {
            int errorCode = intent.getIntExtra("errorCode", SUCCESS);
            if (intent.getIntExtra("type", 0) == TYPE_REGISTER) {
                onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra("token")));
            } else if (intent.getIntExtra("type", 0) == TYPE_UNREGISTER) {
                onUnregisterResult(context, errorCode);
            }
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
