/*
 * Holds one event line for a cattle's record view. It has a summary ID, an event ID and three
 * display strings: dates, names and summary text. There are no database annotations. Values come
 * in through the five-argument constructor and are read or replaced through plain getters and
 * setters.
 */
package com.dradevo.model;

public class CattleFileEventInfoModel {
    /**-- 事件数量汇总表ID*/
    private String eventSummaryId;
    /**-- 事件ID*/
    private String eventid;
    /**
     * Kept as text rather than a long timestamp, unlike the time fields of the table models.
     */
    private String dates;
    private String names;
    /**-- 概要信息*/
    private String infos;

    public CattleFileEventInfoModel(String eventSummaryId, String eventid,
                                    String dates, String names, String infos) {
        // Only Object's constructor runs here; each field then takes its argument exactly as
        // passed, null included.
        super();
        this.eventSummaryId = eventSummaryId;
        this.eventid = eventid;
        this.dates = dates;
        this.names = names;
        this.infos = infos;
    }

    public String getDates() {
        return dates;
    }

    public String getEventSummaryId() {
        return eventSummaryId;
    }

    public String getEventid() {
        return eventid;
    }

    public String getInfos() {
        return infos;
    }

    public String getNames() {
        return names;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public void setEventSummaryId(String eventSummaryId) {
        this.eventSummaryId = eventSummaryId;
    }

    public void setEventid(String eventid) {
        this.eventid = eventid;
    }

    public void setInfos(String infos) {
        this.infos = infos;
    }

    public void setNames(String names) {
        this.names = names;
    }

    @Override
    public String toString() {
        return "CattleFileEventInfoModel{" +
                "eventSummaryId='" + eventSummaryId + '\'' +
                ", eventid='" + eventid + '\'' +
                ", dates='" + dates + '\'' +
                ", names='" + names + '\'' +
                ", infos='" + infos + '\'' +
                '}';
    }
}
