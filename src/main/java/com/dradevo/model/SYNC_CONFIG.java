/*
 * Maps one row of the SYNC_CONFIG table, pairing a sync id with a day count, an operation string,
 * an integer delete flag and a last-update time. Table creation adds a unique index on SYNC_ID and
 * SYNC_DAYS, so one sync id can hold several rows as long as their day counts differ.
 * getIdUniqueSql builds the matching condition from the same two columns.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "SYNC_CONFIG",execAfterTableCreated = "CREATE UNIQUE INDEX sync_config_index ON SYNC_CONFIG(SYNC_ID,SYNC_DAYS)")
public class SYNC_CONFIG extends AbstractModel {

    /**
     * Has no Column annotation and is reached only through getId and setId.
     */
    private int id;
    @NotNull
    @Column(column = "SYNC_ID")
    private String syncId;
    @NotNull
    @Column(column = "SYNC_DAYS")
    private int syncDays;
    @NotNull
    @Column(column = "OPERATE")
    private String operate;
    @NotNull
    @Column(column = "DEL_FLG")
    private int delFlg;
    @NotNull
    @Column(column = "LAST_UP_TIME")
    private long lastUpTime;

    public int getDelFlg() {
        return delFlg;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getIdUniqueSql() {
        return "SYNC_ID" + " = '" + escapeLiteral(syncId) + "'"+" and "+"("+"SYNC_DAYS=" + syncDays + ")";
    }

    private static String escapeLiteral(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    public long getLastUpTime() {
        return lastUpTime;
    }

    public String getOperate() {
        return operate;
    }

    public int getSyncDays() {
        return syncDays;
    }

    public String getSyncId() {
        return syncId;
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

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public void setSyncDays(int syncDays) {
        this.syncDays = syncDays;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    @Override
    public String toString() {
        return "SYNC_CONFIG{" +
                "id=" + id +
                ", syncId='" + syncId + '\'' +
                ", syncDays=" + syncDays +
                ", operate='" + operate + '\'' +
                ", delFlg=" + delFlg +
                ", lastUpTime=" + lastUpTime +
                '}';
    }
}
