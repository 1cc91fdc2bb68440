/*
 * Holds one calf row of the CALVE_INFO table, with each public field bound to a column by xUtils
 * annotations and calvesId as the primary key. Besides the plain accessors, it builds a SQL
 * condition that matches this row by its key and a debug string of all fields.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 犊牛信息
 */
@Table(name = "CALVE_INFO")
public class CalveModel extends AbstractModel {
	/**
	 * CALVES_ID is the table's key, so two CalveModel objects with the same calvesId stand for the
	 * same row.
	 */
	@Id(column = "CALVES_ID")
	public String calvesId;//犊牛ID
	@Column(column = "CALVES_NO")
	public String calvesNo;//犊牛编号
	@Column(column = "CALVES_BIR")
	public long calvesBir;//犊牛生日
	@Column(column = "EVENT_ID")
	public String eventId;//产犊事件ID
	@Column(column = "CALVES_SEX")
	public String calvesSex;//犊牛性别
	@Column(column = "CALVES_SIG")
	public String calvesSig;//犊牛信息（留养01 / 弃养原因）
	@Column(column = "CALVES_ST")
	public String calvesSt;//犊牛状态 01未建档 02已建档 03淘汰
	@Column(column = "LAST_UP_TIME")
	public long lastUpTime;//最后修改时间

	public String getCalvesId() {
		return calvesId;
	}

	public void setCalvesId(String calvesId) {
		this.calvesId = calvesId;
	}

	public String getCalvesNo() {
		return calvesNo;
	}

	public void setCalvesNo(String calvesNo) {
		this.calvesNo = calvesNo;
	}

	public long getCalvesBir() {
		return calvesBir;
	}

	public void setCalvesBir(long calvesBir) {
		this.calvesBir = calvesBir;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getCalvesSex() {
		return calvesSex;
	}

	public void setCalvesSex(String calvesSex) {
		this.calvesSex = calvesSex;
	}

	public String getCalvesSig() {
		return calvesSig;
	}

	public void setCalvesSig(String calvesSig) {
		this.calvesSig = calvesSig;
	}

	public String getCalvesSt() {
		return calvesSt;
	}

	public void setCalvesSt(String calvesSt) {
		this.calvesSt = calvesSt;
	}

	public long getLastUpTime() {
		return lastUpTime;
	}

	public void setLastUpTime(long lastUpTime) {
		this.lastUpTime = lastUpTime;
	}

	@Override
	public String getIdUniqueSql() {
		// Builds a WHERE fragment that matches this row by key. Single quotes in the id are
		// doubled inside the SQL literal, so an id of ab'c gives CALVES_ID = 'ab''c'. A null id is
		// turned by String.valueOf into the text null, giving CALVES_ID = 'null'.
		return "CALVES_ID = '" + String.valueOf(calvesId).replace("'", "''") + "'";
	}

	@Override
	public String toString() {
		// Numbers are printed bare and strings in single quotes, so a null string field shows as
		// 'null'.
		return "CalveModel{" +
				"calvesId='" + calvesId + '\'' +
				", calvesNo='" + calvesNo + '\'' +
				", calvesBir=" + calvesBir +
				", eventId='" + eventId + '\'' +
				", calvesSex='" + calvesSex + '\'' +
				", calvesSig='" + calvesSig + '\'' +
				", calvesSt='" + calvesSt + '\'' +
				", lastUpTime=" + lastUpTime +
				'}';
	}
}
