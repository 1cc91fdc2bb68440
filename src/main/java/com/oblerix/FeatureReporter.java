/*
 * Gates and logs feature reports: canReport holds only while AppContext.context is set, and
 * reportFeatures writes the app and channel ids to the info log.
 */
package com.oblerix;

import android.util.Log;

/**
 * Reports which features an app uses. Stand-in for the analytics service: a report is only
 * written to the log, nothing is sent.
 */
class FeatureReporter {

    /** A dispatch is queued and not yet handled. */
    static boolean pendingDispatch = false;

    boolean canReport() {
        return AppContext.context != null;
    }

    void reportFeatures(String appId, String channelId, AuthType features) {
        Log.i("oblerix", "features of " + appId + " (" + channelId + ")");
    }
}
