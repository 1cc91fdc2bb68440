/*
 * Holds one farm's registration data: identifiers, full and short names, the person responsible, a
 * location from country down to street address, contact phone numbers, area, caps on cattle and
 * users, a registration date, trial and service periods and a status. Numeric values such as area
 * and the two caps are kept as strings, and nothing here parses them or checks them against each
 * other. All access goes through plain getters and setters that store and return the given object
 * as is.
 */
package com.privizo.innobase.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Implements Serializable with a fixed serialVersionUID of 1, so all its fields, dates included,
 * are written when an instance is serialized.
 */
public class FarmInfo implements Serializable {

	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;

	// --------养場ID
	private String farmId;

	// -------農場番号
	private String farmNo;

	// -------農場名称　正式
	private String farmFullName;

	// -------農場名称　简单
	private String farmSimpleName;

	// ------負責人
	private String director;

	// -------国家
	private String country;

	// -------省
	private String province;

	// ------市
	private String city;

	// ------地址
	private String address;

	// ---------联系人
	private String contact;

	// -----联系人电话
	private String cellphone;

	// ------联系座机
	private String telephone;

	// -----面积
	private String acreage;

	// --------乳牛头数上限
	private String cattleTotalLimit;

	// -----上限用户数
	private String userTotalLimit;

	// -----注册时间
	private Date registDate;

	// -----试用开始日
	private Date dateTrialStart;

	// -----試用終了日
	private Date dateTrialEnd;

	// -----服务开始日
	private Date dateServiceStart;

	// -----服务结束日
	private Date dateServiceEnd;

	// -----状态
	private String status;

	/**
	 * Area is a String here, so any unit or number format is whatever the caller stored.
	 */
	public String getAcreage() {
		return acreage;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * The cattle cap is a String; a caller comparing it with a herd count must parse it and handle
	 * null or non-numeric text itself.
	 */
	public String getCattleTotalLimit() {
		return cattleTotalLimit;
	}

	public String getCellphone() {
		return cellphone;
	}

	public String getCity() {
		return city;
	}

	public String getContact() {
		return contact;
	}

	public String getCountry() {
		return country;
	}

	/**
	 * The service end date is not checked against the service start date; an end before the start
	 * is stored as given.
	 */
	public Date getDateServiceEnd() {
		return dateServiceEnd;
	}

	public Date getDateServiceStart() {
		return dateServiceStart;
	}

	public Date getDateTrialEnd() {
		return dateTrialEnd;
	}

	/**
	 * Trial start and end are separate fields with no ordering rule enforced here, and either may
	 * be null.
	 */
	public Date getDateTrialStart() {
		return dateTrialStart;
	}

	public String getDirector() {
		return director;
	}

	public String getFarmFullName() {
		return farmFullName;
	}

	public String getFarmId() {
		return farmId;
	}

	public String getFarmNo() {
		return farmNo;
	}

	public String getFarmSimpleName() {
		return farmSimpleName;
	}

	public String getProvince() {
		return province;
	}

	public Date getRegistDate() {
		return registDate;
	}

	public String getStatus() {
		return status;
	}

	public String getTelephone() {
		return telephone;
	}

	/**
	 * Like the cattle cap, the user cap is a String and is not parsed or checked here.
	 */
	public String getUserTotalLimit() {
		return userTotalLimit;
	}

	public void setAcreage(String acreage) {
		this.acreage = acreage;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCattleTotalLimit(String cattleTotalLimit) {
		this.cattleTotalLimit = cattleTotalLimit;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * Stores the caller's Date object itself, not a copy, so later changes the caller makes to
	 * that Date also show through the getter.
	 */
	public void setDateServiceEnd(Date dateServiceEnd) {
		this.dateServiceEnd = dateServiceEnd;
	}

	public void setDateServiceStart(Date dateServiceStart) {
		this.dateServiceStart = dateServiceStart;
	}

	public void setDateTrialEnd(Date dateTrialEnd) {
		this.dateTrialEnd = dateTrialEnd;
	}

	public void setDateTrialStart(Date dateTrialStart) {
		this.dateTrialStart = dateTrialStart;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public void setFarmFullName(String farmFullName) {
		this.farmFullName = farmFullName;
	}

	/**
	 * The farm ID is not checked for null or format; any string, empty included, is accepted.
	 */
	public void setFarmId(String farmId) {
		this.farmId = farmId;
	}

	public void setFarmNo(String farmNo) {
		this.farmNo = farmNo;
	}

	public void setFarmSimpleName(String farmSimpleName) {
		this.farmSimpleName = farmSimpleName;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	/**
	 * Stores the given Date reference directly, the same as the other date setters.
	 */
	public void setRegistDate(Date registDate) {
		this.registDate = registDate;
	}

	/**
	 * Any string is accepted as status; this class defines no allowed values.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setUserTotalLimit(String userTotalLimit) {
		this.userTotalLimit = userTotalLimit;
	}

}
