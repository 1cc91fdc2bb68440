/*
 * One milk record row: cattle number, record id, production amount, milking shift, milk date and
 * record time. All values are kept as strings, so any numeric or date parsing is left to callers.
 * Accessors only store and return values.
 */
package com.dradevo.protocol.milk;

@SuppressWarnings("all")
public class MilkItem {

	private String  milkProd;
	private String  milkShifts;
	private String  cattleNo;
	private String  recordId;
	private String  recordTime;
	private String  milkDate;
	
	public String getCattleNo() {
		return cattleNo;
	}
	public String getMilkDate() {
		return milkDate;
	}
	public String getMilkProd() {
		return milkProd;
	}
	public String getMilkShifts() {
		return milkShifts;
	}
	public String getRecordId() {
		return recordId;
	}
	public String getRecordTime() {
		return recordTime;
	}
	
	public void setCattleNo(String cattleNo) {
		this.cattleNo = cattleNo;
	}
	public void setMilkDate(String milkDate) {
		this.milkDate = milkDate;
	}
	public void setMilkProd(String milkProd) {
		this.milkProd = milkProd;
	}
	public void setMilkShifts(String milkShifts) {
		this.milkShifts = milkShifts;
	}
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}
	
	
	
}
