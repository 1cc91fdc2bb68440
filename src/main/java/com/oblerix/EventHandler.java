/*
 * Handler running on the supplied looper. It unpacks a HashMap from message.obj holding "appId",
 * "channelId" and "Features", clears FeatureReporter.pendingDispatch and calls reportFeatures.
 * Failures go to ExceptionReporter.
 */
package com.oblerix;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;

class EventHandler extends Handler{
    final FeatureReporter owner;

    EventHandler(FeatureReporter owner,Looper looper){
        super(looper);
        this.owner = owner;
    }


    @Override
    public void handleMessage(Message message){
        try{
            // Cleared before unpacking, so it is reset even if the message data is malformed.
            FeatureReporter.pendingDispatch = false;
            HashMap data = (HashMap) message.obj;
            // String.valueOf turns a missing entry into the text "null", not a null reference.
            String appId = String.valueOf(data.get("appId"));
            String channelId = String.valueOf(data.get("channelId"));
            AuthType types = (AuthType) data.get("Features");
            owner.reportFeatures(appId,channelId,types);
        }catch (Throwable t){
            ExceptionReporter.report(t);
        }
    }

}
