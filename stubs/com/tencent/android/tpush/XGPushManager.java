// Stand-in for Tencent XG push (com.tencent.android.tpush, not served on Maven Central): only what the app calls.
// Offline: registration is answered on this device, and no messages come from a push server.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushManager {

    /**
     * Answers with this install's device token (made once and kept) through the app's
     * XGPushBaseReceiver, which the manifest registers for XGPushBaseReceiver.ACTION_FEEDBACK.
     */
    public static void registerPush(Context context) {
        SharedPreferences sp = context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("token", token).apply();
        }
        context.sendBroadcast(feedback(context, XGPushBaseReceiver.TYPE_REGISTER).putExtra("token", token));
    }

    /**
     * Only broadcasts the unregister feedback; the token kept in xg_push is not cleared, so a
     * later registerPush answers with the same one.
     */
    public static void unregisterPush(Context context) {
        context.sendBroadcast(feedback(context, XGPushBaseReceiver.TYPE_UNREGISTER));
    }

    private static Intent feedback(Context context, int type) {
        return new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(context.getPackageName()).putExtra("type", type);
    }
}
