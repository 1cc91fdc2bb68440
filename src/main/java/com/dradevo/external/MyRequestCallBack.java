/*
 * Four-stage request callback. CloudApi relays xUtils start, progress, success and failure to it,
 * while its blocking calls invoke only onSuccess or onFailure.
 */
package com.dradevo.external;

import com.lidroid.xutils.exception.HttpException;

/**
 * 网络请求回调（CloudApi 把 xUtils 的回调转交到这里），onSuccess 收到的是响应正文字符串
 */
public interface MyRequestCallBack<T> {
    void onStart();

    void onLoading(long total, long current, boolean isUploading);

    void onSuccess(T result);

    void onFailure(HttpException error, String msg);
}
