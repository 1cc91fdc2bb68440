/*
 * Holds a user's ID, account name, current password, type, name, registration and last-update
 * dates, status, the list of farm IDs linked to the user and a map of extra string data. Fields
 * are exposed only through plain getters and setters.
 */
package com.privizo.innobase.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class UserInfo implements Serializable {
	
	/**
	 序列化ID
	 */
	private static final long serialVersionUID = 1L;

	private String userID;
	
	private String userAcnt;
	
	/**
	 * Not marked transient, so this value is written with the rest of the object when an instance
	 * is serialized.
	 */
	private String nowPassword;
	
	// 用户类型
	private String userType;
	
	private String userName;
	
	private Date regDate;
	
	private Date lastUpDate;
	
	// 用户状态
	private String userSt;
	
	/**
	 * The list is kept by reference: it is null until setFarms is called, and changes made through
	 * the returned list affect this object.
	 */
	private List<String> farms;
	
	/**
	 * The map is kept by reference and is null until setAddInfo is called; callers reading it must
	 * handle null.
	 */
	private Map<String,String> addInfo;

	public Map<String, String> getAddInfo() {
		return addInfo;
	}

	public List<String> getFarms() {
		return farms;
	}

	public Date getLastUpDate() {
		return lastUpDate;
	}

	public String getNowPassword() {
		return nowPassword;
	}

	public Date getRegDate() {
		return regDate;
	}

	public String getUserAcnt() {
		return userAcnt;
	}

	public String getUserID() {
		return userID;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserSt() {
		return userSt;
	}

	public String getUserType() {
		return userType;
	}

	public void setAddInfo(Map<String, String> addInfo) {
		this.addInfo = addInfo;
	}

	/**
	 * Stores the caller's list object directly, so later changes to that list by the caller are
	 * seen through getFarms.
	 */
	public void setFarms(List<String> farms) {
		this.farms = farms;
	}

	public void setLastUpDate(Date lastUpDate) {
		this.lastUpDate = lastUpDate;
	}

	public void setNowPassword(String nowPassword) {
		this.nowPassword = nowPassword;
	}

	/**
	 * Stores the caller's Date object directly; changing that Date later also changes what
	 * getRegDate returns.
	 */
	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}

	public void setUserAcnt(String userAcnt) {
		this.userAcnt = userAcnt;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserSt(String userSt) {
		this.userSt = userSt;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
		

}
