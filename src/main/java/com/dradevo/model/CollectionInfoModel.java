/*
 * Maps one row of COLLECTION_INFO, a named collection tied to a user ID, for the xUtils database
 * layer. COLLECTION_ID is the primary key through @Id. getIdUniqueSql builds its condition on that
 * one column, so the condition matches at most one row. getComparisonTime reports lastUpTime
 * through the AbstractModel contract.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "COLLECTION_INFO")
public class CollectionInfoModel extends AbstractModel {

    @Id(column = "COLLECTION_ID")
    public String collectionId;

    @Column(column = "COLLECTION_NAME")
    public String collectionName;

    @Column(column = "OPERATION_TYPE")
    public String operationType;

    /**
     * USER_ID, CREATE_TIME, LAST_UP_TIME and DEL_FLG are all NOT NULL columns. Of these fields,
     * only userId is a reference type that can be null on the Java side, and saving while it is
     * null fails the constraint.
     */
    @Column(column = "USER_ID")
    @NotNull
    public String userId;

    @Column(column = "CREATE_TIME")
    @NotNull
    public long createTime;

    @Column(column = "LAST_UP_TIME")
    @NotNull
    public long lastUpTime;

    @Column(column = "DEL_FLG")
    @NotNull
    public int delFlg;

    public String getCollectionId() {
        return collectionId;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDelFlg() {
        return delFlg;
    }

    public long getLastUpTime() {
        return lastUpTime;
    }

    public String getOperationType() {
        return operationType;
    }

    public String getUserId() {
        return userId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDelFlg(int delFlg) {
        this.delFlg = delFlg;
    }

    public void setLastUpTime(long lastUpTime) {
        this.lastUpTime = lastUpTime;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Example: collectionId A'1 gives COLLECTION_ID = 'A''1', so the embedded quote does not end
     * the literal early.
     */
    @Override
    public String getIdUniqueSql() {
        // single quotes are doubled so the value stays inside the SQL literal
        return "COLLECTION_ID = '" + String.valueOf(collectionId).replace("'", "''") + "'";
    }

    /**
     * Returns lastUpTime unchanged, so a model that was never given a time compares as 0.
     */
    @Override
    public long getComparisonTime() {
        return lastUpTime;
    }

    @Override
    public String toString() {
        return "CollectionInfoModel{" +
                "collectionId='" + collectionId + '\'' +
                ", collectionName='" + collectionName + '\'' +
                ", operationType='" + operationType + '\'' +
                ", userId='" + userId + '\'' +
                ", createTime=" + createTime +
                ", lastUpTime=" + lastUpTime +
                ", delFlg=" + delFlg +
                '}';
    }
}
