/*
 * Maps one row of the SYNC_C_RESP table, linking a sync id to a cattle id with an integer delete
 * flag and a last-update time. Table creation adds a unique index on SYNC_ID and CATTLE_ID, so the
 * same cattle id appears at most once per sync id. getIdUniqueSql builds the condition for that
 * pair.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "SYNC_C_RESP",execAfterTableCreated = "CREATE UNIQUE INDEX syncc_resp_index ON SYNC_C_RESP(SYNC_ID,CATTLE_ID)")
public class SYNC_C_RESP extends AbstractModel {

    private int id;
    @NotNull
    @Column(column = "SYNC_ID")
    private String syncId;
    @NotNull
    @Column(column = "CATTLE_ID")
    private String cattleId;
    /**
     * Unlike the two id columns, these two columns carry no NotNull annotation.
     */
    @Column(column = "DEL_FLG")
    private int delFlg;
    @Column(column = "LAST_UP_TIME")
    private long lastUpTime;

    public String getCattleId() {
        return cattleId;
    }

    public int getDelFlg() {
        return delFlg;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getIdUniqueSql() {
        return "SYNC_ID" + " = '" + escapeLiteral(syncId) + "'"+" and "+"CATTLE_ID = '" + escapeLiteral(cattleId) + "'";
    }

    private static String escapeLiteral(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    public long getLastUpTime() {
        return lastUpTime;
    }

    public String getSyncId() {
        return syncId;
    }

    public void setCattleId(String cattleId) {
        this.cattleId = cattleId;
    }

    public void setDelFlg(int delFlg) {
        this.delFlg = delFlg;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastUpTime(long lastUpTime) {
        this.lastUpTime = lastUpTime;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    @Override
    public String toString() {
        return "SYNC_C_RESP{" +
                "id=" + id +
                ", syncId='" + syncId + '\'' +
                ", cattleId='" + cattleId + '\'' +
                ", delFlg=" + delFlg +
                ", lastUpTime=" + lastUpTime +
                '}';
    }
}
