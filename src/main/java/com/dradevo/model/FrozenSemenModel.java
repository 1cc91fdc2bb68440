/*
 * Maps one row of table FARM_SEMEN_INFO through xUtils annotations, keyed by SEMEN_ID. Every field
 * is public and there are no accessors. getIdUniqueSql builds the SQL condition naming this row,
 * and toString lists every field.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "FARM_SEMEN_INFO")
public class FrozenSemenModel extends AbstractModel implements Serializable {
	@Id(column = "SEMEN_ID")
	public String semenId;
	@Column(column = "SEMEN_CODE")
	@NotNull
	public String semenCode;
	@Column(column = "SEMEN_TYPE")
	@NotNull
	public String semenType;
	@Column(column = "CATTLE_TYPE")
	public String cattleType;
	@Column(column = "BULL_REGISTRATION_NUMBER")
	public String bullRegistrationNumber;
	@Column(column = "PATRIARCHAL_NUMBER")
	public String patriarchalNumber;
	@Column(column = "MATERNAL_NUMBER")
	public String maternalNumber;
	/**
	 * Price and amount are text, so arithmetic on them needs parsing first.
	 */
	@Column(column = "UNIT_PRICE")
	public String unitPrice;
	@Column(column = "AMOUNT")
	public String amount;
	@Column(column = "REMARKS")
	public String remarks;
	@Column(column = "CLOSE_FLG")
	@NotNull
	public String closeFlg;
	@Column(column = "LAST_USED_TIME")
	@NotNull
	public long lastUsedTime;
	@Column(column = "ADD_USER_ID")
	@NotNull
	public String addUserId;
	@Column(column = "ADD_TIME")
	@NotNull
	public long addTime;
	@Column(column = "UPD_USER_ID")
	@NotNull
	public String updUserId;
	@Column(column = "LAST_UP_TIME")
	@NotNull
	public long lastUpTime;
	@Column(column = "DEL_FLG")
	@NotNull
	public String delFlg;


	/**
	 * Puts semenId between quotes unchanged: semenId S01 gives SEMEN_ID = 'S01', and a null id
	 * gives SEMEN_ID = 'null'.
	 */
	@Override
	public String getIdUniqueSql() {
		return "SEMEN_ID = '" + semenId + "'";
	}

	@Override
	public String toString() {
		return "FrozenSemenModel{" +
				"semenId='" + semenId + '\'' +
				", semenCode='" + semenCode + '\'' +
				", semenType='" + semenType + '\'' +
				", cattleType='" + cattleType + '\'' +
				", bullRegistrationNumber='" + bullRegistrationNumber + '\'' +
				", patriarchalNumber='" + patriarchalNumber + '\'' +
				", maternalNumber='" + maternalNumber + '\'' +
				", unitPrice='" + unitPrice + '\'' +
				", amount='" + amount + '\'' +
				", remarks='" + remarks + '\'' +
				", closeFlg='" + closeFlg + '\'' +
				", lastUsedTime=" + lastUsedTime +
				", addUserId='" + addUserId + '\'' +
				", addTime=" + addTime +
				", updUserId='" + updUserId + '\'' +
				", lastUpTime=" + lastUpTime +
				", delFlg='" + delFlg + '\'' +
				'}';
	}
}
