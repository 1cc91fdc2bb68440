/*
 * Holds one numeric parameter setting for a farm: the farm ID, parameter number and name, an
 * Integer value, a status flag and create and update audit fields. Unlike most classes in this
 * package it does not implement Serializable.
 */
package com.privizo.innobase.model;

import java.util.Date;

/**
 * 参数信息
 *
 */
public class ParamInfo {

	private String farmId;// 养场ID

	private String paramNo;// 参数编号

	private String paramName;// 参数名称

	/**
	 * Boxed Integer, so the value can be null when no setting is stored; unboxing a null into an
	 * int throws NullPointerException.
	 */
	private Integer paramContent;// 参数内容

	private String delFlg;// 状态

	private String createUserId;// 登録者ID

	private Date createTime;// 登録日時

	private String updateUserId;// 更新者ID

	private Date updateTime;// 更新日時

	public Date getCreateTime() {
		return createTime;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public String getDelFlg() {
		return delFlg;
	}

	public String getFarmId() {
		return farmId;
	}

	/**
	 * Returns null if no value was set; callers needing an int must handle that case.
	 */
	public Integer getParamContent() {
		return paramContent;
	}

	public String getParamName() {
		return paramName;
	}

	public String getParamNo() {
		return paramNo;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public String getUpdateUserId() {
		return updateUserId;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public void setDelFlg(String delFlg) {
		this.delFlg = delFlg;
	}

	public void setFarmId(String farmId) {
		this.farmId = farmId;
	}

	/**
	 * Stores the given Integer as is; null and any range of values are accepted.
	 */
	public void setParamContent(Integer paramContent) {
		this.paramContent = paramContent;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public void setParamNo(String paramNo) {
		this.paramNo = paramNo;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public void setUpdateUserId(String updateUserId) {
		this.updateUserId = updateUserId;
	}

}
