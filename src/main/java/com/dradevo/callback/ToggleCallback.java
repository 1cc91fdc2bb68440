package com.dradevo.callback;

/**
 * 设置状态的接口
 */
public interface ToggleCallback {

    /**
     * 更新对应的状态
     */
    void update();

    /**
     * 对当前的状态进行设置
     *
     * @param selected 新设置的状态
     */
    void setChecked(boolean selected);
}
