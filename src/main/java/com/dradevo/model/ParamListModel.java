/*
 * Maps one row of the PARAM_LIST table through xUtils annotations. Each row stores a named
 * parameter's content for one farm, along with creation, update and delete-flag columns. When the
 * table is created, a unique index is built over PARAM_NO and FARM_ID, so each farm can hold at
 * most one row per parameter number. getIdUniqueSql rebuilds that same pair as an SQL condition,
 * quoting both values through escapeLiteral, so the condition and the index pick out the same row.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "PARAM_LIST",execAfterTableCreated = "CREATE UNIQUE INDEX param_list_index ON PARAM_LIST(PARAM_NO,FARM_ID)")
public class ParamListModel extends AbstractModel {

    @Column(column = "FARM_ID")
    public String farmId;
    @Column(column = "PARAM_NO")
    public String paramNo;
    @Column(column = "PARAM_NAME")
    public String paramName;
    @Column(column = "PARAM_CONTENT")
    public String paramContent;
    /**
     * Timestamps are plain long values. The column names keep the CREAT and UPD spellings, so any
     * query text must use them exactly as written.
     */
    @Column(column = "CREAT_TIME")
    public long creatTime;
    @Column(column = "CREAT_USER_ID")
    public String creatUserId;
    @Column(column = "UPD_TIME")
    public long updTime;
    @Column(column = "UPD_USER_ID")
    public String updUserId;
    @Column(column = "DEL_FLG")
    public String delFlg;

    public int getId() {
        return id;
    }

    /**
     * This field is package-private and has no Column annotation, unlike the other fields here. It
     * is read and written only through getId and setId.
     */
    int id;


    public long getCreatTime() {
        return creatTime;
    }

    public String getCreatUserId() {
        return creatUserId;
    }

    public String getDelFlg() {
        return delFlg;
    }

    public String getFarmId() {
        return farmId;
    }

    @Override
    public String getIdUniqueSql() {
        return "PARAM_NO" + " = '" + escapeLiteral(paramNo) + "' " + "and FARM_ID" + " = '" + escapeLiteral(farmId) + "'";
    }

    /**
     * Doubles every single quote so the value stays inside one SQL literal; for example, O'Brien
     * becomes O''Brien. String.valueOf turns null into the text null, which then matches only a
     * stored string null, not an SQL NULL.
     */
    private static String escapeLiteral(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    public String getParamContent() {
        return paramContent;
    }

    public String getParamName() {
        return paramName;
    }

    public String getParamNo() {
        return paramNo;
    }

    public long getUpdTime() {
        return updTime;
    }

    public String getUpdUserId() {
        return updUserId;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public void setCreatUserId(String creatUserId) {
        this.creatUserId = creatUserId;
    }

    public void setDelFlg(String delFlg) {
        this.delFlg = delFlg;
    }

    public void setFarmId(String farmId) {
        this.farmId = farmId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setParamContent(String paramContent) {
        this.paramContent = paramContent;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public void setParamNo(String paramNo) {
        this.paramNo = paramNo;
    }

    public void setUpdTime(long updTime) {
        this.updTime = updTime;
    }

    public void setUpdUserId(String updUserId) {
        this.updUserId = updUserId;
    }

    @Override
    public String toString() {
        return "ParamListModel{" +
                "id=" + id +
                ", farmId='" + farmId + '\'' +
                ", paramNo='" + paramNo + '\'' +
                ", paramName='" + paramName + '\'' +
                ", paramContent='" + paramContent + '\'' +
                ", creatTime=" + creatTime +
                ", creatUserId='" + creatUserId + '\'' +
                ", updTime=" + updTime +
                ", updUserId='" + updUserId + '\'' +
                ", delFlg='" + delFlg + '\'' +
                '}';
    }
}
