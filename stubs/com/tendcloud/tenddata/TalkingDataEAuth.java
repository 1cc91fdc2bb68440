// Stand-in for TalkingData (com.tendcloud.tenddata, a vendor-download SDK, not on Maven Central): only what the app calls.
// SMS verification service, offline: the code "sent" to a phone is written to the log (tag
// TalkingDataEAuth) and kept on the device; binding succeeds only with that code.
package com.tendcloud.tenddata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TalkingDataEAuth {
    private static final String TAG = "TalkingDataEAuth";
    /**
     * Codes live only in this process's memory, so a code sent before the app restarts can no
     * longer bind, unlike the real service, which checks codes on its server.
     */
    private static final Map<String, String> sentCodes = new HashMap<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public enum TDAuthCodeType {
        smsAuth
    }

    public enum TDEAuthType {
        applyAuthCode, bindEAuth
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void applyAuthCode(String countryCode, String mobile, final TalkingDataEAuthCallback callback,
                                     String deviceId, TDAuthCodeType type) {
        final String code = String.format("%06d", new SecureRandom().nextInt(1000000));
        synchronized (sentCodes) {
            sentCodes.put(countryCode + mobile, code);
        }
        Log.i(TAG, "auth code for +" + countryCode + " " + mobile + ": " + code);
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRequestSuccess(TDEAuthType.applyAuthCode, UUID.randomUUID().toString(), null, null);
            }
        });
    }

    public static void bindEAuth(String countryCode, String mobile, String authCode, final TalkingDataEAuthCallback callback,
                                 String deviceId) {
        final boolean ok;
        synchronized (sentCodes) {
            ok = authCode != null && authCode.equals(sentCodes.get(countryCode + mobile));
            if (ok) sentCodes.remove(countryCode + mobile);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onRequestSuccess(TDEAuthType.bindEAuth, null, null, null);
                } else {
                    callback.onRequestFailed(TDEAuthType.bindEAuth, 1, "验证码错误");
                }
            }
        });
    }
}
