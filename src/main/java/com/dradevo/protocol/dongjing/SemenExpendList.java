/*
 * Holds one row with a cattle number, an event time and a detail text, the form in which
 * SemenExpendItem lists its entries. All three values are strings stored without any checks.
 */
package com.dradevo.protocol.dongjing;

public class SemenExpendList {
    private String cattleNo;
    private String detail;
    private String eventTime;

    public String getCattleNo() {
        return this.cattleNo;
    }

    public String getDetail() {
        return this.detail;
    }

    public String getEventTime() {
        return this.eventTime;
    }

    public void setCattleNo(String cattleNo) {
        this.cattleNo = cattleNo;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    /**
     * Prints cattleNo, eventTime and detail in that order, which is not the order the fields are
     * declared in.
     */
    public String toString() {
        return "SemenExpendList{cattleNo='" + this.cattleNo + '\'' + ", eventTime='" + this.eventTime + '\'' + ", detail='" + this.detail + '\'' + '}';
    }
}
