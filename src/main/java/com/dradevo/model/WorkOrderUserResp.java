/*
 * Maps the link between a work order and a user onto the WORKORDER_USER_RESP table, with a unique
 * index on that pair added after the table is created. Every annotated column is NOT NULL. The
 * getters and setters only copy fields, and getIdUniqueSql renders the pair as a WHERE clause.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A user can be linked to a given work order at most once. Inserting the same pair again is
 * rejected by the index.
 */
@Table(name="WORKORDER_USER_RESP",execAfterTableCreated="CREATE UNIQUE INDEX work_order_user_resp_index ON WORKORDER_USER_RESP(WORKORDER_ID,USER_ID)")
public class WorkOrderUserResp extends AbstractModel {

    /**
     * Has no annotation and no accessor; only toString reads it.
     */
    public int id;

    @Column(column = "WORKORDER_ID")
    @NotNull
    public String workOrderId;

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

    public long getCreateTime() {
        return createTime;
    }

    public int getDelFlg() {
        return delFlg;
    }

    @Override
    public String getIdUniqueSql() {
        // For workOrderId w1 and userId u2 this yields WORKORDER_ID = 'w1' and USER_ID = 'u2',
        // which the unique index limits to a single row.
        return "WORKORDER_ID = '" + workOrderId + "' and USER_ID = '" + userId + "'";
    }

    public long getLastUpTime() {
        return lastUpTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getWorkOrderId() {
        return workOrderId;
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

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWorkOrderId(String workOrderId) {
        this.workOrderId = workOrderId;
    }

    @Override
    public String toString() {
        return "WorkOrderUserResp{" +
                "id=" + id +
                ", workOrderId='" + workOrderId + '\'' +
                ", userId='" + userId + '\'' +
                ", createTime=" + createTime +
                ", lastUpTime=" + lastUpTime +
                ", delFlg=" + delFlg +
                '}';
    }
}
