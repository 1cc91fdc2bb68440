/*
 * Sends fodder lookup and delete requests by handing CloudApi.post an endpoint path, the callback
 * and one fodderId key-value pair.
 */
package com.dradevo.manager;

import com.dradevo.external.MyRequestCallBack;

/**
 * 饲料详情与删除的请求（与 CloudApi 同一服务器、同一参数规则）
 */
public class RequestManager {

    public static void queryFodder(String fodderId, MyRequestCallBack<String> cb) {
        CloudApi.post("api/feed/fodder", cb, "fodderId", fodderId);
    }

    public static void deleteFodder(String fodderId, MyRequestCallBack<String> cb) {
        CloudApi.post("api/feed/deleteFodder", cb, "fodderId", fodderId);
    }
}
