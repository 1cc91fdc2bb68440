/*
 * Bundles a return status with two lists, collection info and per-cattle collection replies, into
 * one reply object with getters and setters.
 */
package com.dradevo.protocol;

import com.dradevo.model.CollectionCattleResp;
import com.dradevo.model.CollectionInfoModel;

import java.util.List;

/**
 * 所有数据收集实体类总的Model
 */
public class CollectionLists {

    private String return_sts;

    /**
     * Both lists stay null until set, so a caller reading a reply that lacks them gets null rather
     * than an empty list.
     */
    private List<CollectionInfoModel> collectionInfoList;

    private List<CollectionCattleResp> collectionCattleRespList;

    public List<CollectionCattleResp> getCollectionCattleRespList() {
        return collectionCattleRespList;
    }

    public List<CollectionInfoModel> getCollectionInfoList() {
        return collectionInfoList;
    }



    public String getReturn_sts() {
        return return_sts;
    }

    public void setCollectionCattleRespList(List<CollectionCattleResp> collectionCattleRespList) {
        this.collectionCattleRespList = collectionCattleRespList;
    }

    public void setCollectionInfoList(List<CollectionInfoModel> collectionInfoList) {
        this.collectionInfoList = collectionInfoList;
    }



    public void setReturn_sts(String return_sts) {
        this.return_sts = return_sts;
    }



    @Override
    public String toString() {
        // Lists print through their own toString, so the output grows with the number of entries.
        return "CollectionLists{" +
                "return_sts='" + return_sts + '\'' +
                ", collectionInfoList=" + collectionInfoList +
                ", collectionCattleRespList=" + collectionCattleRespList +
                '}';
    }
}
