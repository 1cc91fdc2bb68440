/*
 * Holds one row of the EVENT_LOG table: an event on one animal, keyed by eventId and tied to a
 * CattleModel through cattleId. Besides the xUtils-mapped fields and accessors, it defines a
 * natural order by event time, so sorting a list of these puts the earliest event first. It also
 * builds a SQL condition that matches its own row.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 牛只事件记录
 */
@Table(name = "EVENT_LOG")
public class EventModel extends AbstractModel implements Comparable<EventModel> {
	@Id(column = "EVENT_ID")
	public String eventId;//事件ID
	@Column(column = "CATTLE_ID")
	public String cattleId;//牛ID
	@Column(column = "EVENT_SUMMARY")
	public String eventSummary;//事件类型 (EVENT_SUMMARY_ID)
	/**
	 * This is the only field compareTo reads.
	 */
	@Column(column = "EVENT_TIME")
	public long eventTime;//事件时间
	@Column(column = "EVENT_OP_NAME")
	public String eventOpName;//操作者
	@Column(column = "RECORD_UID")
	public String recordUid;//登记者ID
	@Column(column = "RECORD_TIME")
	public long recordTime;//登记时间
	@Column(column = "LOG_ST")
	public String logSt;//记录状态 01有效 02删除
	@Column(column = "LOG_CHG_TIME")
	public long logChgTime;//记录变更时间

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getCattleId() {
		return cattleId;
	}

	public void setCattleId(String cattleId) {
		this.cattleId = cattleId;
	}

	public String getEventSummary() {
		return eventSummary;
	}

	public void setEventSummary(String eventSummary) {
		this.eventSummary = eventSummary;
	}

	public long getEventTime() {
		return eventTime;
	}

	public void setEventTime(long eventTime) {
		this.eventTime = eventTime;
	}

	public String getEventOpName() {
		return eventOpName;
	}

	public void setEventOpName(String eventOpName) {
		this.eventOpName = eventOpName;
	}

	public String getRecordUid() {
		return recordUid;
	}

	public void setRecordUid(String recordUid) {
		this.recordUid = recordUid;
	}

	public long getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(long recordTime) {
		this.recordTime = recordTime;
	}

	public String getLogSt() {
		return logSt;
	}

	public void setLogSt(String logSt) {
		this.logSt = logSt;
	}

	public long getLogChgTime() {
		return logChgTime;
	}

	public void setLogChgTime(long logChgTime) {
		this.logChgTime = logChgTime;
	}

	/**
	 * Orders by event time, earliest first.
	 */
	@Override
	public int compareTo(EventModel another) {
		// Long.compare returns just the sign and does not overflow the way subtracting two long
		// times could. Equal times compare as 0, so a stable sort such as Collections.sort leaves
		// same-time events in their list order. A null argument throws NullPointerException.
		return Long.compare(eventTime, another.eventTime);
	}

	@Override
	public String getIdUniqueSql() {
		// Doubles single quotes in eventId before quoting it, so e'1 gives EVENT_ID = 'e''1'.
		return "EVENT_ID = '" + String.valueOf(eventId).replace("'", "''") + "'";
	}

	@Override
	public String toString() {
		return "EventModel{" +
				"eventId='" + eventId + '\'' +
				", cattleId='" + cattleId + '\'' +
				", eventSummary='" + eventSummary + '\'' +
				", eventTime=" + eventTime +
				", eventOpName='" + eventOpName + '\'' +
				", recordUid='" + recordUid + '\'' +
				", recordTime=" + recordTime +
				", logSt='" + logSt + '\'' +
				", logChgTime=" + logChgTime +
				'}';
	}
}
