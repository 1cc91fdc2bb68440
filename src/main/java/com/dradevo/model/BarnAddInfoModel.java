/*
 * Row bean for BARN_ADD_INFO, holding one typed content entry per barn. After the table is
 * created, a unique index on BARN_ID and INFO_TYPE allows one row per barn and info type, and
 * getIdUniqueSql matches rows by that same pair. Columns marked @NotNull get a NOT NULL
 * constraint, so an insert with a null String in one of them fails.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 
 * 类名称：barn对应ADD表
 */
@Table(name = "BARN_ADD_INFO", execAfterTableCreated = "CREATE UNIQUE INDEX badd_info_index ON BARN_ADD_INFO(BARN_ID,INFO_TYPE)")
public class BarnAddInfoModel extends AbstractModel{
	/**
	 * Unannotated int id; it is left out of getIdUniqueSql, which identifies rows by barn and info
	 * type instead.
	 */
	public int id;
	@Column(column = "BARN_ID")
	@NotNull
	public String barnId;
	@Column(column = "INFO_TYPE")
	@NotNull
	public String infoType;
	@Column(column = "INFO_CONTENT")
	@NotNull
	public String infoContent;
	@Column(column = "ADD_TIME")
	@NotNull
	public long addTime;
	@Column(column = "ADD_USER_ID")
	@NotNull
	public String addUserId;
	@Column(column = "UPD_USER_ID")
	public String updUserId;
	@Column(column = "UPD_TIME")
	public long updTime;
	@Column(column = "DEL_FLG")
	@NotNull
	public String delFlg;

	public long getAddTime() {
		return addTime;
	}

	public String getAddUserId() {
		return addUserId;
	}

	public String getBarnId() {
		return barnId;
	}

	public String getDelFlg() {
		return delFlg;
	}

	@Override
	public String getIdUniqueSql() {
		// Example: barnId B'1 and infoType T give BARN_ID = 'B''1' and INFO_TYPE = 'T'. A null
		// value is concatenated as the text null, giving BARN_ID = 'null'.
		return "BARN_ID = '" + quote(barnId) + "'" + " and " + "INFO_TYPE = '" + quote(infoType) + "'";
	}

	/**
	 * Doubles each single quote, which is the SQL escape inside a quoted literal.
	 */
	private static String quote(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public String getInfoContent() {
		return infoContent;
	}

	public String getInfoType() {
		return infoType;
	}

	public long getUpdTime() {
		return updTime;
	}

	public String getUpdUserId() {
		return updUserId;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public void setAddUserId(String addUserId) {
		this.addUserId = addUserId;
	}

	public void setBarnId(String barnId) {
		this.barnId = barnId;
	}

	public void setDelFlg(String delFlg) {
		this.delFlg = delFlg;
	}

	public void setInfoContent(String infoContent) {
		this.infoContent = infoContent;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}

	public void setUpdTime(long updTime) {
		this.updTime = updTime;
	}

	public void setUpdUserId(String updUserId) {
		this.updUserId = updUserId;
	}


	@Override
	public String toString() {
		return "BarnAddInfoModel{" +
				"id=" + id +
				", barnId='" + barnId + '\'' +
				", infoType='" + infoType + '\'' +
				", infoContent='" + infoContent + '\'' +
				", addTime=" + addTime +
				", addUserId='" + addUserId + '\'' +
				", updUserId='" + updUserId + '\'' +
				", updTime=" + updTime +
				", delFlg='" + delFlg + '\'' +
				'}';
	}
}
