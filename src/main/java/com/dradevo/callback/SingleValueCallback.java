package com.dradevo.callback;

/**
 * 返回一个值的接口
 */
public interface SingleValueCallback {
    /**
     * 返回一个值的回调
     *
     * @param value 返回的值
     */
    void onValue(String value);
}
