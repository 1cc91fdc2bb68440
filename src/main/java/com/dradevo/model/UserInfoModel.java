/*
 * Maps a user account record onto the USER_INFO table through xUtils annotations, with USER_ID as
 * the primary key. The public fields hold the row, and the getters and setters copy values without
 * checks. getIdUniqueSql builds a WHERE clause on the key, as the AbstractModel contract requires.
 */
package com.dradevo.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "USER_INFO")
public class UserInfoModel extends AbstractModel {
	@Id(column = "USER_ID")
	public String userId;//用户id
	@Column(column = "ID_CARD")
	public String idcard;//身份证号
	@Column(column = "SEX")
	public String sex;//性别
	@Column(column = "USER_ACNT")
	public String userAcnt;//用户名
	@Column(column = "PRE_PWD")
	public String prePwd;//初始密码
	@Column(column = "NOW_PWD")
	public String nowPwd;//现在密码
	@Column(column = "USER_NAME")
	public String userName;//用户名称
	@Column(column = "USER_TYPE")
	public String userType;//用户类型
	@Column(column = "USER_ST")
	public String userSt;//用户状态
	/**
	 * Starts explicitly as null and is kept as a string, unlike startDate and lastUpTime, which
	 * are stored as long values.
	 */
	@Column(column = "USER_O_DATE")
	public String userOdate=null;//失效时间
	@Column(column = "JOBS")
	public String jobs;//工作职位
	/**
	 * The long date fields hold 0 until they are set.
	 */
	@Column(column = "START_DATE")
	 public long startDate;//开始日期
	@Column(column = "LAST_UP_TIME")
	 public long lastUpTime;//最新日期
	
	@Override
	public String getIdUniqueSql() {
		// Puts userId between single quotes. For userId u7 the result is USER_ID = 'u7', and a
		// null userId gives USER_ID = 'null'.
		return "USER_ID = '" + userId + "'";
	}

	public String getIdcard() {
		return idcard;
	}

	public String getJobs() {
		return jobs;
	}

	public long getLastUpTime() {
		return lastUpTime;
	}

	public String getNowPwd() {
		return nowPwd;
	}

	public String getPrePwd() {
		return prePwd;
	}

	public String getSex() {
		return sex;
	}

	public long getStartDate() {
		return startDate;
	}

	public String getUserAcnt() {
		return userAcnt;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserOdate() {
		return userOdate;
	}

	public String getUserSt() {
		return userSt;
	}

	public String getUserType() {
		return userType;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public void setJobs(String jobs) {
		this.jobs = jobs;
	}

	public void setLastUpTime(long lastUpTime) {
		this.lastUpTime = lastUpTime;
	}

	public void setNowPwd(String nowPwd) {
		this.nowPwd = nowPwd;
	}

	public void setPrePwd(String prePwd) {
		this.prePwd = prePwd;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public void setUserAcnt(String userAcnt) {
		this.userAcnt = userAcnt;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserOdate(String userOdate) {
		this.userOdate = userOdate;
	}

	public void setUserSt(String userSt) {
		this.userSt = userSt;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	@Override
	public String toString() {
		// Fields are listed in a different order from their declaration: lastUpTime appears before
		// idcard, sex, jobs and startDate.
		return "UserInfoModel{" +
				"userId='" + userId + '\'' +
				", userAcnt='" + userAcnt + '\'' +
				", prePwd='" + prePwd + '\'' +
				", nowPwd='" + nowPwd + '\'' +
				", userName='" + userName + '\'' +
				", userType='" + userType + '\'' +
				", userSt='" + userSt + '\'' +
				", userOdate='" + userOdate + '\'' +
				", lastUpTime=" + lastUpTime +
				", idcard='" + idcard + '\'' +
				", sex='" + sex + '\'' +
				", jobs='" + jobs + '\'' +
				", startDate=" + startDate +
				'}';
	}
}
