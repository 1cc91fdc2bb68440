package com.dradevo.callback;

/**
 * 标识刷新的回调接口
 */
public interface RefreshCallback {
    /**
     * 发起刷新请求
     */
    void refreshs();
}
