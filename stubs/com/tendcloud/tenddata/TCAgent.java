// Stand-in for TalkingData (com.tendcloud.tenddata, a vendor-download SDK, not on Maven Central): only what the app calls.
// Analytics service: events and errors are written to the log only; nothing is sent.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent {
    private static final String TAG = "TCAgent";

    public static void onEvent(Context context, String eventId, String label, Map<String, String> params) {
        Log.i(TAG, "event " + eventId + " " + label + " " + params);
    }

    public static void onError(Context context, Throwable throwable) {
        Log.e(TAG, "error", throwable);
    }
}
