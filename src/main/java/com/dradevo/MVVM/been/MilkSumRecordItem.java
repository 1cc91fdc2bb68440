/*
 * Holds one milk summary record as five plain strings, with getters, setters and a toString that
 * prints every field inside braces. AllMilkModelImpl reads these getters when it turns a parsed
 * list entry into an observable bean.
 */
package com.dradevo.MVVM.been;

public class MilkSumRecordItem {

    /**
     * The fields are public and also have getters; nothing here checks or converts a value, so
     * numeric text such as the cattle count stays a string until it is formatted.
     */
    public String recordId;
    public String milkDate;
    public String cattleCount;
    public String milkProd;
    public String recordTime;

    public String getRecordId() {
        return recordId;
    }

    public String getMilkDate() {
        return milkDate;
    }

    public String getCattleCount() {
        return cattleCount;
    }

    public String getMilkProd() {
        return milkProd;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setMilkDate(String milkDate) {
        this.milkDate = milkDate;
    }

    public void setCattleCount(String cattleCount) {
        this.cattleCount = cattleCount;
    }

    public void setMilkProd(String milkProd) {
        this.milkProd = milkProd;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    @Override
    public String toString(){
        return "MilkSumRecordItem{" +
                "recordId='" + recordId + '\'' +
                ", milkDate='" + milkDate + '\'' +
                ", cattleCount='" + cattleCount + '\'' +
                ", milkProd='" + milkProd + '\'' +
                ", recordTime='" + recordTime + '\'' +
                '}';
    }

}
