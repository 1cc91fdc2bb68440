package com.dradevo.callback;

import android.view.View;
import android.widget.CheckBox;

/**
 * 跳转页面时的接口
 */
public interface PageJumpCallback {
    /**
     * 选择复选框时
     *
     * @param view 所选择的控件
     * @param b    选中选项状态
     */
    void onViewChecked(View view, boolean b);

    /**
     * 选择复选框时的复选框
     *
     * @param checkBox 复选框
     */
    void onCheckBoxBound(CheckBox checkBox, View view);

    /**
     * 跳转页面时
     *
     * @param view 所选择的控件
     */
    void jumpToNextPageCallBack(View view);
}
