package com.selritro.inner.internet;

import java.io.InputStream;

/**
 * 请求协议
 */
public interface HttpSuccessResponse {
    //  http连接成功回调
    public void successCallBack(InputStream inputStream);
}
