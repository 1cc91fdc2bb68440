/*
 * Maps one marker placed on a cattle onto CATTLE_LABEL through xUtils annotations, along with its
 * detail text and a closed flag. A unique index created with the table allows each label once per
 * cattle, and getIdUniqueSql rebuilds that same two-column key as a WHERE fragment. No column
 * carries @NotNull, so the schema accepts null in every mapped column.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "CATTLE_LABEL",execAfterTableCreated ="CREATE UNIQUE INDEX cattle_label_index ON CATTLE_LABEL(CATTLE_ID,LABEL)")
//牛只标记信息
public class CattleLabel extends AbstractModel {
    /**
     * Public but not annotated, so it is not a mapped column; it appears in toString and stays out
     * of the key.
     */
    public int id;

    public CattleLabel() {

    }
    /**
     * 牛ID
     */
    @Column(column = "CATTLE_ID")
    public String cattleId;
    /**
     * 标签
     */
    @Column(column = "LABEL")
    public String label;
    /**
     * 标签明细
     */
    @Column(column = "LABEL_DETAIL")
    public String labelDetail;
    /**
     * 结束标志
     */
    @Column(column = "CLOSE_FLAG")
    public String closeFlag;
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
     * 更新时间
     */
    @Column(column = "UPD_TIME")
    public long updTime;
    /**
     * 最终更新者
     */
    @Column(column = "UPD_USER_ID")
    public String updUserId;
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

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabelDetail() {
        return labelDetail;
    }

    public void setLabelDetail(String labelDetail) {
        this.labelDetail = labelDetail;
    }

    public String getCloseFlag() {
        return closeFlag;
    }

    /**
     * Stored as free text; this class places no limit on its value.
     */
    public void setCloseFlag(String closeFlag) {
        this.closeFlag = closeFlag;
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
        return "CattleLabel{" +
                "id=" + id +
                ", cattleId='" + cattleId + '\'' +
                ", label='" + label + '\'' +
                ", labelDetail='" + labelDetail + '\'' +
                ", closeFlag='" + closeFlag + '\'' +
                ", addTime=" + addTime +
                ", addUserId='" + addUserId + '\'' +
                ", updTime=" + updTime +
                ", updUserId='" + updUserId + '\'' +
                ", delFlg='" + delFlg + '\'' +
                '}';
    }

    @Override
    public String getIdUniqueSql() {
        // DEL_FLG is in neither this key nor the index, so a label flagged as deleted still holds
        // its cattle and label pair; e.g. cattleId A1 and label 3 give CATTLE_ID = 'A1' and LABEL
        // = '3'.
        String s = "CATTLE_ID = " + quote(cattleId) + " and LABEL = " + quote(label);
        return s;
    }

    /**
     * Doubles each single quote, so a'b becomes 'a''b'; a null value becomes the text 'null'.
     */
    private static String quote(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }
}
