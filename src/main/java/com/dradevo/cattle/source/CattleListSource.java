/*
 * Declares the queries a cattle list screen uses to get rows as TenParamModel lists: cattle over
 * an age threshold, cattle looked up by ids, cattle at a parity threshold, open and long-open
 * cattle, and cattle with due dates.
 */
package com.dradevo.cattle.source;

import com.dradevo.model.TenParamModel;

import java.util.List;

public interface CattleListSource {
    /**
     * 获取月龄达到设定值(默认24)的牛只
     */
    List<TenParamModel> getCattleOverAge(int page, int pageSize);

    /**
     * 根据牛只id获取牛只列表
     * @param cattleIds cattleIds
     */
    List<TenParamModel> getCattleByIds(int page, String[] cattleIds);

    List<TenParamModel> getThirdParityCattle(int page, int pageSize);

    List<TenParamModel> getOpenCattle(int page, int pageSize);

    List<TenParamModel> getLongOpenCattle(int page, int pageSize);

    List<TenParamModel> getDueCattle(int page, int pageSize);
}
