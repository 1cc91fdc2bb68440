// Stand-in for Tencent XG push (com.tencent.android.tpush, not served on Maven Central): only what the app calls.
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private final String customContent;

    XGPushTextMessage(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
