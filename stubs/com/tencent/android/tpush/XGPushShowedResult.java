// Stand-in for Tencent XG push (com.tencent.android.tpush, not served on Maven Central): only what the app calls.
// Notifications are not shown by this stand-in, so no showed result is ever made.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
