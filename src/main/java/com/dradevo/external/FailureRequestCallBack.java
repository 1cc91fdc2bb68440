/*
 * Callback for network requests whose caller handles only the failure case.
 */
package com.dradevo.external;

import com.lidroid.xutils.exception.HttpException;

/**
 * 只关心失败的网络请求回调
 */
public interface FailureRequestCallBack {
    void onFailure(HttpException error, String msg);
}
