/*
 * Maps one extra record for a cattle onto the CATTLE_ADD_INFO table through xUtils database
 * annotations; the field comments list vaccine, medication, extra cattle, castration and behaviour
 * correction as its types. After the table is created, xUtils runs the extra SQL that builds a
 * unique index over cattle, info type and delete flag. That allows one row per combination. The
 * AbstractModel overrides rebuild the same three-column key as a WHERE fragment, with quote
 * escaping each value, and report the update time as the comparison value.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "CATTLE_ADD_INFO",execAfterTableCreated ="CREATE UNIQUE INDEX cattle_add_index ON CATTLE_ADD_INFO(CATTLE_ID,INFO_TYPE,DEL_FLG)")
//牛只新增信息
//疫苗，用药，牛只追加，阉割，行为矫正
public class CattleAddInfoModel extends AbstractModel {
    public int id;

    public CattleAddInfoModel() {

    }
    /**
     * 牛ID
     */
    @Column(column = "CATTLE_ID")
    @NotNull
    public String cattleId;
    /**
     * 信息类型(疫苗，用药，牛只追加，阉割，行为矫正)
     */
    @NotNull
    @Column(column = "INFO_TYPE")
    public String infoType;
    /**
     * 追加信息
     */
    @Column(column = "INFO_CONTENT")
    public String infoContent;
    /**
     * 录入时间
     */
    @Column(column = "ADD_TIME")
    public long addTime;
    /**
     * 录入者
     */
    @Column(column = "ADD_USER_ID")
    public String addUserId;
    /**
     * 最终更新者
     */
    @Column(column = "UPD_USER_ID")
    public String updUserId;
    /**
     * 最终更新时间
     */
    @Column(column = "UPD_TIME")
    public long updTime;
    /**
     * 是否删除
     */
    @Column(column = "DEL_FLG")
    public String delFlg;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCattleId() {
        return cattleId;
    }

    public void setCattleId(String cattleId) {
        this.cattleId = cattleId;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getInfoContent() {
        return infoContent;
    }

    public void setInfoContent(String infoContent) {
        this.infoContent = infoContent;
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

    public String getUpdUserId() {
        return updUserId;
    }

    public void setUpdUserId(String updUserId) {
        this.updUserId = updUserId;
    }

    public long getUpdTime() {
        return updTime;
    }

    public void setUpdTime(long updTime) {
        this.updTime = updTime;
    }

    public String getDelFlg() {
        return delFlg;
    }

    public void setDelFlg(String delFlg) {
        this.delFlg = delFlg;
    }

    @Override
    public String toString() {
        return "CattleAddInfoModel{" +
                "id=" + id +
                ", cattleId='" + cattleId + '\'' +
                ", infoType='" + infoType + '\'' +
                ", infoContent='" + infoContent + '\'' +
                ", addTime=" + addTime +
                ", addUserId='" + addUserId + '\'' +
                ", updUserId='" + updUserId + '\'' +
                ", updTime=" + updTime +
                ", delFlg='" + delFlg + '\'' +
                '}';
    }

    @Override
    public String getIdUniqueSql() {
        // Uses exactly the columns of the unique index, so the fragment matches at most one row;
        // e.g. cattleId A1, infoType 2 and delFlg 0 give CATTLE_ID = 'A1' and INFO_TYPE = '2' and
        // DEL_FLG = '0'.
        String s = "CATTLE_ID = " + quote(cattleId) + " and INFO_TYPE = " +
                quote(infoType) + " and DEL_FLG = " + quote(delFlg);
        return s;
    }

    /**
     * Wraps a value as an SQL string literal and doubles each single quote, so O'Neil becomes
     * 'O''Neil'. String.valueOf turns null into the text null, so a null field yields 'null'
     * rather than SQL NULL.
     */
    private static String quote(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    @Override
    public long getComparisonTime() {
        return updTime;
    }
}
