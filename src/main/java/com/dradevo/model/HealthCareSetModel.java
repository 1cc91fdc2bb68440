/*
 * Pairs two strings, seq and codeId, which the only constructor sets together and the setters can
 * change later; toString prints both quoted.
 */
package com.dradevo.model;

public class HealthCareSetModel {
	/**
	 * Held as text, so comparing two seq values as strings puts "10" before "9".
	 */
	private String seq;
	private String codeId;

	public HealthCareSetModel(String seq, String codeId) {
		this.seq = seq;
		this.codeId = codeId;
	}

	public String getCodeId() {
		return codeId;
	}

	public String getSeq() {
		return seq;
	}

	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	@Override
	public String toString() {
		return "HealthCareSetModel{" +
				"seq='" + seq + '\'' +
				", codeId='" + codeId + '\'' +
				'}';
	}
}
