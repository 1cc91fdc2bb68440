/*
 * Holds one farm record for the xUtils database layer, mapped to table FARM_INFO with FARM_ID as
 * the key. Five fields carry explicit column annotations, and the rest are plain public fields
 * reached directly or through getter and setter pairs. getIdUniqueSql turns the key into a SQL
 * condition naming this row, and toString prints every field.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "FARM_INFO")
public class FarmInfoModel extends AbstractModel {
	/**
	 * getIdUniqueSql builds its condition from this value; if it is left null, the condition
	 * compares against the text null.
	 */
	@Id(column = "FARM_ID")
	public String farmId;
	@Column(column = "FARM_NO")
	public String farmNo;
	/**
	 * Backs both getFarmFName/setFarmFName and getFARM_F_NAME/setFARM_F_NAME, so either pair reads
	 * and writes this same value.
	 */
	@Column(column = "FARM_F_NAME")
	public String farmFName;
	/**
	 * Unlike its neighbours, this field keeps the column's upper-case name, and getFARM_S_NAME
	 * returns it.
	 */
	@Column(column = "FARM_S_NAME")
	public String FARM_S_NAME;
	@Column(column = "LOCATION")
	public String location;
	/**
	 * From here on the fields carry no column annotation, unlike the five above.
	 */
	public String PROVINCE;
	public String CITY;
	public String COUNTY;
	public String ADDRESS;
	public String FARM_STATUS;
	/**
	 * Both limits are primitive ints and the six times below are primitive longs, so an unset
	 * value reads as 0, not null.
	 */
	public int USER_TOL_LIM;
	public int CATTLE_TOL_LIM;
	public long TRI_START_DATE;
	public long TRI_END_DATE;
	public long SER_START_DATE;
	public long SER_END_DATE;
	public long FARM_O_DATE;
	public long LAST_UP_TIME;

	public String getADDRESS() {
		return ADDRESS;
	}

	public int getCATTLE_TOL_LIM() {
		return CATTLE_TOL_LIM;
	}

	public String getCITY() {
		return CITY;
	}

	public String getCOUNTY() {
		return COUNTY;
	}

	public String getFARM_F_NAME() {
		return farmFName;
	}

	public long getFARM_O_DATE() {
		return FARM_O_DATE;
	}

	public String getFARM_STATUS() {
		return FARM_STATUS;
	}

	public String getFARM_S_NAME() {
		return FARM_S_NAME;
	}

	public String getFarmFName() {
		return farmFName;
	}

	public String getFarmId() {
		return farmId;
	}

	public String getFarmNo() {
		return farmNo;
	}

	/**
	 * Doubles every single quote so the id stays inside one SQL string literal: farmId F'01 gives
	 * FARM_ID = 'F''01'. String.valueOf turns a null id into the text null, giving FARM_ID =
	 * 'null' instead of throwing.
	 */
	@Override
	public String getIdUniqueSql() {
		return "FARM_ID = '" + String.valueOf(farmId).replace("'", "''") + "'";
	}

	public long getLAST_UP_TIME() {
		return LAST_UP_TIME;
	}

	public String getLocation() {
		return location;
	}

	public String getPROVINCE() {
		return PROVINCE;
	}

	public long getSER_END_DATE() {
		return SER_END_DATE;
	}

	public long getSER_START_DATE() {
		return SER_START_DATE;
	}

	public long getTRI_END_DATE() {
		return TRI_END_DATE;
	}

	public long getTRI_START_DATE() {
		return TRI_START_DATE;
	}

	public int getUSER_TOL_LIM() {
		return USER_TOL_LIM;
	}

	public void setADDRESS(String ADDRESS) {
		this.ADDRESS = ADDRESS;
	}

	public void setCATTLE_TOL_LIM(int CATTLE_TOL_LIM) {
		this.CATTLE_TOL_LIM = CATTLE_TOL_LIM;
	}

	public void setCITY(String CITY) {
		this.CITY = CITY;
	}

	public void setCOUNTY(String COUNTY) {
		this.COUNTY = COUNTY;
	}

	public void setFARM_F_NAME(String farmFName) {
		this.farmFName = farmFName;
	}

	public void setFARM_O_DATE(long FARM_O_DATE) {
		this.FARM_O_DATE = FARM_O_DATE;
	}

	public void setFARM_STATUS(String FARM_STATUS) {
		this.FARM_STATUS = FARM_STATUS;
	}

	public void setFARM_S_NAME(String FARM_S_NAME) {
		this.FARM_S_NAME = FARM_S_NAME;
	}

	public void setFarmFName(String farmFName) {
		this.farmFName = farmFName;
	}

	public void setFarmId(String farmId) {
		this.farmId = farmId;
	}

	public void setFarmNo(String farmNo) {
		this.farmNo = farmNo;
	}

	public void setLAST_UP_TIME(long LAST_UP_TIME) {
		this.LAST_UP_TIME = LAST_UP_TIME;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setPROVINCE(String PROVINCE) {
		this.PROVINCE = PROVINCE;
	}

	public void setSER_END_DATE(long SER_END_DATE) {
		this.SER_END_DATE = SER_END_DATE;
	}

	public void setSER_START_DATE(long SER_START_DATE) {
		this.SER_START_DATE = SER_START_DATE;
	}

	public void setTRI_END_DATE(long TRI_END_DATE) {
		this.TRI_END_DATE = TRI_END_DATE;
	}

	public void setTRI_START_DATE(long TRI_START_DATE) {
		this.TRI_START_DATE = TRI_START_DATE;
	}

	public void setUSER_TOL_LIM(int USER_TOL_LIM) {
		this.USER_TOL_LIM = USER_TOL_LIM;
	}

	/**
	 * Strings are wrapped in single quotes and numbers are not, so a null string shows as 'null'
	 * while an unset number shows as 0.
	 */
	@Override
	public String toString() {
		return "FarmInfoModel{" +
				"farmId='" + farmId + '\'' +
				", farmNo='" + farmNo + '\'' +
				", farmFName='" + farmFName + '\'' +
				", FARM_S_NAME='" + FARM_S_NAME + '\'' +
				", location='" + location + '\'' +
				", PROVINCE='" + PROVINCE + '\'' +
				", CITY='" + CITY + '\'' +
				", COUNTY='" + COUNTY + '\'' +
				", ADDRESS='" + ADDRESS + '\'' +
				", FARM_STATUS='" + FARM_STATUS + '\'' +
				", USER_TOL_LIM=" + USER_TOL_LIM +
				", CATTLE_TOL_LIM=" + CATTLE_TOL_LIM +
				", TRI_START_DATE=" + TRI_START_DATE +
				", TRI_END_DATE=" + TRI_END_DATE +
				", SER_START_DATE=" + SER_START_DATE +
				", SER_END_DATE=" + SER_END_DATE +
				", FARM_O_DATE=" + FARM_O_DATE +
				", LAST_UP_TIME=" + LAST_UP_TIME +
				'}';
	}
}
