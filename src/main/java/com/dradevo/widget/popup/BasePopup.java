/*
 * Wraps an Android PopupWindow whose content is inflated from a layout chosen by the subclass,
 * with the setup steps left to subclass hooks. The constructor runs init, which creates the
 * window, then calls initViews, installs the dismiss listener and bindListeners, then initData,
 * onAfterInit and applyAnimation in that order. Because this happens inside the constructor, the
 * overrides run before any subclass field initializers or constructor body. show calls
 * beforePrepare, places the window according to a PopupPosition and posts onShowFinished. Showing
 * and dismissing notify the activity when it implements ActionCallback.
 */
package com.dradevo.widget.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.dradevo.R;
import com.dradevo.callback.ActionCallback;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public abstract class BasePopup implements View.OnClickListener {
    protected Activity activity;

    protected PopupWindow popupWindow;

    protected View contentView;
    private String canonicalName2;
    /**
     * These defaults are overwritten by the constructor before init runs, so createPopupWindow
     * sees the caller's size.
     */
    protected int width = LayoutParams.WRAP_CONTENT;

    protected int height = LayoutParams.WRAP_CONTENT;


    /**
     * Maps a view id to the background resource applied when that view is clicked; it is created
     * empty in createWindow.
     */
    protected Map<Integer, Integer> backgroundResIds;


    /**
     * When true, each click routed through onClick closes the window after the delay.
     */
    protected boolean dismissOnClick = true;


    protected boolean animated;

    public BasePopup(Activity activity, int width, int height) {
        this.activity = activity;
        this.width = width;
        this.height = height;
        // Hooks called from here run before the subclass constructor body, so they cannot use
        // values that constructor stores.
        init();
    }

    private void dispatchClick(final View view) {
        // The 100 ms delay lets the background change made in onClick appear before the window
        // closes and onShown runs.
        view.postDelayed(new Runnable() {
            public void run() {
                if (dismissOnClick) {
                    popupWindow.dismiss();
                }
                // onShown receives the clicked view as its anchor and runs even when
                // dismissOnClick is false.
                onShown(view, popupWindow);
            }
        }, 100);
    }


    private void init() {
        // 0.创建PopupWindow
        createWindow();
        // 1.初始化控件
        initViews();
        // 2.设置Dismiss回调
        setupDismiss();
        // 3.加载相关数据
        initData();
        // 4.初始化之后处理
        onAfterInit();
        // 5.设置动画
        applyAnimation();
    }

    private void setupDismiss() {
        popupWindow.setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {
                // Only an activity that implements ActionCallback is told the popup closed; other
                // activities get no notice.
                if (activity instanceof ActionCallback) {
                    ((ActionCallback) activity).onCancel();
                }
            }

        });
        // bindListeners runs after initViews, so subclass listeners can use the views found there.
        bindListeners();
    }


    private String getClassName() {
        // Computed once and cached; an empty cached value is computed again.
        if (TextUtils.isEmpty(canonicalName2)) {
            canonicalName2 = this.getClass().getCanonicalName();
        }
        return canonicalName2;
    }

    protected ViewGroup inflateLayout(int layoutId, ViewGroup root, boolean attachToRoot) {
        LayoutInflater inflater = activity.getLayoutInflater();
        return (ViewGroup) inflater.inflate(layoutId, root, attachToRoot);
    }

    @SuppressWarnings("unchecked")
    public <T> T findView(int viewId) {
        // The cast is unchecked: a wrong target type fails with ClassCastException where the
        // result is assigned, and an id not in contentView yields null.
        return (T) contentView.findViewById(viewId);
    }

    protected void applyAnimation() {
        if (animated) {
            popupWindow.setAnimationStyle(R.style.listPopAnimation);
        }
    }

    protected abstract void onShown(View anchor, PopupWindow popupWindow);

    protected void onAfterInit() {

    }

    public void setAnimation(int res) {
        popupWindow.setAnimationStyle(res);
    }

    protected abstract void bindListeners();

    protected abstract void initViews();


    protected void createWindow() {
        backgroundResIds = new HashMap<Integer, Integer>();
        PopupWindow pop = this.createPopupWindow();
        popupWindow = pop;
        popupWindow.setAnimationStyle(R.style.listPopAnimation);
        // A color of 0 is fully transparent.
        pop.setBackgroundDrawable(new ColorDrawable(0));
        pop.setTouchable(true);
    }


    protected PopupWindow createPopupWindow() {
        // Inflates only once; a contentView set before this call is kept.
        if (contentView == null)
            contentView = inflateLayout(getLayoutId(), null, true);
        return new PopupWindow(contentView, width, height);

    }

    protected abstract int getLayoutId();

    public View getContentView() {
        return contentView;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }


    protected abstract void initData();


    protected int getBackgroundColor() {
        return Color.WHITE;
    }

    public void show() {
        beforePrepare();
        PopupPosition position = createPosition();
        // The activity's onConfirm runs before the window appears, on every show.
        if (activity instanceof ActionCallback) {
            ((ActionCallback) activity).onConfirm();
        }
        // A null parent falls back to the activity's decor view.
        position.parent = position.parent == null ? activity.getWindow().getDecorView() : position.parent;
        PopupWindow popwindow = this.popupWindow;
        popwindow.showAtLocation(position.parent, position.gravity,
                position.x, position.y);
        // Focus is turned off after showing, and update applies the changed flag to the window
        // already on screen.
        popwindow.setFocusable(false);
        popwindow.update();
        // Posting defers onShowFinished until the UI thread finishes its current work.
        position.parent.post(new Runnable() {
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
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        // With no entry for the view id and the default getBackgroundColor of WHITE, the
        // background is left unchanged. Only a map entry or a subclass returning another color
        // changes it.
        Integer backgroundResId = backgroundResIds.get(v.getId());
        if (backgroundResId != null) {
            v.setBackgroundResource(backgroundResId);
        } else {
            int bgColor = getBackgroundColor();
            if (bgColor != Color.WHITE) {
                v.setBackgroundColor(bgColor);
            }
        }
        dispatchClick(v);
    }


    protected void beforePrepare() {

    }

    protected void onShowFinished() {
        onShowAnimationEnd();
    }

    protected PopupPosition createPosition() {
        // Gravity.NO_GRAVITY is 0, so this centers the window in the decor view with no x or y
        // offset.
        return new PopupPosition(activity.getWindow().getDecorView(), Gravity.CENTER, Gravity.NO_GRAVITY, Gravity.NO_GRAVITY);
    }


    protected class PopupPosition {
        public int x;
        public int y;
        public int gravity = Gravity.NO_GRAVITY;
        public View parent;

        public PopupPosition(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public PopupPosition(int gravity, int x, int y) {
            this(x, y);
            this.gravity = gravity;
        }

        public PopupPosition(View parent, int gravity, int x, int y) {
            this(gravity, x, y);
            this.parent = parent;
        }
    }

}
