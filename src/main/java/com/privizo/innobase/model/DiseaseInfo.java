/*
 * Carries one disease record: its code, name and type, a common-use flag, a status flag and audit
 * user IDs and times. Every field is a plain getter/setter pair, and isCommon is the one method
 * that reads the common-use flag as a boolean.
 */
package com.privizo.innobase.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 疾病基本信息
 *
 */
public class DiseaseInfo implements Serializable {

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;

	// 疾病代码
	private String diseaseCode;

	// 疾病名称
	private String diseaseName;

	// 疾病类型
	private String diseaseType;

	// 常用标志
	private String commonFlg;

	// 状态
	private String delFlg;

	// 登録者ID
	private String addUserId;

	// 更新者ID
	private String updUserId;

	// 登録日時
	private Date addTime;

	// 更新日時
	private Date updTime;

	public Date getAddTime() {
		return addTime;
	}

	public String getAddUserId() {
		return addUserId;
	}

	public String getCommonFlg() {
		return commonFlg;
	}

	/**
	 * Returns the flag exactly as stored; this class does not check its value or turn it into a
	 * boolean.
	 */
	public String getDelFlg() {
		return delFlg;
	}

	public String getDiseaseCode() {
		return diseaseCode;
	}

	public String getDiseaseName() {
		return diseaseName;
	}

	public String getDiseaseType() {
		return diseaseType;
	}

	public Date getUpdTime() {
		return updTime;
	}

	public String getUpdUserId() {
		return updUserId;
	}

	/**
	 * 常用的
	 */
	public boolean isCommon() {
		// Only the exact string "1" gives true; null, "0", "" or " 1" with a space all give false.
		// Calling equals on the literal avoids a NullPointerException when commonFlg is null.
		if ("1".equals(commonFlg)) {
			return true;
		}
		return false;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

	public void setAddUserId(String addUserId) {
		this.addUserId = addUserId;
	}

	public void setCommonFlg(String commonFlg) {
		this.commonFlg = commonFlg;
	}

	public void setDelFlg(String delFlg) {
		this.delFlg = delFlg;
	}

	public void setDiseaseCode(String diseaseCode) {
		this.diseaseCode = diseaseCode;
	}

	public void setDiseaseName(String diseaseName) {
		this.diseaseName = diseaseName;
	}

	public void setDiseaseType(String diseaseType) {
		this.diseaseType = diseaseType;
	}

	public void setUpdTime(Date updTime) {
		this.updTime = updTime;
	}

	public void setUpdUserId(String updUserId) {
		this.updUserId = updUserId;
	}

}
