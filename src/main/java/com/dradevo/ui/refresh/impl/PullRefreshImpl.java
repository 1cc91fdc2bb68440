/*
 * Pulls the farm's full data from the cloud, stores it locally and reports the outcome to an
 * optional toggle and refresh spinner. Each entry point stamps "fetchtime" in the "loginTime"
 * preferences and calls CloudApi.checkAppVersion with a callback from createFetchCallBack.
 * fetchAllData and refreshLayout skip the call when the last stamp is 5 seconds old or less, while
 * fetchAllWithoutLayout never skips. The callback parses the reply on a new thread, writes to the
 * local database, and posts a result code to a Handler, which resets the toggle and spinner and
 * sets grant flags.
 */
package com.dradevo.ui.refresh.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.TypedValue;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.callback.ToggleCallback;
import com.dradevo.external.FailureRequestCallBack;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.MessageBroadcaster;
import com.dradevo.manager.PowerDao;
import com.dradevo.protocol.FetchAllResult;
import com.dradevo.ui.refresh.PullRefresher;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.GrantPreferences;
import com.dradevo.utils.JsonUtils;
import com.lidroid.xutils.exception.HttpException;

/**
 * 下拉刷新实现：调用云端接口拉取全量数据并刷新本地库。
 */
public class PullRefreshImpl implements PullRefresher {
    @Override
    public void fetchAllData() {
        com.dradevo.data.prefs.PrefsStore prefs = new com.dradevo.data.prefs.impl.PrefsStoreImpl(DradeVoApplication.getAppContext(), "loginTime");
        // Runs only if more than 5000 ms have passed since the last stamp. The stamp is written
        // before the request, so even a failed call blocks another one for 5 seconds. Passing a
        // null toggle means the 5-minute gate in parseResponse applies.
        if (System.currentTimeMillis() - prefs.getLong2("fetchtime") > 5000) {
            prefs.putValues(new String[]{"long"}, new String[]{"fetchtime"}, new String[]{"" + System.currentTimeMillis()});
            CloudApi.checkAppVersion("", createFetchCallBack(null, null));
        }
    }

    @Override
    public void setupRefreshLayout(Context context, SwipeRefreshLayout refreshLayout, ToggleCallback toggleCallback, int top) {
        refreshLayout.setColorSchemeResources(R.color.color_blue, R.color.color_blue, R.color.color_blue, R.color.color_blue);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setProgressViewEndTarget(true, 100);
        // The offset is given in dp and converted to pixels, e.g. top 64 at density 3 ends at 192
        // px.
        refreshLayout.setProgressViewOffset(true, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top, context.getResources().getDisplayMetrics()));
        refreshLayout.setOnRefreshListener(new RefreshListener(toggleCallback, refreshLayout));
    }

    @Override
    public void refreshLayout(SwipeRefreshLayout refreshLayout, ToggleCallback toggleCallback) {
        com.dradevo.data.prefs.PrefsStore prefs = new com.dradevo.data.prefs.impl.PrefsStoreImpl(DradeVoApplication.getAppContext(), "loginTime");
        // Inside the 5-second window the toggle and spinner are reset at once, since no request is
        // made and so no handler message will follow.
        if (System.currentTimeMillis() - prefs.getLong2("fetchtime") <= 5000) {
            toggleCallback.setChecked(false);
            refreshLayout.setRefreshing(false);
            return;
        }
        prefs.putValues(new String[]{"long"}, new String[]{"fetchtime"}, new String[]{"" + System.currentTimeMillis()});
        CloudApi.checkAppVersion("", createFetchCallBack(refreshLayout, toggleCallback));
    }

    /**
     * 不带下拉刷新控件的拉取
     */
    public void fetchAllWithoutLayout(ToggleCallback toggleCallback) {
        com.dradevo.data.prefs.PrefsStore prefs = new com.dradevo.data.prefs.impl.PrefsStoreImpl(DradeVoApplication.getAppContext(), "loginTime");
        // There is no throttle check here, but the stamp is still written, so the next throttled
        // call waits.
        prefs.putValues(new String[]{"long"}, new String[]{"fetchtime"}, new String[]{"" + System.currentTimeMillis()});
        CloudApi.checkAppVersion("", createFetchCallBack(null, toggleCallback));
    }

    private MyRequestCallBack<String> createFetchCallBack(SwipeRefreshLayout refreshLayout, ToggleCallback toggleCallback) {
        return new MyRequestCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(Object result) {
                parseResponse((String) result);
            }

            // The handler is created along with the callback, on the looper of the thread that
            // calls createFetchCallBack, which must have one; messages are handled on that thread.
            // Code 5 unchecks the toggle and every other code checks it, the spinner is always
            // stopped, and codes 2, 3 and 4 each set their matching grant flag.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 5 && toggleCallback != null) {
                        toggleCallback.setChecked(false);
                    } else if (toggleCallback != null) {
                        toggleCallback.setChecked(true);
                    }
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    switch (msg.what) {
                        case 2:
                            GrantPreferences.setGrantFlag(true);
                            break;
                        case 3:
                            GrantPreferences.setGrantFlag3(true);
                            break;
                        case 4:
                            GrantPreferences.setGrantLoginFlag(true);
                            break;
                    }
                }
            };

            // obj carries the user id, or the user id plus the farm id for code 2, but the handler
            // reads only what.
            private void sendResult(int what, String obj) {
                Message msg = new Message();
                msg.what = what;
                msg.obj = obj;
                handler.sendMessage(msg);
            }

            public void parseResponse(final String json) {
                // Parsing and database writes run on a new thread, and results come back only
                // through sendResult.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FetchAllResult fetchAllResult = JsonUtils.fromJson(json, FetchAllResult.class);
                        if (fetchAllResult != null) {
                            String returnSts = fetchAllResult.getReturn_sts();
                            // Status "0" stores the data; "3" posts code 4, "4" posts code 3, and
                            // any other status, like an unparsable reply, posts 1.
                            if (returnSts.equals("0")) {
                                try {
                                    Context context = DradeVoApplication.getAppContext();
                                    DradeVoApplication.getAppContext();
                                    android.content.SharedPreferences pf =
                                            context.getSharedPreferences("login", Context.MODE_MULTI_PROCESS);
                                    long lastFetchTime = pf.getLong("RequestServiceUpdateTime", 0);
                                    // Saves only when a toggle was given, when no
                                    // "RequestServiceUpdateTime" is stored, or when at least
                                    // 300000 ms (5 minutes) have passed since it. For example,
                                    // with no toggle and 4 minutes elapsed, nothing is saved and
                                    // no message is posted, so the handler does not run. This code
                                    // reads that key but never writes it.
                                    if (toggleCallback != null || lastFetchTime == 0 || (System.currentTimeMillis() - lastFetchTime >= 5 * 1000 * 60)) {
                                        FarmDbManager.saveFetchAllResult(fetchAllResult);
                                        if (fetchAllResult.getUserMessageList() != null
                                                && fetchAllResult.getUserMessageList().size() > 0) {
                                            MessageBroadcaster.sendPendingMessage();
                                        }
                                        // The app version is stored under the farm id followed by
                                        // "appVersion".
                                        PowerDao.saveZooParam(LoginSession.getFarmId(DradeVoApplication.getAppContext()) + "appVersion", DeviceUtils.getAppVersionName());
                                        PowerDao.saveUserFarms(fetchAllResult.getUserId(), fetchAllResult.getFarms());
                                        if (fetchAllResult.getGrntFlg() != null) {
                                            // Grant "2" replaces the user's powers for the farm,
                                            // deleting the old rows before saving the new list,
                                            // then posts code 2; "3" posts 3, and any other or
                                            // missing value posts 0.
                                            if (fetchAllResult.getGrntFlg().equals("2")) {
                                                PowerDao.deleteUserPower(fetchAllResult.getUserId(), fetchAllResult.getFarmId());
                                                PowerDao.saveUserPowers(fetchAllResult.getAppUserGrntList());
                                                sendResult(2, fetchAllResult.getUserId() + fetchAllResult.getFarmId());
                                            } else if (fetchAllResult.getGrntFlg().equals("3")) {
                                                sendResult(3, fetchAllResult.getUserId());
                                            } else {
                                                sendResult(0, fetchAllResult.getUserId());
                                            }
                                        } else {
                                            sendResult(0, fetchAllResult.getUserId());
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any exception while saving posts code 1.
                                    Log.i("FetchAll", e.toString());
                                    sendResult(1, fetchAllResult.getUserId());
                                }
                            } else if (returnSts.equals("3")) {
                                sendResult(4, fetchAllResult.getUserId());
                            } else if (returnSts.equals("4")) {
                                sendResult(3, fetchAllResult.getUserId());
                            } else {
                                sendResult(1, fetchAllResult.getUserId());
                            }
                        } else {
                            sendResult(1, "");
                        }
                    }
                }).start();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // An HTTP failure posts code 5, which unchecks the toggle.
                sendResult(5, "");
            }
        };
    }

    private FailureRequestCallBack createFailureCallBack() {
        return new FailureRequestCallBack() {
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        };
    }

    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        private ToggleCallback toggleCallback;
        private SwipeRefreshLayout refreshLayout;

        public RefreshListener(ToggleCallback toggleCallback, SwipeRefreshLayout refreshLayout) {
            this.toggleCallback = toggleCallback;
            this.refreshLayout = refreshLayout;
        }

        @Override
        public void onRefresh() {
            // update runs before the connectivity check. When offline, the toggle and spinner are
            // reset at once; when online, the outer class's throttled refreshLayout runs.
            toggleCallback.update();
            if (DeviceUtils.isNetworkConnected()) {
                refreshLayout(refreshLayout, toggleCallback);
            } else {
                toggleCallback.setChecked(false);
                refreshLayout.setRefreshing(false);
            }
        }
    }
}
