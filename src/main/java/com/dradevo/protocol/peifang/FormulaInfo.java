/*
 * Holds one feed recipe: its id and name, dry-matter ratio, prices, start and end dates, linked
 * barns and fodder lines, audit fields, state and barn type. Fields are public and also have
 * getters and setters, so code can read or write them either way.
 */
package com.dradevo.protocol.peifang;

import com.dradevo.model.FodderModel;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("all")
public class FormulaInfo implements Serializable {
	
	/**
	 * Public fields: direct writes skip the setters, and none of the setters validate anyway.
	 */
	public String recipeId; //配方主键ID
	public String recipeName; //配方名称 
	/**
	 * Ratio and prices are strings, so callers must parse them before doing arithmetic.
	 */
	public String dryMatterRatio; //干物质比例
	public String totalPrice; //总价格
	/**
	 * Has no getter or setter, so it can only be read or set as a public field.
	 */
	public String aboutPrice; //参考价格
	public String startDate; //开始日期
	public String endDate; //结束日期
	/**
	 * Serializing a FormulaInfo also serializes these FormulaBarnInfo entries, which implement
	 * Serializable.
	 */
	public List<FormulaBarnInfo> barnList; // 关联圈舍列表
	public List<FodderModel> fodderList; //配方饲料明细列表
	/**
	 * addUserName and addTime record who created the recipe and when; updUserName and lastUpTime
	 * record the latest update.
	 */
	public String addUserName;
	public String addTime; //创建时间
	public String remarks; //备注信息
	public String return_sts; //返回状态
	public String updUserName;
	public String lastUpTime;
	public String recipeState; //配方状态
	public String barnTypeName; //圈舍（组）种类名称
	public String barnType; //圈舍（组）种类id
	


	public String getAddTime() {
		return addTime;
	}
	public String getAddUserName() {
		return addUserName;
	}
	public List<FormulaBarnInfo> getBarnList() {
		return barnList;
	}
	public String getBarnType() {
		return barnType;
	}
	public String getBarnTypeName() {
		return barnTypeName;
	}
	public String getDryMatterRatio() {
		return dryMatterRatio;
	}
	public String getEndDate() {
		return endDate;
	}
	public List<FodderModel> getFodderList() {
		return fodderList;
	}
	public String getLastUpTime() {
		return lastUpTime;
	}
	public String getRecipeId() {
		return recipeId;
	}
	public String getRecipeName() {
		return recipeName;
	}
	public String getRecipeState() {
		return recipeState;
	}
	public String getRemarks() {
		return remarks;
	}
	public String getReturn_sts() {
		return return_sts;
	}
	public String getStartDate() {
		return startDate;
	}
	public String getTotalPrice() {
		return totalPrice;
	}
	public String getUpdUserName() {
		return updUserName;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public void setAddUserName(String addUserName) {
		this.addUserName = addUserName;
	}
	public void setBarnList(List<FormulaBarnInfo> barnList) {
		this.barnList = barnList;
	}
	public void setBarnType(String barnType) {
		this.barnType = barnType;
	}
	public void setBarnTypeName(String barnTypeName) {
		this.barnTypeName = barnTypeName;
	}
	public void setDryMatterRatio(String dryMatterRatio) {
		this.dryMatterRatio = dryMatterRatio;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public void setFodderList(List<FodderModel> fodderList) {
		this.fodderList = fodderList;
	}
	public void setLastUpTime(String lastUpTime) {
		this.lastUpTime = lastUpTime;
	}
	public void setRecipeId(String recipeId) {
		this.recipeId = recipeId;
	}
	public void setRecipeName(String recipeName) {
		this.recipeName = recipeName;
	}
	public void setRecipeState(String recipeState) {
		this.recipeState = recipeState;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public void setReturn_sts(String return_sts) {
		this.return_sts = return_sts;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}
	public void setUpdUserName(String updUserName) {
		this.updUserName = updUserName;
	}
	
	
	
}
