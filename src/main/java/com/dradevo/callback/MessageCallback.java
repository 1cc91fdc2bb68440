package com.dradevo.callback;

/**
 * 显示文字信息的接口
 */
public interface MessageCallback {
    /**
     * 显示文字信息
     *
     * @param msg 显示的内容
     */
    void showText(String msg);

    /**
     * 带标识显示文字信息
     *
     * @param msg 显示的内容
     */
    void showTextWithFlag(String msg, boolean flag);
}
