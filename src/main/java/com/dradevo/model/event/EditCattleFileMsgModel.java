/*
 * Holds the strings for one edit of a cattle record and is built with the key of the edited entry.
 * The constructor sets only key. resultflag, value, cattleId, motherId and motherNo stay null
 * until their setters are called, so anything that reads them must allow for null.
 */
package com.dradevo.model.event;

public class EditCattleFileMsgModel {
    private String resultflag, value,key,cattleId;//key  编辑的是哪条数据的标识

    private String motherId; //新增的母亲id和号
    private String motherNo;

    public EditCattleFileMsgModel(String key) {
        this.key = key;
    }

    public String getCattleId() {
        return cattleId;
    }

    public String getKey() {
        return key;
    }

    public String getMotherId() {
        return motherId;
    }

    public String getMotherNo() {
        return motherNo;
    }

    public String getResultflag() {
        return resultflag;
    }

    public String getValue() {
        return value;
    }

    public void setCattleId(String cattleId) {
        this.cattleId = cattleId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMotherId(String motherId) {
        this.motherId = motherId;
    }

    public void setMotherNo(String motherNo) {
        this.motherNo = motherNo;
    }

    public void setResultflag(String resultflag) {
        this.resultflag = resultflag;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
