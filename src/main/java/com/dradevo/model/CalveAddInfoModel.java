/*
 * Row bean for CALVE_ADD_INFO, holding typed content entries for a calf with add and update audit
 * fields and a delete flag. Unlike BarnAddInfoModel it declares no unique index, so several rows
 * may share a calf id and info type. Because getIdUniqueSql gives no condition, the int id is the
 * only field that tells rows apart.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 类名称：犊牛add信息表
 */
@Table(name = "CALVE_ADD_INFO")
public class CalveAddInfoModel extends AbstractModel{
    /**
     * Package-private int id with a public getter and setter; it is the one row identifier this
     * class exposes.
     */
    int id;
    @Column(column = "CALVES_ID")
    @NotNull
    private String calvesId;
    @Column(column = "INFO_TYPE")
    @NotNull
    private String infoType;
    @Column(column = "INFO_CONTENT")
    @NotNull
    private String infoContent;
    @Column(column = "ADD_TIME")
    @NotNull
    private long addTime;
    @Column(column = "ADD_USER_ID")
    @NotNull
    private String addUserId;
    /**
     * Update time and update user are nullable; an unset updTime reads as 0.
     */
    @Column(column = "UPD_TIME")
    private long updTime;
    @Column(column = "UPD_USER_ID")
    private String updUserId;
    @Column(column = "DEL_FLG")
    @NotNull
    private String delFlg;

    public long getAddTime() {
        return addTime;
    }

    public String getAddUserId() {
        return addUserId;
    }

    public String getCalvesId() {
        return calvesId;
    }

    public String getDelFlg() {
        return delFlg;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns null, so no SQL condition is defined for locating a row.
     */
    @Override
    public String getIdUniqueSql() {
        return null;
    }

    public String getInfoContent() {
        return infoContent;
    }

    public String getInfoType() {
        return infoType;
    }

    public long getUpdTime() {
        return updTime;
    }

    public String getUpdUserId() {
        return updUserId;
    }


    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setAddUserId(String addUserId) {
        this.addUserId = addUserId;
    }

    public void setCalvesId(String calvesId) {
        this.calvesId = calvesId;
    }

    public void setDelFlg(String delFlg) {
        this.delFlg = delFlg;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInfoContent(String infoContent) {
        this.infoContent = infoContent;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public void setUpdTime(long updTime) {
        this.updTime = updTime;
    }

    public void setUpdUserId(String updUserId) {
        this.updUserId = updUserId;
    }

    @Override
    public String toString() {
        return "CalveAddInfoModel{" +
                "id=" + id +
                ", calvesId='" + calvesId + '\'' +
                ", infoType='" + infoType + '\'' +
                ", infoContent='" + infoContent + '\'' +
                ", addTime=" + addTime +
                ", addUserId='" + addUserId + '\'' +
                ", updTime=" + updTime +
                ", updUserId='" + updUserId + '\'' +
                ", delFlg='" + delFlg + '\'' +
                '}';
    }
}
