/*
 * Base for popups built on a PopupWindow. The constructor runs init, which inflates the subclass
 * layout and creates and configures the window. It then calls the subclass hooks for views,
 * listeners and data in a fixed order. show places the window at a location the subclass may
 * supply, and it tells the hosting activity through ActionCallback when the window opens; the
 * dismiss listener tells it when the window closes. dispatchClick instead drops the window just
 * below an anchor view, and the click handler recolors a clicked view and then calls onShown after
 * a short delay.
 */
package com.dradevo.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dradevo.R;
import com.dradevo.callback.ActionCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The suppressed lint check concerns backgroundMap, a HashMap keyed by Integer view ids.
 */
@SuppressLint("UseSparseArrays")
public abstract class BasePopup implements View.OnClickListener {
    protected PopupWindow popupWindow;
    protected View contentView;
    /**
     * -2 equals ViewGroup.LayoutParams.WRAP_CONTENT, but the constructor always overwrites both
     * sizes with its arguments.
     */
    protected int popupWidth = -2;
    protected int popupHeight = -2;
    protected Activity activity;
    private String canonicalName;
    /**
     * Maps a view id to a background drawable resource that onClick applies to the clicked view.
     * It is created empty in createWindow, and ids missing from it fall back to
     * getBackgroundColor.
     */
    protected Map<Integer, Integer> backgroundMap;
    protected boolean animationEnabled;
    /**
     * Read by showDelayed: when true, the window is dismissed before onShown runs.
     */
    protected boolean dismissBeforeShow = true;

    /**
     * The subclass hooks run inside this call, before the subclass's own field initializers and
     * constructor body. So initViews, bindListeners, initData and onAfterInit must not rely on
     * fields the subclass sets itself.
     */
    public BasePopup(Activity activity, int width, int height) {
        this.activity = activity;
        this.popupWidth = width;
        this.popupHeight = height;
        init();
    }

    /**
     * Runs 100 ms after the click, on the anchor's message queue. The window is dismissed first
     * only when dismissBeforeShow is set, and then onShown gets the anchor and the window.
     */
    private void showDelayed(final View anchor) {
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dismissBeforeShow) popupWindow.dismiss();
                onShown(anchor, popupWindow);
            }
        }, 100);
    }

    /**
     * Order matters: the window and contentView must exist before initViews looks up views. The
     * base dismiss listener is installed before bindListeners, so a subclass can replace it there.
     */
    private void init() {
        createWindow();
        initViews();
        setupDismiss();
        initData();
        onAfterInit();
        applyAnimation();
    }

    private void setupDismiss() {
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (activity instanceof ActionCallback) {
                    ((ActionCallback) activity).onCancel();
                }
            }
        });
        bindListeners();
    }

    private String getClassName() {
        // Computed once from the runtime class and cached; an empty cached value also counts as
        // unset.
        if (TextUtils.isEmpty(canonicalName)) canonicalName = getClass().getCanonicalName();
        return canonicalName;
    }

    protected ViewGroup inflateLayout(int resId, ViewGroup root, boolean attach) {
        return (ViewGroup) activity.getLayoutInflater().inflate(resId, root, attach);
    }

    /**
     * Unchecked cast, so T is decided by the caller's assignment. A mismatched type fails with
     * ClassCastException at that assignment.
     */
    protected <T> T findView(int resId){
        return (T) contentView.findViewById(resId);
    }

    /**
     * Acts only when animationEnabled is true; createWindow already sets the same style
     * unconditionally.
     */
    protected void applyAnimation() {
        if (animationEnabled) {
            popupWindow.setAnimationStyle(R.style.listPopAnimation);
        }
    }

    /**
     * From API 24 the window is placed by absolute screen position, with x at 0 and y at the
     * anchor's bottom edge. Example: an anchor at y 300 with height 100 opens at y 400. On API 25
     * the height is also set to the display height minus 400, which is 1520 on a 1920-pixel
     * display. Older versions use showAsDropDown.
     */
    public void dispatchClick(View anchor) {
        if (Build.VERSION.SDK_INT >= 24) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            if (Build.VERSION.SDK_INT == 25) {
                WindowManager wmManager = (WindowManager) this.popupWindow.getContentView().getContext().getSystemService(Context.WINDOW_SERVICE);
                Display display = wmManager.getDefaultDisplay();
                this.popupWindow.setHeight(display.getHeight() - location[1] - anchor.getHeight() + 0);
            }
            this.popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1] + anchor.getHeight() + 0);
        } else {
            this.popupWindow.showAsDropDown(anchor);
        }
    }

    protected abstract void onShown(View anchor, PopupWindow window);

    protected void onAfterInit() {

    }


    public void setAnimation(int res) {
        popupWindow.setAnimationStyle(res);
    }

    protected abstract void bindListeners();

    protected abstract void initViews();

    /**
     * Called from init before initViews. The transparent ColorDrawable together with the focusable
     * and outside-touchable flags gives the default behavior where a touch outside the window
     * closes it.
     */
    protected void createWindow() {
        backgroundMap = new HashMap<>();
        this.popupWindow = createPopupWindow();
        popupWindow.setAnimationStyle(R.style.listPopAnimation);
        PopupWindow window = this.popupWindow;
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
    }

    /**
     * Inflates the layout only if contentView is still null, so a subclass may set contentView
     * itself first. The window takes the sizes passed to the constructor.
     */
    protected PopupWindow createPopupWindow() {
        if (contentView == null) {
            contentView = inflateLayout(getLayoutId(), null, true);
        }
        return new PopupWindow(contentView, popupWidth, popupHeight);
    }

    protected abstract int getLayoutId();

    public View getContentView(){
        return contentView;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    protected abstract void initData();

    /**
     * -1 means no color, and onClick then leaves the view's background unchanged.
     */
    protected int getBackgroundColor() {
        return -1;
    }

    /**
     * Sequence: the beforePrepare hook runs, the position comes from createPosition, an
     * ActionCallback activity gets onConfirm, and then showAtLocation opens the window. A null
     * anchor falls back to the decor view. Focus is turned off after showing, and update applies
     * that change to the open window.
     */
    public void show() {
        beforePrepare();
        PopupLocation position = createPosition();
        if (activity instanceof ActionCallback) {
            ((ActionCallback) activity).onConfirm();
        }
        position.anchor = position.anchor == null ? activity.getWindow().getDecorView() : position.anchor;
        PopupWindow window = this.popupWindow;
        window.showAtLocation(position.anchor, position.gravity, position.offsetX, position.offsetY);
        window.setFocusable(false);
        window.update();
        // Posted rather than called directly, so onShowFinished runs after show returns, from the
        // anchor's UI queue.
        position.anchor.post(new Runnable() {
            @Override
            public void run() {
                onShowFinished();
            }
        });

    }

    protected void onShowAnimationEnd() {

    }

    public void dismiss() {
        dismissWindow();
    }

    protected void dismissWindow() {
        this.popupWindow.dismiss();
    }

    /**
     * A view id found in backgroundMap takes precedence over getBackgroundColor. Either way,
     * showDelayed is then scheduled for the clicked view.
     */
    @Override public void onClick(View v) {
        Log.e("==POponClick==","onClick");
        Integer background = backgroundMap.get(v.getId());
        if (background != null) v.setBackgroundResource(background);
        else {
            int color = getBackgroundColor();
            if (color != -1)
                v.setBackgroundColor(color);
        }
        showDelayed(v);
    }

    protected void beforePrepare() {

    }

    protected void onShowFinished() {
        onShowAnimationEnd();
    }

    /**
     * Default placement is centered over the activity's decor view with no offset.
     */
    protected PopupLocation createPosition() {
        return new PopupLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Holds the placement used by show. The anchor stays null unless the four-argument constructor
     * is used, and gravity defaults to NO_GRAVITY.
     */
    protected class PopupLocation {
        public View anchor;
        public int gravity = Gravity.NO_GRAVITY;
        public int offsetX, offsetY;

        public PopupLocation(int offsetX, int offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

        public PopupLocation(int gravity, int offsetX, int offsetY) {
            this(offsetX, offsetY);
            this.gravity = gravity;
        }

        public PopupLocation(View anchor, int gravity, int offsetX, int offsetY) {
            this(gravity, offsetX, offsetY);
            this.anchor = anchor;
        }
    }
}
