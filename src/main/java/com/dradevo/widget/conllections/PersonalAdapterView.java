/*
 * A RelativeLayout row for one collection. After inflation it finds its name, date, count and more
 * views, and setData fills them from a FiveParamModel. Tapping the more icon toggles a popup with
 * three actions (iv_grabish, hebing, iv_share), and each action logs an EventTracker event before
 * passing the row position from setPosition to the OperationListener. The listener is called
 * without a null check, so it must be set before any popup action is tapped.
 */
package com.dradevo.widget.conllections;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.manager.EventTracker;
import com.dradevo.model.FiveParamModel;
import com.privizo.utils.base.DateUtils;

import java.util.Date;

public class PersonalAdapterView extends RelativeLayout implements View.OnClickListener {
    private TextView nameView;
    private TextView dateView;
    private ImageView moreView;
    private TextView countView;
    private FiveParamModel model;
    private int popupWidth;
    private int popupHeight;
    private PopupWindow popupWindow;
    OperationListener operationListener;
    private int position;
    public PersonalAdapterView(Context context) {
        super(context);
    }

    public PersonalAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 显示或关闭PopupWindow
     */
    private void showPopup(View view) {
        // The popup is built once, on first use, and reused; its three action views send their
        // clicks to this view's onClick.
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 生成一个popupwindow的布局
            View popupwindow = inflater.inflate(R.layout.layout_more, null, false);
            // 生成一个popupWindow，第二个参数为宽度，第三个为高度
            popupWindow = new PopupWindow(popupwindow, LayoutParams.WRAP_CONTENT,getResources().getDimensionPixelOffset(R.dimen.px_72));
            // 动画效果
            popupWindow.setAnimationStyle(R.style.popwin_anim_style);
            // Outside touches dismiss a PopupWindow only when it has a background, so an empty
            // BitmapDrawable is set for that.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            // measure(0, 0) passes UNSPECIFIED specs, which gives the content's natural size used
            // for the offsets below.
            popupwindow.measure(0, 0);
            popupWidth = popupwindow.getMeasuredWidth(); // 获取popupwindow宽度
            popupHeight = popupwindow.getMeasuredHeight(); // 获取popupwindow的高度
            Log.e("=Height=",popupHeight+"");
            // 设置popupwindow里面的控件
            View contentView = popupWindow.getContentView();
            TextView iv_grabish = (TextView) contentView
                    .findViewById(R.id.iv_grabish);

            TextView iv_hebing=(TextView)contentView
                    .findViewById(R.id.hebing);
            TextView iv_share = (TextView) contentView
                    .findViewById(R.id.iv_share);
            iv_grabish.setOnClickListener(this);
            iv_hebing.setOnClickListener(this);
            iv_share.setOnClickListener(this);
        }

        // 判断是否弹出popupWindow
        if (popupWindow.isShowing()) {
            popupWindow.dismiss(); // 关闭
        } else {
            // This local holds the anchor's height and hides the position field here.
            int position = view.getHeight();
            // The x offset moves the popup left by its own width, and the y offset pulls it up to
            // sit about level with the anchor: with an anchor 40 px tall, a popup 72 px tall and
            // px_10 = 10, it moves up (40+72+10)/2 = 61 px.
            popupWindow.showAsDropDown(view,-popupWidth,-(position+popupHeight+getResources().getDimensionPixelOffset(R.dimen.px_10))/2);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.more:
                EventTracker.trackEvent("1110","cxnc",null);
                showPopup(view);
                break;
            case R.id.iv_grabish:
                EventTracker.trackEvent("1101","cxnc",null);
                operationListener.onGrabish(position);
                // Called with the tapped popup item while the popup is showing, so this call
                // dismisses it.
                showPopup(view);
                break;
            case R.id.iv_share:
                EventTracker.trackEvent("1103","cxnc",null);
                operationListener.onShare(position);
                showPopup(view);
                break;
            case R.id.hebing:
                EventTracker.trackEvent("1099","cxnc",null);
                operationListener.onMerge(position);
                showPopup(view);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = (TextView) findViewById(R.id.tv_name);
        dateView = (TextView) findViewById(R.id.tv_date);
        moreView = (ImageView) findViewById(R.id.more);
        countView = (TextView) findViewById(R.id.collection_num_tv);
    }

    public void setData(FiveParamModel model) {
        this.model = model;
        if (this.model!=null) {
            nameView.setText(this.model.getSecondPara());
            // fourthPara is parsed as epoch milliseconds and thirdPara as an int; non-numeric text
            // throws NumberFormatException.
            dateView.setText(DateUtils.formatDate(new Date(Long.parseLong(this.model.getFourthPara())), "yyyy/MM/dd HH:mm"));
            // Counts above 999 are capped for display: 1200 shows "999+", while 999 shows "999".
            if (Integer.parseInt(this.model.getThirdPara())>999){
                countView.setText("999+");
            }else {
                countView.setText(this.model.getThirdPara()+"");
            }
            // The more icon gets its listener only for a non-null model; a null model leaves the
            // views as they were.
            moreView.setOnClickListener(this);;
        }
    }

    public void setOnOperationListener(OperationListener listener) {
        this.operationListener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }
    /**
     * Each callback receives the row index set through setPosition.
     */
    public interface OperationListener {
        void onGrabish(int position);
        void onShare(int position);
        void onMerge(int position);
    }
}
