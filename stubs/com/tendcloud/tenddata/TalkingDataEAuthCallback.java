// Stand-in for TalkingData (com.tendcloud.tenddata, a vendor-download SDK, not on Maven Central): only what the app calls.
package com.tendcloud.tenddata;

import org.json.JSONArray;

public interface TalkingDataEAuthCallback {
    void onRequestSuccess(TalkingDataEAuth.TDEAuthType authType, String requestToken, String data, JSONArray subData);

    void onRequestFailed(TalkingDataEAuth.TDEAuthType authType, int errorCode, String errorMessage);
}
