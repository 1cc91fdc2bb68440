package com.selritro.inner.internet;

/**
 * 回调函数接口
 */
public interface HttpFaliureResponse {
    //只有不返回200的情况下才会回调
    public void getFalureConnectionCode(int responseCode);
}
