package com.dradevo.callback;

/**
 * 确定或取消某个状态时的接口
 */
public interface ActionCallback {
    /**
     * 确定按钮的回调
     */
    void onConfirm();

    /**
     * 取消按钮的回调
     */
    void onCancel();
}
