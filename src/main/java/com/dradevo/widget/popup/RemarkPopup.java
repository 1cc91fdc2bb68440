/*
 * Shows a full-width remark menu of the given height, with three remark rows, a cancel row and a
 * surrounding container, and reports the tapped row through a PositionCallback. initViews finds
 * these views and gives each one its own click listener. That listener maps the first, second and
 * third rows to 1, 2 and 3 and cancel to 0, then dismisses. Tapping the container dismisses
 * without calling back. setListener can be called at any time because each click checks for a null
 * listener first.
 */
package com.dradevo.widget.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dradevo.R;
import com.dradevo.callback.PositionCallback;

/**
 * 备注,开窗
 */
public class RemarkPopup extends BasePopup {
    RelativeLayout container;
    private LinearLayout cancelRemark, firstRemark, secondRemark, thirdRemark;
    private PositionCallback listener;

    public RemarkPopup(Activity context, int h) {
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, h);
    }

    /**
     * 在锚点视图上方显示
     */
    public void showAbove(View view) {
        // Places the popup's left edge at the anchor's screen x and its top at the anchor's screen
        // y minus the popup height, so the popup's bottom edge meets the anchor's top. For
        // example, an anchor at y 800 with height 300 puts the popup at y 500.
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, loc[0], loc[1] - popupWindow.getHeight());
    }

    @Override
    protected void onShown(View contentView, PopupWindow popupWindow) {

    }

    public void setListener(PositionCallback listener) {
        this.listener = listener;
    }

    /**
     * Left empty because initViews attaches every click listener itself.
     */
    @Override
    protected void bindListeners() {
    }

    @Override
    protected void initViews() {
        firstRemark = (LinearLayout) findView(R.id.ll_first_remark);
        secondRemark = (LinearLayout) findView(R.id.ll_second_remark);
        thirdRemark = (LinearLayout) findView(R.id.ll_third_remark);
        cancelRemark = (LinearLayout) findView(R.id.ll_cancle_remark);
        container = (RelativeLayout) findView(R.id.rl_container);
        firstRemark.setOnClickListener(new RemarkClickListener());
        secondRemark.setOnClickListener(new RemarkClickListener());
        thirdRemark.setOnClickListener(new RemarkClickListener());
        cancelRemark.setOnClickListener(new RemarkClickListener());
        container.setOnClickListener(new RemarkClickListener());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_item_remark;
    }

    @Override
    protected void initData() {

    }


    class RemarkClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_first_remark:
                    // Without a listener the row still dismisses the popup; only the callback is
                    // skipped.
                    if (listener != null) {
                        listener.onPosition(1);
                    }
                    popupWindow.dismiss();
                    break;
                case R.id.ll_second_remark:
                    if (listener != null) {
                        listener.onPosition(2);
                    }
                    popupWindow.dismiss();
                    break;
                case R.id.ll_third_remark:
                    if (listener != null) {
                        listener.onPosition(3);
                    }
                    popupWindow.dismiss();
                    break;
                case R.id.ll_cancle_remark:
                    if (listener != null) {
                        listener.onPosition(0);
                    }
                    popupWindow.dismiss();
                    break;
                // The container only dismisses, so a tap outside the rows reports no position.
                case R.id.rl_container:
                    popupWindow.dismiss();
                    break;
            }
        }
    }
}
