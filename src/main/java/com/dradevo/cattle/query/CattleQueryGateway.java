package com.dradevo.cattle.query;

import android.content.Context;

import com.dradevo.callback.Refreshable;
import com.dradevo.model.FiveParamModel;
import com.dradevo.mvp.model.CattleQueryModel;

import java.util.List;

/**
 * 牛查询网关抽象类
 */
public abstract class CattleQueryGateway {

    /**
     * 根据牛号查询牛对象
     * @param context
     * @param editNo
     * @return
     */
    public abstract CattleQueryModel findCattleByNo(Context context, String editNo);

    /**
     * 查询牛信息列表
     * @param context
     * @return
     */
    public abstract List<FiveParamModel> getCattleInfoList(Context context);

    /**
     * 查询牛集合
     * @param context
     * @return
     */
    public abstract List<CattleQueryModel> getCollectionCattleList(Context context, String collectionId, String condition);

    /**
     * 保存集合牛信息
     * @param currentTime
     * @param collectionId
     * @param result
     * @param view
     */
    public abstract void saveCollectionCattle(long currentTime, String collectionId,List<CattleQueryModel> result, Refreshable view);

    /**
     * 清理集合牛数据
     * @param collectionId
     */
    public abstract void clearCollection(String collectionId, Refreshable view);

    /**
     * 按条件替换集合
     * @param collectionId
     * @param condition
     */
    public abstract void replaceCollection(String collectionId, String condition, Refreshable view);

    /**
     * 更新集合的范围
     * @param collectionId
     * @param resultList
     */
    public abstract void updateCollectionCattles(String collectionId,
                                                 List<CattleQueryModel> resultList, Refreshable view);

    /**
     * 查询集合中牛的牛舍信息
     * @param context
     * @return
     */
    public abstract List<FiveParamModel> getBarnList(Context context, String collectionId, String condition);

    /**
     * 查询集合中牛的胎次信息
     * @param context
     * @return
     */
    public abstract List<FiveParamModel> getBreedList(Context context, String collectionId, String condition);

}
