/*
 * Maps one illness episode of a cattle onto CATTLE_DISEASE_INFO through xUtils annotations. A
 * record holds the disease code, the onset date, whether the case is closed and the cure time,
 * plus entry, update and delete bookkeeping. A unique index created with the table makes
 * DISEASE_ID the record's natural key, and getIdUniqueSql selects by that column alone.
 * getComparisonTime gives AbstractModel the update time, and quote escapes the key value for the
 * SQL fragment.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "CATTLE_DISEASE_INFO",execAfterTableCreated ="CREATE UNIQUE INDEX cd_info_index ON CATTLE_DISEASE_INFO(DISEASE_ID)")
//牛只疾病信息
public class CattleDiseaseInfo extends AbstractModel {
    int id;//ID

    /**
     * Time fields are primitive longs that start at 0. A record built here and saved without
     * setting them therefore stores 0 in ADD_TIME, UPD_TIME and DISEASE_DATE, which still
     * satisfies their NOT NULL constraint.
     */
    public CattleDiseaseInfo() {

    }

    /**
     * 疾病ID
     */
    @NotNull
    @Column(column = "DISEASE_ID")
    public String diseaseId;

    /**
     * 牛ID
     */
    @NotNull
    @Column(column = "CATTLE_ID")
    public String cattleId;

    /**
     * 疾病代码
     */
    @NotNull
    @Column(column = "DISEASE_CODE")
    public String diseaseCode;

    /**
     * 患病日期
     */
    @NotNull
    @Column(column = "DISEASE_DATE")
    public long diseaseDate;

    /**
     * 是否终诊
     */
    @NotNull
    @Column(column = "CLOSE_FLAG")
    public String closeFlag;

    /**
     * 痊愈日期
     */
    @Column(column = "CURE_TIME")
    public long cureTime;

    /**
     * 录入时间
     */
    @Column(column = "ADD_TIME")
    @NotNull
    public long addTime;

    /**
     * 录入者
     */
    @NotNull
    @Column(column = "ADD_USER_ID")
    public String addUserId;

    /**
     * 更新时间
     */
    @Column(column = "UPD_TIME")
    @NotNull
    public long updTime;

    /**
     * 最终更新者
     */
    @NotNull
    @Column(column = "UPD_USER_ID")
    public String updUserId;

    /**
     * 是否删除
     */
    @NotNull
    @Column(column = "DEL_FLG")
    public String delFlg;

    public String getDiseaseId() {
        return diseaseId;
    }

    public void setDiseaseId(String diseaseId) {
        this.diseaseId = diseaseId;
    }

    public String getCattleId() {
        return cattleId;
    }

    public void setCattleId(String cattleId) {
        this.cattleId = cattleId;
    }

    public String getDiseaseCode() {
        return diseaseCode;
    }

    public void setDiseaseCode(String diseaseCode) {
        this.diseaseCode = diseaseCode;
    }

    public long getDiseaseDate() {
        return diseaseDate;
    }

    public void setDiseaseDate(long diseaseDate) {
        this.diseaseDate = diseaseDate;
    }

    public String getCloseFlag() {
        return closeFlag;
    }

    public void setCloseFlag(String closeFlag) {
        this.closeFlag = closeFlag;
    }

    public long getCureTime() {
        return cureTime;
    }

    /**
     * CURE_TIME has no NOT NULL constraint, but the field is a long, so an uncured case holds 0
     * unless set and is never written as NULL.
     */
    public void setCureTime(long cureTime) {
        this.cureTime = cureTime;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getAddUserId() {
        return addUserId;
    }

    public void setAddUserId(String addUserId) {
        this.addUserId = addUserId;
    }

    public long getUpdTime() {
        return updTime;
    }

    public void setUpdTime(long updTime) {
        this.updTime = updTime;
    }

    public String getUpdUserId() {
        return updUserId;
    }

    public void setUpdUserId(String updUserId) {
        this.updUserId = updUserId;
    }

    public String getDelFlg() {
        return delFlg;
    }

    public void setDelFlg(String delFlg) {
        this.delFlg = delFlg;
    }

    @Override
    public String toString() {
        return "CattleDiseaseInfo{" +
                "id=" + id +
                ", diseaseId='" + diseaseId + '\'' +
                ", cattleId='" + cattleId + '\'' +
                ", diseaseCode='" + diseaseCode + '\'' +
                ", diseaseDate=" + diseaseDate +
                ", closeFlag='" + closeFlag + '\'' +
                ", cureTime=" + cureTime +
                ", addTime=" + addTime +
                ", addUserId='" + addUserId + '\'' +
                ", updTime=" + updTime +
                ", updUserId='" + updUserId + '\'' +
                ", delFlg='" + delFlg + '\'' +
                '}';
    }

    @Override
    public String getIdUniqueSql() {
        // The key is the disease ID only, with cattle and delete flag left out; e.g. diseaseId D7
        // gives DISEASE_ID = 'D7'.
        return "DISEASE_ID = " + quote(diseaseId);
    }

    /**
     * Doubles single quotes to keep the value inside one SQL literal; a null ID becomes the text
     * 'null'.
     */
    private static String quote(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    @Override
    public long getComparisonTime() {
        // Records are compared by their last update time.
        return updTime ;
    }
}
