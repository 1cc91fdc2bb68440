/*
 * Row bean for BARN_INFO keyed by BARN_ID, holding a barn's name, type, cattle ceiling, last
 * update time and delete flag.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 
 * 类名称：barn bean
 */
@Table(name = "BARN_INFO")
public class BarnInfoModel extends AbstractModel {
	/**
	 * String primary key column, whose value is set on the model rather than generated.
	 */
	@Id(column = "BARN_ID")
	public String barnId;
	@Column(column = "BARN_NAME")
	@NotNull
	public String barnName;
	@Column(column = "BARN_TYPE")
	public String barnType;
	/**
	 * The ceiling is stored as a String, so any numeric use has to parse it.
	 */
	@Column(column = "CATTLE_CEILING")
	public String cattleCeiling;
	@Column(column = "LAST_UP_TIME")
	public long lastUpTime;
	@Column(column = "DEL_FLG")
	@NotNull
	public String delFlg;


	public String getBarnId() {
		return barnId;
	}

	public String getBarnName() {
		return barnName;
	}

	public String getBarnType() {
		return barnType;
	}

	public String getCattleCeiling() {
		return cattleCeiling;
	}

	/**
	 * Reports lastUpTime in place of AbstractModel's -1 default.
	 */
	@Override
	public long getComparisonTime() {
		return lastUpTime;
	}

	public String getDelFlg() {
		return delFlg;
	}

	@Override
	public String getIdUniqueSql() {
		// Matches by the primary key alone. For example, barnId B'2 yields BARN_ID = 'B''2', and a
		// null id yields BARN_ID = 'null'.
		return "BARN_ID = '" + quote(barnId) + "'";
	}

	/**
	 * Doubles single quotes so a value cannot end the SQL literal early.
	 */
	private static String quote(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public long getLastUpTime() {
		return lastUpTime;
	}

	public void setBarnId(String barnId) {
		this.barnId = barnId;
	}

	public void setBarnName(String barnName) {
		this.barnName = barnName;
	}

	public void setBarnType(String barnType) {
		this.barnType = barnType;
	}

	public void setCattleCeiling(String cattleCeiling) {
		this.cattleCeiling = cattleCeiling;
	}

	public void setDelFlg(String delFlg) {
		this.delFlg = delFlg;
	}

	public void setLastUpTime(long lastUpTime) {
		this.lastUpTime = lastUpTime;
	}

	@Override
	public String toString() {
		return "BarnInfoModel{" +
				"barnId='" + barnId + '\'' +
				", barnName='" + barnName + '\'' +
				", barnType='" + barnType + '\'' +
				", cattleCeiling='" + cattleCeiling + '\'' +
				", lastUpTime=" + lastUpTime +
				", delFlg='" + delFlg + '\'' +
				'}';
	}
}
