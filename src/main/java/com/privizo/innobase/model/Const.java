/*
 * Holds one code-table entry: a code type, a code ID under that type and the caption shown for it,
 * plus a deletion flag and audit fields for who registered or updated the row, when and from which
 * IP address. The three-argument constructor fills only the code fields, and toString prints only
 * those three, so the flag and audit fields must be set separately through their setters.
 */
package com.privizo.innobase.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 常数
 */
public class Const implements Serializable {

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;

	// コード区分
	private String codeType;

	// コードID
	private String codeId;

	// 表示文言
	private String codeCaption;

	// 削除フラグ
	private String delFlg;

	// 登録者ID
	private String addUserId;

	// 登録日時
	private Date addDate;

	// 登録IP
	private String addIpAddr;

	// 更新者ID
	private String updUserId;

	// 更新日時
	private Date updDate;

	// 更新IP
	private String updIpAddr;

	/**
	 * コンストラクタ
	 */
	public Const() {
	}

	/**
	 * コンストラクタ
	 *
	 * @param codeType
	 * @param codeId
	 * @param codeCaption
	 */
	public Const(String codeType, String codeId, String codeCaption) {
		// Only the code type, ID and caption are set here; delFlg and all six audit fields stay
		// null until their setters are called.
		this.codeType = codeType;
		this.codeId = codeId;
		this.codeCaption = codeCaption;
	}

	public Date getAddDate() {
		return addDate;
	}

	public String getAddIpAddr() {
		return addIpAddr;
	}

	public String getAddUserId() {
		return addUserId;
	}

	public String getCodeCaption() {
		return codeCaption;
	}

	public String getCodeId() {
		return codeId;
	}

	public String getCodeType() {
		return codeType;
	}

	public String getDelFlg() {
		return delFlg;
	}

	public Date getUpdDate() {
		return updDate;
	}

	public String getUpdIpAddr() {
		return updIpAddr;
	}

	public String getUpdUserId() {
		return updUserId;
	}

	public void setAddDate(Date addDate) {
		this.addDate = addDate;
	}

	public void setAddIpAddr(String addIpAddr) {
		this.addIpAddr = addIpAddr;
	}

	public void setAddUserId(String addUserId) {
		this.addUserId = addUserId;
	}

	public void setCodeCaption(String codeCaption) {
		this.codeCaption = codeCaption;
	}

	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}

	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public void setDelFlg(String delFlg) {
		this.delFlg = delFlg;
	}

	public void setUpdDate(Date updDate) {
		this.updDate = updDate;
	}

	public void setUpdIpAddr(String updIpAddr) {
		this.updIpAddr = updIpAddr;
	}

	public void setUpdUserId(String updUserId) {
		this.updUserId = updUserId;
	}

	@Override
	public String toString() {
		// Output begins with a line break and holds only the three code fields, so new Const("A",
		// "1", "x") prints "\ncodeType = A, codeId = 1, codeCaption = x". A null field is appended
		// as the text "null", not skipped.
		StringBuffer buffer = new StringBuffer();
		buffer.append("\n");
		buffer.append("codeType = ").append(codeType).append(", ");
		buffer.append("codeId = ").append(codeId).append(", ");
		buffer.append("codeCaption = ").append(codeCaption);
		return buffer.toString();
	}
}
