/*
 * Holds one milk-record response: a status, a count, one record time plus a list of record times,
 * and the MilkItem rows. Every field is a plain string or list, set and read through accessors
 * with no checks or conversion.
 */
package com.dradevo.protocol.milk;

import java.util.List;

@SuppressWarnings("all")
public class MilkInfo {

	private String  return_sts;
	private String  count;
	private String  recordTime;
	private List<String>  recordTimeList;
	/**
	 * Rows of the response; stays null until setList is called.
	 */
	private List<MilkItem>  list;
	public String getCount() {
		return count;
	}
	public List<MilkItem> getList() {
		return list;
	}
	public String getRecordTime() {
		return recordTime;
	}
	public List<String> getRecordTimeList() {
		return recordTimeList;
	}
	public String getReturn_sts() {
		return return_sts;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public void setList(List<MilkItem> list) {
		this.list = list;
	}
	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}
	public void setRecordTimeList(List<String> recordTimeList) {
		this.recordTimeList = recordTimeList;
	}
	public void setReturn_sts(String return_sts) {
		this.return_sts = return_sts;
	}
	
	
	
}
