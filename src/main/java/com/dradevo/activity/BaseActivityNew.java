/*
 * Base activity that connects a subclass-supplied presenter (EventCallback), an ORM DAO and an
 * EventBus subscription, then routes handler messages, EventBus events, the back key and
 * touch-down events to that presenter. initLayout sets presenter and dbHelper, so every path that
 * uses them depends on it having run first. Messages posted through sendHandlerMessage dismiss the
 * loading dialog, reach presenter.onMessage and then clear requesting. The class also offers popup
 * factories, bulk setters over parallel arrays, queries whose SQL text comes from string
 * resources, and permission and network checks that show a toast or dialog on failure.
 */
package com.dradevo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.selritro.inner.view.alertdialog.AlertDialogCommon;
import com.selritro.inner.view.alertdialog.DialogSubmitClickListener;
import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.callback.EventCallback;
import com.dradevo.callback.ErrorCallback;
import com.dradevo.callback.ListResultCallback;
import com.dradevo.callback.SimpleActionCallback;
import com.dradevo.callback.SingleValueCallback;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.external.ViewHolder;
import com.dradevo.manager.DialogHelper;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.event.EditCattleFileMsgModel;
import com.dradevo.model.event.StringModel;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.JsonUtils;
import com.dradevo.utils.ScreenUtils;
import com.dradevo.widget.LoadingDialog;
import com.dradevo.widget.popup.BreedGridPopup;
import com.dradevo.widget.popup.BreedPopup;
import com.dradevo.widget.popup.BreedPopup2;
import com.dradevo.widget.popup.EventTypePopup;
import com.dradevo.widget.popup.HouseSelectPopup;
import com.dradevo.widget.popup.SyncOptionPopup;
import com.privizo.utils.base.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivityNew extends BaseActivity {

    /**
     * This class never shows the dialog; it only dismisses it when a handler message arrives and
     * cancels it in onDestroy.
     */
    protected LoadingDialog dialog;
    /**
     * Reset to false after every handler message; nothing in this class sets it to true.
     */
    protected boolean requesting = false;
    protected String pendingTag = "";
    protected EventCallback presenter;
    /**
     * Texts are looked up by message key in field initializers, so FarmDbManager is queried when
     * the activity object is constructed, before onCreate runs.
     */
    protected String defaultErrorText = FarmDbManager.getMsgContent("I0019");
    protected String warningText = FarmDbManager.getMsgContent("W0029");
    protected String confirmText = FarmDbManager.getMsgContent("I0020");
    protected String deleteText = FarmDbManager.getMsgContent("I0027");
    protected String cancelText = FarmDbManager.getMsgContent("I0018");
    protected String saveText = FarmDbManager.getMsgContent("I0026");
    protected String noNetworkText = FarmDbManager.getMsgContent("I0056");

    // 关闭加载框并把消息交给presenter处理
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            // Requires initLayout to have assigned presenter before any message is sent.
            presenter.onMessage(msg);
            // Cleared only after onMessage returns, so presenter code still sees requesting as
            // true while it handles the message.
            requesting = false;
        }
    };

    /**
     * Stays null until initLayout, so queryList and queryFirst only work after that point.
     */
    OrmDao dbHelper = null;

    protected String getIntentString(Intent it, String name) {
        return it.getStringExtra(name);
    }

    /**
     * The element type is not checked; a wrong T only shows up as a ClassCastException when
     * elements are read.
     */
    protected <T> List<T> getIntentList(Intent it, String name) {
        return (List) it.getSerializableExtra(name);
    }

    /**
     * Screen height minus status bar height minus the view's Y from ScreenUtils, e.g. 1920 - 60 -
     * 300 = 1560 pixels available below the view's top.
     */
    public int getAvailableHeight(View view) {
        return ScreenUtils.getScreenHeight(this) - JsonUtils.getStatusBarHeight(this) - ScreenUtils.getViewY(view);
    }

    public BreedPopup createDialog(
            SimpleActionCallback breedGridInterface) {
        BreedPopup extendedListPop = new BreedPopup(this);
        extendedListPop.setCallback(breedGridInterface);
        return extendedListPop;
    }

    /**
     * Each string becomes a FiveParamModel with an empty second value, and row is passed to the
     * popup as its tab index.
     */
    public HouseSelectPopup createMultiSelectDialog(List<String> tt,
                                                    ListResultCallback breedGridInterface, int row) {
        List<FiveParamModel> tpes = new ArrayList<FiveParamModel>();
        for (int i = 0; i < tt.size(); i++) {
            tpes.add(new FiveParamModel(tt.get(i), ""));
        }
        HouseSelectPopup list_dg = new HouseSelectPopup(this, tpes,
                breedGridInterface);
        list_dg.setTabIndex(row);
        return list_dg;
    }

    /**
     * Two fixed options: the health string with value "1" and the sick string with value "0".
     */
    public BreedPopup2 createHealthDialog(
            ListResultCallback breedSingleSelectInterface, int row) {

        List<FiveParamModel> tpes = new ArrayList<FiveParamModel>();
        FiveParamModel model1 = new FiveParamModel(getString(R.string.health),
                "1");
        FiveParamModel model2 = new FiveParamModel(getString(R.string.sick), "0");
        tpes.add(model1);
        tpes.add(model2);
        BreedPopup2 extendedListPop = new BreedPopup2(this, breedSingleSelectInterface, tpes);
        extendedListPop.setTabIndex(row);
        return extendedListPop;

    }

    public SyncOptionPopup createSamePeriodDialog(int left, String top,
                                                  ErrorCallback errorCallback) {
        // When StringUtils.isEmpty reports top as empty, the title falls back to "同期".
        String title = StringUtils.isEmpty(top) ? "同期" : top;
        SyncOptionPopup extendedListPop = new SyncOptionPopup(this, left, title);
        extendedListPop.setListener(errorCallback);
        return extendedListPop;
    }

    public EventTypePopup createListDialog(SingleValueCallback breedSingleSelectInterface,
                                           int row) {
        EventTypePopup list_dg = new EventTypePopup(this, row);
        list_dg.setSelectListener(breedSingleSelectInterface);
        return list_dg;
    }

    /**
     * Builds the same FiveParamModel list as createMultiSelectDialog but shows it in a
     * BreedGridPopup.
     */
    public BreedGridPopup createSelectDialog(List<String> tt,
                                             ListResultCallback breedGridInterface, int row) {
        List<FiveParamModel> tpes = new ArrayList<FiveParamModel>();
        for (int i = 0; i < tt.size(); i++) {
            tpes.add(new FiveParamModel(tt.get(i), ""));
        }
        BreedGridPopup extendedListPop1 = new BreedGridPopup(this,
                breedGridInterface, tpes);
        extendedListPop1.setTabIndex(row);
        return extendedListPop1;
    }

    /**
     * Parallel arrays: backgrounds[i] is the visibility constant applied to views[i]; views.length
     * drives the loop, so a shorter second array throws ArrayIndexOutOfBoundsException.
     */
    protected void setVisibilities(View[] views, int[] backgrounds) {
        for (int i = 0; i < views.length; i++) {
            View tv = views[i];
            tv.setVisibility(backgrounds[i]);
        }
    }

    /**
     * colors holds color resource ids, resolved through getResources().getColor before being
     * applied.
     */
    protected void setTextColors(TextView[] views, int[] colors) {
        for (int i = 0; i < views.length; i++) {
            TextView tv = views[i];
            tv.setTextColor(getResources().getColor(colors[i]));
        }
    }

    protected void setTexts(TextView[] views, String[] texts) {
        for (int i = 0; i < views.length; i++) {
            TextView tv = views[i];
            tv.setText(texts[i]);
        }
    }


    protected void setClickListeners(View.OnClickListener listener, View... views) {
        for (View tv : views) {
            tv.setOnClickListener(listener);
        }
    }

    /**
     * The SQL text is read from the string resource sqlRes and handed to the DAO together with
     * args.
     */
    protected <T> List<T> queryList(Class<T> clazz, int sqlRes, String[] args) {
        return dbHelper.queryList(clazz, getResources().getString(sqlRes), args);
    }

    protected <T> T queryFirst(Class<T> clazz, int sqlRes, String[] args) {
        List<T> datas = queryList(clazz, sqlRes, args);
        // Loads the whole result list and returns null when it is empty, otherwise the first row.
        return datas.size() == 0 ? null : datas.get(0);
    }


    @Override
    protected void initData() {
    }


    @Override
    protected void initLayout() {
        // presenter is assigned before EventBus registration so the StringModel subscriber has a
        // target, and initPresenter runs last so subclasses see presenter and dbHelper already
        // set.
        presenter = getPresenter();
        dbHelper = new OrmDaoImpl(DradeVoApplication.getAppContext());
        EventBus.getDefault().register(this);
        initPresenter();
    }

    public abstract EventCallback getPresenter();

    public abstract void initPresenter();

    protected void showAlert(String title, DialogSubmitClickListener listener) {
        new AlertDialogCommon.Builder(this).setContents(new String[]{title})
                .setIsShowCancelBtn(true).setSubmitClickListener(listener).build().createAlertDialog();
    }

    protected void showAlertList(String[] test, DialogSubmitClickListener submitClickListener) {
        new AlertDialogCommon.Builder(this).setContents(test)
                .setIsShowCancelBtn(true).setSubmitClickListener(submitClickListener)
                .build().createAlertDialog();
    }

    /**
     * Same as showAlert except that it passes setIfDismiss(false) to the builder.
     */
    protected void showConfirmAlert(String title, DialogSubmitClickListener listener) {
        new AlertDialogCommon.Builder(this).setContents(new String[]{title})
                .setIsShowCancelBtn(true).setIfDismiss(false).setSubmitClickListener(listener)
                .build().createAlertDialog();
    }

    /**
     * Uses farm and user ids read through the application context and gives no feedback, unlike
     * checkPowerWithToast.
     */
    protected boolean checkNetworkLogin(String pageid, String eventid) {
        return PowerDao.hasPower(LoginSession.getFarmId(DradeVoApplication
                .getAppContext()), LoginSession.getUserId(DradeVoApplication
                .getAppContext()), pageid, eventid);
    }

    // 无权限时弹出提示
    protected boolean checkPowerWithToast(String eventid, String pageid) {
        // Parameters arrive as (eventid, pageid) but hasPower receives pageid first, the same
        // order checkNetworkLogin uses.
        if (!PowerDao.hasPower(LoginSession.getFarmId(this), LoginSession.getUserId(this), pageid, eventid)) {
            Toast.makeText(this, PowerDao.noPowerText, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    protected void showToast2(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    protected String getMessageByKey(String key) {
        return FarmDbManager.getMsgContent(key);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN while presenter.isActive() is examined; the event is passed to super in
        // every case, so touches still reach the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && presenter.isActive()) {
            View v = getCurrentFocus();
            // 输入法显示时关闭输入法
            if (isKeyboardShowing() && v != null)
                hideKeyboard(v.getWindowToken());

        }
        return super.dispatchTouchEvent(ev);
    }

    protected void hideKeyboard(IBinder token) {
        // A null token, such as a focused view not attached to a window, is ignored.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setViewTag(ViewHolder cbt, int i, String tag) {
        // i is passed to ViewHolder.getView; setTextColorRes and setViewText cast the returned
        // view to TextView.
        cbt.getView(i).setTag(tag);
    }

    public void setTextColorRes(ViewHolder cbt, int i, int tag) {
        ((TextView) cbt.getView(i)).setTextColor(getResources().getColor(tag));
    }

    public void setViewText(ViewHolder cbt, int i, String text) {
        ((TextView) cbt.getView(i)).setText(text);
    }

    public void setViewSelected(ViewHolder cbt, int i, boolean enable) {
        cbt.getView(i).setSelected(enable);
    }

    protected void reportEvent(String id) {
        // Every event is tracked with the fixed second argument "cxnc" and a null third argument.
        EventTracker.trackEvent(id, "cxnc", null);
    }

    /**
     * All three subscribers are delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(EditCattleFileMsgModel cl) {
        onCattleFileMsg(cl);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(StringModel cl) {
        presenter.onStringEvent(cl);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(List<FiveParamModel> cl) {
        onSelectionMsg(cl);
    }

    /**
     * No-op hooks that subclasses override to receive the events above.
     */
    protected void onSelectionMsg(List<FiveParamModel> cl) {
    }

    protected void onCattleFileMsg(EditCattleFileMsgModel cl) {
    }

    public void showToastDialog(String txt) {
        DialogHelper.showContentDialog(this, new String[]{txt});
    }

    public boolean isNetworkAvailable() {
        return DeviceUtils.isNetworkConnected();
    }

    /**
     * 网络是否可用，不可用时弹出提示
     *
     * @return true/false 网络可用/不可用
     */
    public boolean checkNetwork() {
        if (!isNetworkAvailable()) {
            showToastDialog(noNetworkText);
            return false;
        }
        return true;
    }

    protected boolean isKeyboardShowing() {
        // 获取当前屏幕内容的高度
        int height = getWindow().getDecorView().getHeight();
        // 获取View可见区域的bottom
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Any gap between the decor view height and the visible frame bottom counts as showing,
        // e.g. 1920 - 1200 = 720 gives true while 1920 - 1920 = 0 gives false.
        return height - rect.bottom != 0;
    }

    public void sendHandlerMessage(int what) {
        // The message is queued, so handleMessage runs later on the handler's looper thread rather
        // than inside this call.
        Message msg = new Message();
        msg.what = what;
        handler.sendMessage(msg);
    }

    public void sendHandlerMessage(int wat, Object obj) {
        Message msg = new Message();
        msg.what = wat;
        msg.obj = obj;
        handler.sendMessage(msg);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        if (dialog != null) {
            dialog.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and handed to presenter.onStart2; this class never
        // finishes the activity for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            presenter.onStart2();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
