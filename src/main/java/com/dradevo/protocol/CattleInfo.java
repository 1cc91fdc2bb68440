/*
 * Pairs a cattle id with its cattle number; the empty constructor leaves both null for later
 * setting, while the other constructor sets both at once.
 */
package com.dradevo.protocol;

public class CattleInfo {

	private String cattleId;
	private String cattleNo;
	
	public CattleInfo() {
	}

	public CattleInfo(String cattleId, String cattleNo) {		
		this.cattleId = cattleId;
		this.cattleNo = cattleNo;
	}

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
	
}
