/*
 * Holds one milking record: who logged it and when, the machine and operator, the milking date and
 * shift, the cattle number, a status, milking time in seconds, milk yield and notes. The fields
 * are read and written only through getters and setters, with no checks.
 */
package com.privizo.innobase.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 挤奶记录
 * 
 */
public class MilkRecordModel implements Serializable {

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;

	private String recordId; // 记录ID
	private String recordUid; // 登记者ID
	/**
	 * The log time and change time are kept as strings, while milkDate is a Date, so callers must
	 * convert them in their own way.
	 */
	private String recordTime; // 登记时刻
	private String machineId; // 机器ID
	private String operaterName; // 员工姓名
	private Date milkDate;// 挤奶日期
	private String milkShift;// 班次
	private String cattleId;// 牛只号
	private String recSt;// 状态
	private String recordChangeTime;// 记录更新时刻
	/**
	 * As a primitive int, this reads 0 when it was never set, so it cannot be told apart from a
	 * real zero.
	 */
	private int milkSecond;// 挤奶秒
	/**
	 * A float primitive defaults to 0.0, so an unset yield and a recorded zero look the same;
	 * float precision also applies to stored values.
	 */
	private float milkProd;// 产奶量
	private String notes;// 备注

	public String getCattleId() {
		return cattleId;
	}

	public String getMachineId() {
		return machineId;
	}

	public Date getMilkDate() {
		return milkDate;
	}

	public float getMilkProd() {
		return milkProd;
	}

	public int getMilkSecond() {
		return milkSecond;
	}

	public String getMilkShift() {
		return milkShift;
	}

	public String getNotes() {
		return notes;
	}

	public String getOperaterName() {
		return operaterName;
	}

	public String getRecSt() {
		return recSt;
	}

	public String getRecordChangeTime() {
		return recordChangeTime;
	}

	public String getRecordId() {
		return recordId;
	}

	public String getRecordTime() {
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

	public void setMilkDate(Date milkDate) {
		this.milkDate = milkDate;
	}

	/**
	 * Accepts any float, including negative, NaN or infinite values; no range is checked.
	 */
	public void setMilkProd(float milkProd) {
		this.milkProd = milkProd;
	}

	public void setMilkSecond(int milkSecond) {
		this.milkSecond = milkSecond;
	}

	public void setMilkShift(String milkShift) {
		this.milkShift = milkShift;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public void setOperaterName(String operaterName) {
		this.operaterName = operaterName;
	}

	public void setRecSt(String recSt) {
		this.recSt = recSt;
	}

	public void setRecordChangeTime(String recordChangeTime) {
		this.recordChangeTime = recordChangeTime;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public void setRecordUid(String recordUid) {
		this.recordUid = recordUid;
	}

}
