/*
 * Declares the read operations for cattle data: survey info, cattle and calf lists filtered by key
 * and value arrays, a single cattle state record, and parameter lists returned as TenParamModel or
 * FiveParamModel records, selected by type, code, kind, name or parent or by a fixed category.
 */
package com.dradevo.data.cattle;

import com.dradevo.model.CalveModel;
import com.dradevo.model.CattleModel;
import com.dradevo.model.CattleSt;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.TenParamModel;
import com.dradevo.protocol.NiuQunSurveyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 牛只数据源接口
 * 统一对外提供牛只相关的数据获取能力。
 */
public interface CattleDataSource {
    /**
     * 查询牛只调查信息列表
     */
    ArrayList<NiuQunSurveyInfo> getSurveyInfos();

    /**
     * 按条件查询牛只列表
     *
     * @param searchKey   检索字段
     * @param searchValue 检索值
     */
    ArrayList<CattleModel> getCattleList(String[] searchKey, String[] searchValue);

    /**
     * 按条件查询犊牛列表
     *
     * @param searchKey   检索字段
     * @param searchValue 检索值
     */
    ArrayList<CalveModel> getCalveList(String[] searchKey, String[] searchValue, String[] whereNot);

    /**
     * 按类型查询十条目参数
     *
     * @param param 查询类型
     */
    List<TenParamModel> getTenParamsByType(int param);

    /**
     * Selects ten-parameter records by a string code, where getTenParamsByType selects them by an
     * int.
     */
    List<TenParamModel> getTenParamsByCode(String code);

    /**
     * 查询牛只状态信息
     *
     * @param colName  字段名列表
     * @param colValue 字段值列表
     */
    CattleSt getCattleState(String[] colName, String[] colValue);

    List<TenParamModel> getBreedTenParams();

    List<TenParamModel> getTenParamsByKind(int kind);

    List<TenParamModel> getTenParamsByName(String name);

    List<TenParamModel> getSexTenParams();

    List<TenParamModel> getTenParamsByParent(String parent);

    /**
     * Takes column names and values in the same form as getCattleState, but returns a list of
     * calves instead of one state record.
     */
    List<CalveModel> getCalvesByFilter(String[] colName, String[] colValue);

    List<TenParamModel> getStatusTenParams();

    List<TenParamModel> getTypeTenParams();

    List<FiveParamModel> getMilkParams();

    List<FiveParamModel> getHealthParams();

    List<FiveParamModel> getBreedParams();

    List<FiveParamModel> getFeedParams();
}
