/*
 * Holds one animal row of the CATTLE_INFO table, with each public field bound to a column by
 * xUtils annotations and cattleId as the primary key. The date fields are plain long values that
 * the accessors store and return unchanged. getIdUniqueSql gives a SQL condition that picks out
 * this row, and toString lists every field for logging.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 牛只基本信息
 */
@Table(name = "CATTLE_INFO")
public class CattleModel extends AbstractModel {
	/**
	 * This is the primary key column, and EventModel rows carry the same value in their own
	 * CATTLE_ID column.
	 */
	@Id(column = "CATTLE_ID")
	public String cattleId;//牛ID
	@Column(column = "CATTLE_NO")
	public String cattleNo;//牛号
	@Column(column = "CATTLE_SEX")
	public String cattleSex;//性别
	@Column(column = "CATTLE_BRT")
	public long cattleBrt;//出生日期
	@Column(column = "CATTLE_SOR")
	public String cattleSor;//来源
	@Column(column = "CATTLE_O_DATE")
	public long cattleODate;//入场日期
	/**
	 * Per its comment, the status is a two-character code: 01 on site or 02 left. Nothing in this
	 * class checks the value.
	 */
	@Column(column = "CATTLE_ST")
	public String cattleSt;//状态 01在场 02离场
	@Column(column = "BARN_ID")
	public String barnId;//牛舍ID
	@Column(column = "DIVIDE_DATE")
	public long divideDate;//分群日期
	@Column(column = "LAST_UP_TIME")
	public long lastUpTime;//最后更新时间

	public String getCattleId() {
		return cattleId;
	}

	public void setCattleId(String cattleId) {
		this.cattleId = cattleId;
	}

	public String getCattleNo() {
		return cattleNo;
	}

	public void setCattleNo(String cattleNo) {
		this.cattleNo = cattleNo;
	}

	public String getCattleSex() {
		return cattleSex;
	}

	public void setCattleSex(String cattleSex) {
		this.cattleSex = cattleSex;
	}

	public long getCattleBrt() {
		return cattleBrt;
	}

	public void setCattleBrt(long cattleBrt) {
		this.cattleBrt = cattleBrt;
	}

	public String getCattleSor() {
		return cattleSor;
	}

	public void setCattleSor(String cattleSor) {
		this.cattleSor = cattleSor;
	}

	public long getCattleODate() {
		return cattleODate;
	}

	public void setCattleODate(long cattleODate) {
		this.cattleODate = cattleODate;
	}

	public String getCattleSt() {
		return cattleSt;
	}

	public void setCattleSt(String cattleSt) {
		this.cattleSt = cattleSt;
	}

	public String getBarnId() {
		return barnId;
	}

	public void setBarnId(String barnId) {
		this.barnId = barnId;
	}

	public long getDivideDate() {
		return divideDate;
	}

	public void setDivideDate(long divideDate) {
		this.divideDate = divideDate;
	}

	public long getLastUpTime() {
		return lastUpTime;
	}

	public void setLastUpTime(long lastUpTime) {
		this.lastUpTime = lastUpTime;
	}

	@Override
	public String getIdUniqueSql() {
		// Matches this animal by key. Every single quote in cattleId is doubled, so C'01 yields
		// CATTLE_ID = 'C''01', and a null id becomes the literal text null.
		return "CATTLE_ID = '" + String.valueOf(cattleId).replace("'", "''") + "'";
	}

	@Override
	public String toString() {
		// Strings are wrapped in single quotes and numbers are printed bare, so a missing string
		// shows as 'null'.
		return "CattleModel{" +
				"cattleId='" + cattleId + '\'' +
				", cattleNo='" + cattleNo + '\'' +
				", cattleSex='" + cattleSex + '\'' +
				", cattleBrt=" + cattleBrt +
				", cattleSor='" + cattleSor + '\'' +
				", cattleODate=" + cattleODate +
				", cattleSt='" + cattleSt + '\'' +
				", barnId='" + barnId + '\'' +
				", divideDate=" + divideDate +
				", lastUpTime=" + lastUpTime +
				'}';
	}
}
