/*
 * Serializable bean holding a cattle number, a cattle id, a count and a result string. It also
 * holds a list of further entries of the same type, so instances can nest.
 */
package com.dradevo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AbnormalDataModel extends ErrorString implements Serializable{
	private String cattleNo;
	private String cattleId;
	private int count;
	private String result;
	private ArrayList<AbnormalDataModel> list;
	/**
	 * Fixed serial id; changing it stops instances serialized under the current value from being
	 * read back.
	 */
	private static final long serialVersionUID = -3931233650841707896L;
	public String getCattleId() {
		return cattleId;
	}
	public String getCattleNo() {
		return cattleNo;
	}
	public int getCount() {
		return count;
	}
	public List<AbnormalDataModel> getList() {
		return list;
	}
	public String getResult() {
		return result;
	}
	public void setCattleId(String cattleId) {
		this.cattleId = cattleId;
	}
	public void setCattleNo(String cattleNo) {
		this.cattleNo = cattleNo;
	}
	public void setCount(int count) {
		this.count = count;
	}
	/**
	 * Takes an ArrayList, which is Serializable, while getList hands it out typed as a List.
	 */
	public void setList(ArrayList<AbnormalDataModel> list) {
		this.list = list;
	}
	public void setResult(String result) {
		this.result = result;
	}
	
	
}
