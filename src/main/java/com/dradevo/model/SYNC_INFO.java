/*
 * Maps one row of the SYNC_INFO table, keyed by the string SYNC_ID through the Id annotation. Each
 * row holds a name, start and end times, a status int, a close flag, a delete flag, and add and
 * last-update times. Every column is marked NotNull. Because syncId is itself the key,
 * getIdUniqueSql needs only that one column, and no extra unique index is declared.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "SYNC_INFO")
public class SYNC_INFO extends AbstractModel {
    /**
     * Being both NotNull and the key means every saved row needs its own non-null syncId.
     */
    @Id(column = "SYNC_ID")
    @NotNull
    private String syncId;
    @NotNull
    @Column(column = "START_DATE")
    private long startDate;
    @NotNull
    @Column(column = "END_DATE")
    private long endDate;
    @NotNull
    @Column(column = "SYNC_NAME")
    private String syncName;
    /**
     * The status and the two flags are plain ints; this class gives no meaning to their values.
     */
    @NotNull
    @Column(column = "SYNC_ST")
    private int syncSt;
    @NotNull
    @Column(column = "CLOSE_FLAG")
    private int closeFlag;
    @NotNull
    @Column(column = "DEL_FLG")
    private int delFlg;
    @NotNull
    @Column(column = "ADD_TIME")
    private long addTime;
    @NotNull
    @Column(column = "LAST_UP_TIME")
    private long lastUpTime;

    public long getAddTime() {
        return addTime;
    }

    public int getCloseFlag() {
        return closeFlag;
    }

    public int getDelFlg() {
        return delFlg;
    }

    public long getEndDate() {
        return endDate;
    }

    @Override
    public String getIdUniqueSql() {
        return "SYNC_ID" + " = '" + escapeLiteral(syncId) + "'";
    }

    /**
     * Uses the same escaping as the other models: single quotes are doubled, and a null id is
     * written as the text null.
     */
    private static String escapeLiteral(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    public long getLastUpTime() {
        return lastUpTime;
    }

    public long getStartDate() {
        return startDate;
    }

    public String getSyncId() {
        return syncId;
    }

    public String getSyncName() {
        return syncName;
    }

    public int getSyncSt() {
        return syncSt;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setCloseFlag(int closeFlag) {
        this.closeFlag = closeFlag;
    }

    public void setDelFlg(int delFlg) {
        this.delFlg = delFlg;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setLastUpTime(long lastUpTime) {
        this.lastUpTime = lastUpTime;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    public void setSyncName(String syncName) {
        this.syncName = syncName;
    }

    public void setSyncSt(int syncSt) {
        this.syncSt = syncSt;
    }

    @Override
    public String toString() {
        return "SYNC_INFO{" +
                "syncId='" + syncId + '\'' +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                ", syncName='" + syncName + '\'' +
                ", syncSt=" + syncSt +
                ", closeFlag=" + closeFlag +
                ", delFlg=" + delFlg +
                ", addTime=" + addTime +
                ", lastUpTime=" + lastUpTime +
                '}';
    }
}
