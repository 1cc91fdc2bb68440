/*
 * Serializable bean for one disease case of one animal, with its dates, type, code and name, cure
 * time, treatment count, closing flag, audit fields, and linked EventInfo records. It also works
 * as its own Comparator, ordering cases newest first by diseaseDate and then by recordTime.
 * isCured derives its answer from closeFlg alone.
 */
package com.privizo.innobase.model;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 类描述：疾病对应实例
 */

public class CattleDiseaseInfo implements Serializable, Comparator<CattleDiseaseInfo> {
    /**
     * A fixed version id keeps previously serialized instances readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;
    private String diseaseId;
    private String cattleId;
    private Date diseaseDate;
    private String diseaseType;
    private String diseaseTypeName;
    private String diseaseCode;
    private String diseaseName;
    private Date cureTime;
    /**
     * Stored on its own; nothing in this class keeps it equal to the size of treatEventList.
     */
    private int treatCounts;
    private String closeFlg;
    private Date lastTreatDate;
    private Date recordTime;
    private String eventId;

    /**
     * These audit fields are filled only through their setters; nothing here stamps them
     * automatically.
     */
    private String delFlg;
    private Date updTime;
    private String updUserId;
    private Date addTime;
    private String addUserId;

    /**
     * The linked events are null until set; treatEventList holds the individual treatment events.
     */
    private EventInfo cureEvent;
    private EventInfo diseaseEvent;
    private List<EventInfo> treatEventList;

    /**
     * Ignores the receiving instance, so any instance can serve as the comparator, for example new
     * CattleDiseaseInfo() passed to a sort. Later disease dates come first. When dates are equal,
     * the later recordTime wins, so records at 10:00 and 09:00 on the same day sort 10:00 first.
     * Full ties return 0. A null diseaseDate or a tie with a null recordTime throws
     * NullPointerException.
     */
    @Override
    public int compare(CattleDiseaseInfo o1, CattleDiseaseInfo o2) {
        if (o1.getDiseaseDate().getTime() > o2.getDiseaseDate().getTime()) {
            return -1;
        } else if (o1.getDiseaseDate().getTime() < o2.getDiseaseDate().getTime()) {
            return 1;
        } else {
            if (o1.getRecordTime().getTime() > o2.getRecordTime().getTime()) {
                return -1;
            } else if (o1.getRecordTime().getTime() < o2.getRecordTime().getTime()) {
                return 1;
            }
        }
        return 0;
    }

    public Date getAddTime() {
        return addTime;
    }

    public String getAddUserId() {
        return addUserId;
    }

    public String getCattleId() {
        return cattleId;
    }

    public String getCloseFlg() {
        return closeFlg;
    }

    public EventInfo getCureEvent() {
        return cureEvent;
    }

    public Date getCureTime() {
        return cureTime;
    }

    public String getDelFlg() {
        return delFlg;
    }

    public String getDiseaseCode() {
        return diseaseCode;
    }

    public Date getDiseaseDate() {
        return diseaseDate;
    }

    public EventInfo getDiseaseEvent() {
        return diseaseEvent;
    }

    public String getDiseaseId() {
        return diseaseId;
    }

    public String getDiseaseName() {
        return diseaseName;
    }

    public String getDiseaseType() {
        return diseaseType;
    }

    public String getDiseaseTypeName() {
        return diseaseTypeName;
    }

    public String getEventId() {
        return eventId;
    }

    public Date getLastTreatDate() {
        return lastTreatDate;
    }

    public Date getRecordTime() {
        return recordTime;
    }

    public int getTreatCounts() {
        return treatCounts;
    }

    public List<EventInfo> getTreatEventList() {
        return treatEventList;
    }

    public Date getUpdTime() {
        return updTime;
    }

    public String getUpdUserId() {
        return updUserId;
    }

    /**
     * Only the string "1" counts as cured. Null or any other value gives false, and putting the
     * literal first avoids a null dereference.
     */
    public boolean isCured() {
        if ("1".equals(closeFlg)) {
            return true;
        } else {
            return false;
        }
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public void setAddUserId(String addUserId) {
        this.addUserId = addUserId;
    }

    public void setCattleId(String cattleId) {
        this.cattleId = cattleId;
    }

    /**
     * isCured reads this value, so setting "1" is what marks the case closed.
     */
    public void setCloseFlg(String closeFlg) {
        this.closeFlg = closeFlg;
    }

    public void setCureEvent(EventInfo cureEvent) {
        this.cureEvent = cureEvent;
    }

    public void setCureTime(Date cureTime) {
        this.cureTime = cureTime;
    }

    public void setDelFlg(String delFlg) {
        this.delFlg = delFlg;
    }

    public void setDiseaseCode(String diseaseCode) {
        this.diseaseCode = diseaseCode;
    }

    /**
     * compare dereferences this date, so a list to be sorted needs it set on every element.
     */
    public void setDiseaseDate(Date diseaseDate) {
        this.diseaseDate = diseaseDate;
    }

    public void setDiseaseEvent(EventInfo diseaseEvent) {
        this.diseaseEvent = diseaseEvent;
    }

    public void setDiseaseId(String diseaseId) {
        this.diseaseId = diseaseId;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public void setDiseaseType(String diseaseType) {
        this.diseaseType = diseaseType;
    }

    public void setDiseaseTypeName(String diseaseTypeName) {
        this.diseaseTypeName = diseaseTypeName;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setLastTreatDate(Date lastTreatDate) {
        this.lastTreatDate = lastTreatDate;
    }

    /**
     * compare falls back to this time only when the disease dates tie, and then it must be
     * non-null.
     */
    public void setRecordTime(Date recordTime) {
        this.recordTime = recordTime;
    }

    public void setTreatCounts(int treatCounts) {
        this.treatCounts = treatCounts;
    }

    public void setTreatEventList(List<EventInfo> treatEventList) {
        this.treatEventList = treatEventList;
    }

    public void setUpdTime(Date updTime) {
        this.updTime = updTime;
    }

    public void setUpdUserId(String updUserId) {
        this.updUserId = updUserId;
    }
}
