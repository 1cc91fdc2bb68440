/*
 * Maps a row of table MILK_RECORD through xUtils annotations, keyed by RECORD_ID. Each of the
 * thirteen private fields has one getter and one setter. getIdUniqueSql turns the key into the SQL
 * condition for this row, and toString lists all thirteen fields.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 挤奶记录实体类
 */
@Table(name = "MILK_RECORD")
public class MilkRecord extends AbstractModel {
	/**
	 * This is the key that getIdUniqueSql reads; recordUid is a separate string column and does
	 * not take part in it.
	 */
	@Id(column = "RECORD_ID")
	private String recordId;//主键
	@Column(column = "CATTLE_ID")
	private String cattleId;//奶牛号
	@Column(column = "MILK_DATE")
	private long milkDate;//挤奶日期
	@Column(column = "MILK_SHIFTS")
	private String milkShifts;//挤奶班次
	/**
	 * A float keeps about seven significant digits, so totals summed over many records pick up
	 * rounding; 0.1f, for example, is stored as a value slightly above 0.1.
	 */
	@Column(column = "MILK_PROD")
	private float milkProd;//产奶量
	/**
	 * Whole seconds only, so a milking of 5 minutes 30 seconds is stored as 330.
	 */
	@Column(column = "MILK_SECONDS")
	private int milkSeconds;//挤奶时间（单位是秒）
	@Column(column = "OPERATER_NAME")
	private String operaterName;//挤奶手
	@Column(column = "MACHINE_ID")
	private String machineId;//挤奶机器号
	@Column(column = "NOTES")
	private String notes;//备注
	@Column(column = "RECORD_UID")
	private String recordUid;//记录业务流水号
	/**
	 * This time and recChngTime are primitive longs like milkDate, so an unset one reads as 0
	 * rather than null.
	 */
	@Column(column = "RECORD_TIME")
	private long recordTime;//录入时间
	@Column(column = "REC_ST")
	private String recSt;//记录状态
	@Column(column = "REC_CHNG_TIME")
	private long recChngTime;//记录变更时间

	public String getCattleId() {
		return cattleId;
	}

	/**
	 * Puts recordId between quotes unchanged: recordId R1 gives RECORD_ID = 'R1', and a null id
	 * gives RECORD_ID = 'null'.
	 */
	@Override
	public String getIdUniqueSql() {
		return "RECORD_ID = '" + recordId + "'";
	}

	public String getMachineId() {
		return machineId;
	}

	public long getMilkDate() {
		return milkDate;
	}

	public float getMilkProd() {
		return milkProd;
	}

	public int getMilkSeconds() {
		return milkSeconds;
	}

	public String getMilkShifts() {
		return milkShifts;
	}

	public String getNotes() {
		return notes;
	}

	public String getOperaterName() {
		return operaterName;
	}

	public long getRecChngTime() {
		return recChngTime;
	}

	public String getRecSt() {
		return recSt;
	}

	public String getRecordId() {
		return recordId;
	}

	public long getRecordTime() {
		return recordTime;
	}

	public String getRecordUid() {
		return recordUid;
	}

	public void setCattleId(String cattleId) {
		this.cattleId = cattleId;
	}

	public void setMachineId(String machineId) {
		this.machineId = machineId;
	}

	public void setMilkDate(long milkDate) {
		this.milkDate = milkDate;
	}

	public void setMilkProd(float milkProd) {
		this.milkProd = milkProd;
	}

	public void setMilkSeconds(int milkSeconds) {
		this.milkSeconds = milkSeconds;
	}

	public void setMilkShifts(String milkShifts) {
		this.milkShifts = milkShifts;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setOperaterName(String operaterName) {
		this.operaterName = operaterName;
	}

	public void setRecChngTime(long recChngTime) {
		this.recChngTime = recChngTime;
	}

	public void setRecSt(String recSt) {
		this.recSt = recSt;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public void setRecordTime(long recordTime) {
		this.recordTime = recordTime;
	}

	public void setRecordUid(String recordUid) {
		this.recordUid = recordUid;
	}

	@Override
	public String toString() {
		return "MilkRecord{" +
				"recordId='" + recordId + '\'' +
				", cattleId='" + cattleId + '\'' +
				", milkDate=" + milkDate +
				", milkShifts='" + milkShifts + '\'' +
				", milkProd=" + milkProd +
				", milkSeconds=" + milkSeconds +
				", operaterName='" + operaterName + '\'' +
				", machineId='" + machineId + '\'' +
				", notes='" + notes + '\'' +
				", recordUid='" + recordUid + '\'' +
				", recordTime=" + recordTime +
				", recSt='" + recSt + '\'' +
				", recChngTime=" + recChngTime +
				'}';
	}
}
