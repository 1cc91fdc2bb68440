/*
 * Queues REQUESTModel uploads: each request is timestamped and saved through PowerDao, with sync
 * flag "1" when it is sent now or "0" when the device is offline. Sending runs on ThreadManager's
 * executor through CloudApi. The callback deletes the stored request once the server reports
 * success, or resets its flag to "0" so it stays pending.
 */
package com.dradevo.manager;

import com.dradevo.external.MyRequestCallBack;
import com.dradevo.model.ErrorString;
import com.dradevo.model.REQUESTModel;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.JsonUtils;
import com.lidroid.xutils.exception.HttpException;

class RequestSender {
    private static class RequestRunnable implements Runnable {
        private String url;
        private REQUESTModel request;
        private String token;

        public RequestRunnable(String url, REQUESTModel request, String token) {
            this.url = url;
            this.request = request;
            this.token = token;
        }

        @Override
        public void run() {
            CloudApi.sendRequestModel(url, request, token, new RequestCallback(request));
        }
    }

    private static class RequestCallback implements MyRequestCallBack {
        private REQUESTModel request;

        RequestCallback(REQUESTModel request) {
            this.request = request;
        }
        public void handleResponse(String response) {
            ErrorString err = JsonUtils.fromJson(response, ErrorString.class);
            // A return_sts of "0" means the server accepted the request, so the stored copy is
            // removed.
            if (err.getReturn_sts().equals("0")) {
                PowerDao.removeRequest(request);
            } else {
                PowerDao.updateRequestSyncFlg(request, "0");
            }

        }

        public void onStart() {
        }

        public void onLoading(long count, long current, boolean isUploading) {

        }

        public void onSuccess(Object obj) {
            handleResponse((String) obj);
        }

        /**
         * A transport failure keeps the request stored and marks it unsent.
         */
        public void onFailure(HttpException injectedClass, String msg) {
            PowerDao.updateRequestSyncFlg(request, "0");
        }
    }

    static void submitRequest(String url, REQUESTModel request, String token) {

        if (DeviceUtils.isNetworkConnected()) {
            request.setPutDate(System.currentTimeMillis());
            request.setSyncFlg("1");
            // The request is saved before the asynchronous send starts, so the callback always
            // acts on an already stored request.
            PowerDao.saveEntity(request);
            ThreadManager.getInstance().execute(new RequestRunnable(url, request, token));
        } else {
            request.setPutDate(System.currentTimeMillis());
            request.setSyncFlg("0");
            PowerDao.saveEntity(request);
        }
    }
}
