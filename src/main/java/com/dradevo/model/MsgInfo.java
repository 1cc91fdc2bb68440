/*
 * Maps one row of table MSG_INFO, keyed by MSG_ID. Each of the five private fields has a getter
 * and a setter, and toString lists all five.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "MSG_INFO")
public class MsgInfo extends AbstractModel {
	@Id(column = "MSG_ID")
	private String msgId;
	@Column(column = "MSG_CONTENT")
	private String msgContent;
	@Column(column = "ADD_DATE")
	private long addDate;
	@Column(column = "UPD_DATE")
	private long updDate;
	@Column(column = "DEL_FLG")
	private String delFlg;

	public long getAddDate() {
		return addDate;
	}

	public String getDelFlg() {
		return delFlg;
	}

	/**
	 * Doubles single quotes so the id stays inside one SQL literal: msgId a'b gives MSG_ID =
	 * 'a''b'. String.valueOf turns a null id into the text null, giving MSG_ID = 'null' instead of
	 * throwing.
	 */
	@Override
	public String getIdUniqueSql() {
		return "MSG_ID = '" + String.valueOf(msgId).replace("'", "''") + "'";
	}

	public String getMsgContent() {
		return msgContent;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getUpdDate() {
		return updDate;
	}

	public void setAddDate(long addDate) {
		this.addDate = addDate;
	}

	public void setDelFlg(String delFlg) {
		this.delFlg = delFlg;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setUpdDate(long updDate) {
		this.updDate = updDate;
	}

	@Override
	public String toString() {
		return "MsgInfo{" +
				"msgId='" + msgId + '\'' +
				", msgContent='" + msgContent + '\'' +
				", addDate=" + addDate +
				", updDate=" + updDate +
				", delFlg='" + delFlg + '\'' +
				'}';
	}
}
