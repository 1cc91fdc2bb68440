/*
 * Maps one row of DISEASE_INFO, a disease code with its name, type, common flag and audit columns,
 * for the xUtils database layer. DISEASE_CODE is the @Id key, and getIdUniqueSql builds its
 * condition from that column alone. Unlike several sibling models, every field here is private.
 * The COMMON_FLG and DEL_FLG columns hold Strings rather than ints, so callers must compare them
 * as text.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "DISEASE_INFO")
public class DiseaseInfo extends AbstractModel {

    @Id(column = "DISEASE_CODE")
    @NotNull
    private String diseaseCode;
    @Column(column = "DISEASE_NAME")
    private String diseaseName;
    @Column(column = "DISEASE_TYPE")
    @NotNull
    private String diseaseType;
    @Column(column = "COMMON_FLG")
    @NotNull
    private String commonFlg;
    /**
     * All four audit columns (ADD_TIME, ADD_USER_ID, UPD_TIME, UPD_USER_ID) are NOT NULL. Both
     * user ID strings must therefore be non-null before any save, including the first insert.
     */
    @Column(column = "ADD_TIME")
    @NotNull
    private long addTime;
    @Column(column = "ADD_USER_ID")
    @NotNull
    private String addUserId;
    @Column(column = "UPD_TIME")
    @NotNull
    private long updTime;
    @Column(column = "UPD_USER_ID")
    @NotNull
    private String updUserId;
    /**
     * This is a String flag, unlike the int DEL_FLG in CollectionInfoModel, so a value such as 1
     * is stored and compared as text.
     */
    @Column(column = "DEL_FLG")
    @NotNull
    private String delFlg;

    public long getAddTime() {
        return addTime;
    }

    public String getAddUserId() {
        return addUserId;
    }

    public String getCommonFlg() {
        return commonFlg;
    }

    public String getDelFlg() {
        return delFlg;
    }

    public String getDiseaseCode() {
        return diseaseCode;
    }

    public String getDiseaseName() {
        return diseaseName;
    }

    public String getDiseaseType() {
        return diseaseType;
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

    public void setCommonFlg(String commonFlg) {
        this.commonFlg = commonFlg;
    }

    public void setDelFlg(String delFlg) {
        this.delFlg = delFlg;
    }

    public void setDiseaseCode(String diseaseCode) {
        this.diseaseCode = diseaseCode;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public void setDiseaseType(String diseaseType) {
        this.diseaseType = diseaseType;
    }

    public void setUpdTime(long updTime) {
        this.updTime = updTime;
    }

    public void setUpdUserId(String updUserId) {
        this.updUserId = updUserId;
    }

    /**
     * Example: diseaseCode D01 gives DISEASE_CODE = 'D01'. A null code yields DISEASE_CODE =
     * 'null'.
     */
    @Override
    public String getIdUniqueSql() {
        // single quotes are doubled so the value stays inside the SQL literal
        return "DISEASE_CODE = '" + String.valueOf(diseaseCode).replace("'", "''") + "'";
    }

    /**
     * Every String field is wrapped in quotes, so an unset one prints as 'null'.
     */
    @Override
    public String toString() {
        return "DiseaseInfo{" +
                "diseaseCode='" + diseaseCode + '\'' +
                ", diseaseName='" + diseaseName + '\'' +
                ", diseaseType='" + diseaseType + '\'' +
                ", commonFlg='" + commonFlg + '\'' +
                ", addTime=" + addTime +
                ", addUserId='" + addUserId + '\'' +
                ", updTime=" + updTime +
                ", updUserId='" + updUserId + '\'' +
                ", delFlg='" + delFlg + '\'' +
                '}';
    }
}
