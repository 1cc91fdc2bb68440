/*
 * Describes one recorded event for a cattle number: an event id and a summary id, a summary text
 * and a detail text, and two time strings. All of them are kept as strings without parsing, and
 * the getters and setters pass values through unchanged.
 */
package com.dradevo.protocol;

public class OperationRecordsInfo {
    private String cattleNo;
    private String eventDetail;
    private String eventId;
    private String eventSummary;
    private String eventSummaryId;
    /**
     * eventTime and recordTime are separate strings. Nothing here converts or compares them, so
     * any sorting by time has to be done by the caller.
     */
    private String eventTime;
    private String recordTime;

    public String getCattleNo() {
        return this.cattleNo;
    }

    public String getEventDetail() {
        return this.eventDetail;
    }

    public String getEventId() {
        return this.eventId;
    }

    public String getEventSummary() {
        return this.eventSummary;
    }

    public String getEventSummaryId() {
        return this.eventSummaryId;
    }

    public String getEventTime() {
        return this.eventTime;
    }

    public String getRecordTime() {
        return this.recordTime;
    }

    public void setCattleNo(String cattleNo) {
        this.cattleNo = cattleNo;
    }

    public void setEventDetail(String eventDetail) {
        this.eventDetail = eventDetail;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventSummary(String eventSummary) {
        this.eventSummary = eventSummary;
    }

    public void setEventSummaryId(String eventSummaryId) {
        this.eventSummaryId = eventSummaryId;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    /**
     * Prints only cattleNo, eventSummary, eventDetail and eventTime, under the label
     * OperationRecordsModel. The two ids and recordTime never appear in this text.
     */
    public String toString() {
        return "OperationRecordsModel{cattleNo='" + this.cattleNo + '\'' + ", eventSummary='" + this.eventSummary + '\'' + ", eventDetail='" + this.eventDetail + '\'' + ", eventTime='" + this.eventTime + '\'' + '}';
    }
}
