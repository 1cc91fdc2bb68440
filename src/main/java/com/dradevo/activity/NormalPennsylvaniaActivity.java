/*
 * Runs a data-entry form screen: the form itself is built and driven by a RecordFormPresenter, and
 * this activity supplies the layout, the title from the launching intent, and the submit and back
 * controls. Presenter callbacks are turned into messages on a Handler, which shows or dismisses a
 * shared loading dialog and shows a toast. Selections arriving over EventBus as StringModel are
 * passed on to the presenter. A layout-change listener guesses whether the soft keyboard is up, so
 * a tap outside the focused EditText can hide it.
 */
package com.dradevo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradevo.R;
import com.dradevo.pickform.RecordFormView;
import com.dradevo.pickform.impl.RecordFormPresenter;
import com.dradevo.manager.EventTracker;
import com.dradevo.model.event.StringModel;
import com.dradevo.widget.LoadingDialog;
import com.privizo.utils.base.StringUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 普通宾州录入界面
 */
public class NormalPennsylvaniaActivity extends BaseActivity implements View.OnClickListener,
        RecordFormPresenter.RecordFormCallback {
    /**
     * Page identifier from the intent extra "pageTag"; it is passed to the presenter's initForm
     * and picks which tracking event submit records.
     */
    private String pageTag;

    @BindView(R.id.imgbtn_left)
    ImageButton imgbtnLeft;
    @BindView(R.id.txt_title)
    TextView txtTitle;

    @BindView(R.id.entering_ll)
    LinearLayout enteringLl;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.title_bar)
    RelativeLayout titleBar;

    @BindView(R.id.ll)
    RelativeLayout ll;

    /**
     * Static and set in initLayout; the static Handler reads it directly to clear the inputs after
     * a successful save.
     */
    static RecordFormView presenter;

    private boolean keyboardShown = false;// 虚拟键盘是否显示
    private int screenHeight = 0;// 屏幕的高度
    /**
     * Set to a third of the screen height in initKeyboardListener; before that it is 0.
     */
    private int keyboardThreshold = 0;// 布局高度变化超过此值时认为虚拟键盘弹出或收起

    //-------------------------------handler----------------------------

    private final ActivityHandler handler = new ActivityHandler(this);

    /**
     * Static with only a weak reference to the activity, so messages still queued after the
     * activity is gone are dropped by the null check.
     */
    private static class ActivityHandler extends Handler {
        /**
         * 0：显示加载弹窗
         * 1：移除加载弹窗，操作成功
         * 2：移除加载弹窗，操作失败
         */
        public static final int SHOW_LOADING = 0;//显示加载弹窗
        /**
         * On success the presenter's inputs are cleared and msg.obj is toasted, or the default
         * saved text when obj is empty.
         */
        public static final int HIDE_LOADING_SUCCESS = 1;//移除加载弹窗，操作成功
        /**
         * On failure the inputs are kept and only the message, or the default failure text, is
         * toasted.
         */
        public static final int HIDE_LOADING_FAILED = 2;//移除加载弹窗，操作失败

        WeakReference<NormalPennsylvaniaActivity> activityRef;

        public ActivityHandler(NormalPennsylvaniaActivity activity) {
            super();
            this.activityRef = new WeakReference<NormalPennsylvaniaActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NormalPennsylvaniaActivity activity = activityRef.get();
            if (activity == null) return;

            String hint;
            switch (msg.what) {
                case SHOW_LOADING:
                    if (loadingDialog != null)
                        loadingDialog.show();
                    break;
                case HIDE_LOADING_SUCCESS:
                    if (loadingDialog != null)
                        loadingDialog.dismiss();

                    // Clearing happens only on the success path, so a failed save leaves the
                    // entered values for another try.
                    presenter.clearInputs();

                    hint = (String) msg.obj;
                    Toast.makeText(activity,
                            StringUtils.isEmpty(hint) ?
                                    "已保存":hint,
                            Toast.LENGTH_SHORT).show();
                    break;
                case HIDE_LOADING_FAILED:
                    if (loadingDialog != null)
                        loadingDialog.dismiss();

                    hint = (String) msg.obj;
                    Toast.makeText(activity,
                            StringUtils.isEmpty(hint)?
                                    "保存失败":hint,
                            Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Static so the static Handler can reach it; initLayout replaces it each time the activity is
     * created.
     */
    private static LoadingDialog loadingDialog;

    /**
     * 隐藏虚拟键盘
     */
    private void hideKeyboard(IBinder token) {
        // A null token, such as when nothing has focus, leaves the keyboard alone.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // 通过handler发送界面结果
    private void postResult(String hint, int key) {
        Message message = new Message();
        message.what = key;
        // An empty hint leaves obj null, and the handler then falls back to its default toast
        // text.
        if (!StringUtils.isEmpty(hint)) message.obj = hint;

        // Sent on a Handler made on the activity's thread, so presenter callbacks from any thread
        // reach the dialog and toast on that thread.
        handler.sendMessage(message);
    }

    /**
     * 是否触摸在指定view外
     *
     * @param view        输入框控件
     * @param motionEvent 屏幕坐标触点时间
     * @return 是否触摸在指定view外
     */
    private boolean isTouchOutside(View view, MotionEvent motionEvent) {
        // Only an EditText with focus counts; for any other view, or none, the touch is treated as
        // inside and the keyboard stays.
        if (view == null || !(view instanceof EditText)) {
            return false;
        }
        int[] leftTop = {0, 0};
        // 获取输入框当前的location位置
        view.getLocationInWindow(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        int bottom = top + view.getHeight();
        int right = left + view.getWidth();
        // The bounds are strict, so a touch exactly on an edge counts as outside. Example:
        // EditText at left 100, top 400, width 500, height 80 gives right 600 and bottom 480; a
        // touch at (50, 420) fails x > 100 and returns true.
        return !((motionEvent.getX() > left) && (motionEvent.getX() < right)
                && (motionEvent.getY() > top) && (motionEvent.getY() < bottom));
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_normal_entering);
        // Views must be bound before initData uses txtTitle, ll and the buttons.
        ButterKnife.bind(this);
        // Registration pairs with the unregister in onDestroy; between them getMessage receives
        // StringModel events.
        EventBus.getDefault().register(this);

        loadingDialog = new LoadingDialog(this, 0, false, false);

        // The activity is passed as both the context and the callback that receives finishPage,
        // showToast and showErrorMessage.
        presenter = new RecordFormPresenter(this, this);
    }

    private void exitIfNotReady() {
        // If the presenter reports it handled back itself, the page stays open.
        if (presenter.onBackPressed()) return;
        // With unsaved data the page is not closed here, so leaving depends on the presenter.
        if (!presenter.hasUnsavedData()) finish();
    }

    @Override
    protected void initData() {
        initKeyboardListener();

        Intent intent = getIntent();

        // 页面标识
        pageTag = intent.getStringExtra("pageTag");

        txtTitle.setText(intent.getStringExtra("comefrom"));
        // pageTag may be null when the extra is missing; the presenter receives it unchanged along
        // with the containers it fills.
        presenter.initForm(pageTag, enteringLl, titleBar);

        imgbtnLeft.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    /**
     * 初始化软键盘隐藏监听
     */
    private void initKeyboardListener() {
        // 初始化屏幕高度
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        // Example: on a 1920-pixel screen the threshold is 640, so the layout must shrink or grow
        // by more than 640 pixels to flip keyboardShown.
        keyboardThreshold = screenHeight / 3;
        ll.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A zero bottom means the first layout pass, which has nothing to compare against.
                // Example: bottom going from 1800 to 1000 shrinks by 800, over 640, so the
                // keyboard is taken as shown.
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyboardThreshold) {
                    keyboardShown = true;
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyboardThreshold) {
                    keyboardShown = false;
                }
            }
        });
    }

    @Override
    public void showWarning(String message) {
        // nothing to do
    }

    @Override
    public void finishPage() {
        // Shows the loading dialog; no hint is passed, so obj stays null.
        postResult(null, ActivityHandler.SHOW_LOADING);
    }

    @Override
    public void showToast(String message) {
        postResult(message, ActivityHandler.HIDE_LOADING_SUCCESS);
    }

    @Override
    public void showErrorMessage(String message) {
        postResult(message, ActivityHandler.HIDE_LOADING_FAILED);
        // The dialog is dismissed here at once as well as later in the handler; the handler's null
        // check and dismiss handle the second call.
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first press of back is handled and consumed here;
        // repeats and other actions go to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {

            // Title-bar back and hardware back both go through the same exit check.
            exitIfNotReady();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // 获得当前得到焦点的View，一般情况下就是EditText
                View v = getCurrentFocus();
                // Both conditions must hold: the keyboard must be believed open and the touch must
                // fall outside the focused EditText.
                if (keyboardShown && isTouchOutside(v, motionEvent)) {// 隐藏键盘
                    hideKeyboard(v.getWindowToken());

                    // 这里不需要在把事件传递下去了
                    return false;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(StringModel model) {
        // Runs on the main thread, so the presenter can update its views directly.
        presenter.onStringSelected(model);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_left:
                exitIfNotReady();
                break;
            case R.id.btn_submit:
                // Only the exact tag "001" selects the first tracking event; null or any other tag
                // selects the second.
                if ("001".equals(pageTag)) {
                    EventTracker.trackEvent("2128", "cxnc", null);
                } else {
                    EventTracker.trackEvent("2130", "cxnc", null);
                }

                // Submission is left to the presenter, which reports back through the callback
                // methods above.
                presenter.submit();
                break;
            default:
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
