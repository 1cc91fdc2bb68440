/*
 * Maps the link between a work order and a cattle id onto the WORKORDER_CATTLE_RESP table, with a
 * unique index on that pair added after the table is created. The public fields hold the row, and
 * the plain getters and setters copy them. getIdUniqueSql renders the pair as a WHERE clause, as
 * the AbstractModel contract requires.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

/**
 * The index allows only one row per work order and cattle id pair. cattleNo is outside the index
 * and may repeat across rows.
 */
@Table(name="WORKORDER_CATTLE_RESP",execAfterTableCreated="CREATE UNIQUE INDEX work_order_cattle_resp_index ON WORKORDER_CATTLE_RESP(WORKORDER_ID,CATTLE_ID)")
public class WorkOrderCattleResp extends AbstractModel {

    /**
     * Has no annotation and no accessor; only toString reads it.
     */
    public int id;

    @Column(column = "WORKORDER_ID")
    @NotNull
    public String workOrderId;

    @Column(column = "CATTLE_ID")
    @NotNull
    public String cattleId;

    /**
     * cattleNo is the only column without NOT NULL, so it alone may be saved as null.
     */
    @Column(column = "CATTLE_NO")
    public String cattleNo;

    @Column(column = "CREATE_TIME")
    @NotNull
    public long createTime;

    @Column(column = "LAST_UP_TIME")
    @NotNull
    public long lastUpTime;

    @Column(column = "DEL_FLG")
    @NotNull
    public int delFlg;

    /**
     * As a NOT NULL int, an unset tag is stored as 0. This class gives no meaning to its values.
     */
    @Column(column = "TAG")
    @NotNull
    public int tag;

    public String getCattleId() {
        return cattleId;
    }

    public String getCattleNo() {
        return cattleNo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDelFlg() {
        return delFlg;
    }

    @Override
    public String getIdUniqueSql() {
        // For workOrderId w1 and cattleId c9 the clause is WORKORDER_ID = 'w1' and CATTLE_ID =
        // 'c9'. Under the unique index it matches at most one row.
        return "WORKORDER_ID = '" + workOrderId + "' and CATTLE_ID = '" + cattleId + "'";
    }

    public long getLastUpTime() {
        return lastUpTime;
    }

    public int getTag() {
        return tag;
    }

    public String getWorkOrderId() {
        return workOrderId;
    }

    public void setCattleId(String cattleId) {
        this.cattleId = cattleId;
    }

    public void setCattleNo(String cattleNo) {
        this.cattleNo = cattleNo;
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

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setWorkOrderId(String workOrderId) {
        this.workOrderId = workOrderId;
    }

    @Override
    public String toString() {
        return "WorkOrderCattleResp{" +
                "id=" + id +
                ", workOrderId='" + workOrderId + '\'' +
                ", cattleId='" + cattleId + '\'' +
                ", cattleNo='" + cattleNo + '\'' +
                ", createTime=" + createTime +
                ", lastUpTime=" + lastUpTime +
                ", delFlg=" + delFlg +
                ", tag=" + tag +
                '}';
    }
}
