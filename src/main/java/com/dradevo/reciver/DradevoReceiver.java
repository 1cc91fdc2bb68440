/*
 * Handles callbacks from the XG push SDK. On registration it uploads the device token to the
 * server only when it differs from the token last saved for the current user, and saves it after
 * the upload succeeds. On a text message it parses the custom content as a BaseApiResponse and
 * drops messages whose nonzero end time fails the day check. It saves alert messages for the
 * logged-in user and farm. If the user also holds the checked power, it broadcasts the message to
 * BackTapReceiver to start its repeating reminder, and sends a com.updateMessage broadcast. The
 * remaining callbacks have empty bodies.
 */
package com.dradevo.reciver;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.data.prefs.PrefsStore;
import com.dradevo.data.prefs.impl.PrefsStoreImpl;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.ParamDbHelper;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.USER_MESSAGE;
import com.dradevo.protocol.BaseApiResponse;
import com.dradevo.utils.DateUtils2;
import com.lidroid.xutils.exception.HttpException;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DradevoReceiver extends XGPushBaseReceiver {

    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult clickedResult) {

    }


    /**
     * 当前app是否在后台
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        if (!runningTasks.isEmpty()) {
            ComponentName topActivity = runningTasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult showedResult) {
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, final XGPushRegisterResult message) {
        // The key is per user (xgToken plus user id) while the preference file is per farm, so one
        // file can hold tokens for several users of the same farm.
        final String xgToken = "xgToken" + LoginSession.getUserId(DradeVoApplication.getAppContext());
        final String token = message.getToken();
        PrefsStore prefsStore = new PrefsStoreImpl(context, LoginSession.getFarmId(context) + "xgPushRegisterResult");
        String savedToken = prefsStore.getString2(xgToken);
        // An upload happens when nothing is saved yet or the SDK issued a different token. An
        // identical token skips the network call.
        if(TextUtils.isEmpty(savedToken) || !token.equals(savedToken)){
            CloudApi.sendMessage(token, new MyRequestCallBack() {
                @Override
                public void onStart() {}

                @Override
                public void onSuccess(Object o) {
                    // The token is stored only after the server accepts it. After a failed upload
                    // the saved value still differs, so the next registration callback uploads
                    // again.
                    prefsStore.putValues(new String[]{"String"},new String[]{xgToken},new String[]{token});
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Log.e("onFailure", s);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {}
            });
        }
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {

    }

    @Override
    public void onTextMessage(final Context context, XGPushTextMessage textMessage) {
        Log.e("==onTextMessage==", textMessage.getCustomContent() + "");

        BaseApiResponse baseApiResponse;
        // Malformed JSON is logged and ends handling. Null content makes Gson return null, which
        // the next check also turns into an early return.
        try {
            baseApiResponse = new Gson().fromJson(textMessage.getCustomContent(), BaseApiResponse.class);
        } catch (JsonSyntaxException e) {
            Log.e("onTextMessage", "unparseable custom content", e);
            return;
        }
        if (null == baseApiResponse) {
            return;
        }
        USER_MESSAGE message = baseApiResponse.data;
        // A message with an end time goes on only when DateUtils2.daysBetweenDates reports zero
        // days between that end time and now. An end time of 0 skips this check.
        if (null != message && 0 !=message.getEndTime()&&0!=DateUtils2.daysBetweenDates(message.endTime,new Date().getTime())){
            return;
        }


        // Only messages with alertFlg 1 and readFlag 0 whose user and farm match the current
        // LoginSession go further. All others are dropped silently.
        if (null != message && message.alertFlg == 1 && message.readFlag == 0 && message.getUserId().equals(LoginSession.getUserId(context)) && message.farmId.equals(LoginSession.getFarmId(context))) {
            List<USER_MESSAGE> messageList = new ArrayList<>();
            messageList.add(message);
            // The message is saved before the power check, so it is stored even when no
            // notification follows.
            ParamDbHelper.saveMessagesIfAbsent(messageList, message.getFarmId());
            //判断权限
            final boolean isChushi = PowerDao.hasPower(LoginSession.getFarmId(context), LoginSession.getUserId(context), "008", PowerDao.ME_TABLE);
            if (isChushi) {
                FarmDbManager.listMessageUsers();
                // This explicit broadcast uses BackTapReceiver's show action and carries the
                // message as a Serializable extra, which is the form that branch reads.
                Intent sendIntent = new Intent(context, BackTapReceiver.class);
                sendIntent.setAction(BackTapReceiver.mainReceiverShowListenerAction);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("USER_MESSAGE", message);
                sendIntent.putExtras(mBundle);
                context.sendBroadcast(sendIntent);
                // A second, implicit broadcast with no extras. Any receiver registered for
                // com.updateMessage can react to it.
                Intent broadCastIntent=new Intent();
                broadCastIntent.setAction("com.updateMessage");
                context.sendBroadcast(broadCastIntent);


            }

        }
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {

    }

}
