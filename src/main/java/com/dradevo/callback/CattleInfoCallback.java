package com.dradevo.callback;

import com.privizo.innobase.model.BarnInfo;

/**
 * 牛信息的回调接口
 */
public interface CattleInfoCallback {

    /**
     * 设置牛信息
     *
     * @param index     下标的位置
     * @param val       更改的值
     * @param barnInfos 栏位信息
     */
    void setCattleInfo(int index, int val, BarnInfo barnInfos);

    /**
     * 设置字符串值
     *
     * @param val   更改的值
     * @param index 下标的位置
     */
    void setString(String val, int index);
}
