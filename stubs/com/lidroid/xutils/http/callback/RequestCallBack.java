// Stands in for xUtils 2 (com.lidroid.xutils), which no registry serves.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** Callbacks of HttpUtils.send, all delivered on the main thread. */
public abstract class RequestCallBack<T> {
    public void onStart() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /** error.getExceptionCode() is the HTTP status (>= 300), or 0 when the request did not get an answer. */
    public abstract void onFailure(HttpException error, String msg);

    public void onCancelled() {
    }
}
