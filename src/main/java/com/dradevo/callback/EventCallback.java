package com.dradevo.callback;

import android.os.Message;

import com.dradevo.model.event.StringModel;

/**
 * 用于事件的回调
 */
public interface EventCallback {
    /**
     * 处理StringModel的回调接口
     *
     * @param stringModel 事件数据
     */
    void onStringEvent(StringModel stringModel);

    /**
     * Takes no data at all, unlike the other callbacks here.
     */
    void onStart2();

    /**
     * 使用handler的回调消息
     *
     * @param msg handler传回的消息
     */
    void onMessage(Message msg);

    /**
     * 是否处于激活状态
     */
    boolean isActive();
}
