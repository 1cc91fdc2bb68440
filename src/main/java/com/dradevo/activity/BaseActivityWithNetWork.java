/*
 * Activity that acts as its own EventCallback, because getPresenter returns this, while a second
 * presenter from createPresenter handles string events, the back key, touch checks and network
 * results. initPresenter creates presenter2 and then calls initViews, so views are built after
 * presenter2 exists. NetCallback forwards a response body or failure message to presenter2
 * together with its request tag.
 */
package com.dradevo.activity;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.dradevo.callback.EventCallback;
import com.dradevo.callback.ExtendedEventCallback;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.ErrorString;
import com.dradevo.model.event.StringModel;
import com.dradevo.utils.JsonUtils;
import com.lidroid.xutils.exception.HttpException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivityWithNetWork extends BaseActivityNew implements EventCallback {

    /**
     * Null until initPresenter; the overrides below consult it instead of presenter.
     */
    ExtendedEventCallback presenter2;

    @Override
    public void initPresenter() {
        presenter2 = createPresenter();
        initViews();
    }

    public abstract void initViews();

    public abstract ExtendedEventCallback createPresenter();

    @Override
    public EventCallback getPresenter() {
        return this;
    }

    /**
     * Overriding replaces the base routing, so presenter.onStringEvent is not called for these
     * events here.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(StringModel cl) {
        presenter2.onStringEvent(cl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            presenter2.onStart2();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && presenter2.isActive()) {
            View v = getCurrentFocus();
            // 输入法显示时关闭输入法
            if (isKeyboardShowing() && v != null)
                hideKeyboard(v.getWindowToken());

        }
        return super.dispatchTouchEvent(ev);
    }

    protected String parseErrorMessage(String msg) {
        ErrorString errorSender = JsonUtils.fromJson(msg, ErrorString.class);
        // Returns the first message of the parsed JSON, or the "I0019" text when parsing yields
        // null or the message list is null or empty.
        return errorSender != null && errorSender.getMessages() != null && errorSender.getMessages().size() > 0 ? errorSender.getMessages().get(0) : FarmDbManager.getMsgContent("I0019");
    }

    protected ErrorString parseErrorString(String msg) {
        ErrorString errorSender = JsonUtils.fromJson(msg, ErrorString.class);
        return errorSender;
    }

    protected class NetCallback implements MyRequestCallBack {
        /**
         * Identifies the request in presenter2 callbacks, letting one presenter tell several
         * requests apart.
         */
        protected String requestTag;

        public NetCallback(String message) {
            requestTag = message;
        }

        @Override
        public void onStart() {

        }

        public void handleResponse(String msg) {
            presenter2.onPairUpdated(requestTag, msg);
        }

        @Override
        public void onSuccess(Object msg) {
            // Expects the result object to be a String; any other type throws ClassCastException.
            handleResponse((String) msg);
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Only the message text and tag reach presenter2; the HttpException itself is not
            // passed on.
            presenter2.onPairRemoved(requestTag, msg);
        }

    }
}
