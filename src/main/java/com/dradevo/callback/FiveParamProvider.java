package com.dradevo.callback;

import com.dradevo.model.FiveParamModel;

import java.util.List;

/**
 * 五参数数据的回调接口
 */
public interface FiveParamProvider {
    /**
     * 获取五参数数据
     */
    List<FiveParamModel> getModels();

    /**
     * 设置状态
     *
     * @param b 状态
     */
    void setLoading(boolean b);
}
