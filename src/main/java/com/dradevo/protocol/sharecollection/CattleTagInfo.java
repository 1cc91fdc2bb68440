/*
 * Pairs a cattle id with an int tag. The only constructor needs both values, so objects are never
 * built empty.
 */
package com.dradevo.protocol.sharecollection;

/**
 * 返回牛标记信息
 */
@SuppressWarnings("all")
public class CattleTagInfo {

	private String cattleId;
	/**
	 * A primitive int, so it defaults to 0 and can never be null.
	 */
	private int tag;
	
	public CattleTagInfo(String cattleId, int tag) {
		super();
		this.cattleId = cattleId;
		this.tag = tag;
	}
	public String getCattleId() {
		return cattleId;
	}
	public int getTag() {
		return tag;
	}
	public void setCattleId(String cattleId) {
		this.cattleId = cattleId;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}
	
	
}
