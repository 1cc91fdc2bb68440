/*
 * Wraps a recipe response that can carry a single recipe, a list of recipes, and a status string.
 * Either field may be null, depending on what was set.
 */
package com.dradevo.protocol.peifang;

import java.io.Serializable;
import java.util.List;

/**
 * 配方返回消息 用 ，单个配方 数组
 */
@SuppressWarnings("all")
public class FormulaMsg implements Serializable{

	/**
	 * Single recipe; stays null unless setRecipeInfo is called.
	 */
	private FormulaInfo recipeInfo;
	private List<FormulaInfo> recipeList;
	private String return_sts;
	public FormulaInfo getRecipeInfo() {
		return recipeInfo;
	}
	public List<FormulaInfo> getRecipeList() {
		return recipeList;
	}
	public String getReturn_sts() {
		return return_sts;
	}
	public void setRecipeInfo(FormulaInfo recipeInfo) {
		this.recipeInfo = recipeInfo;
	}
	public void setRecipeList(List<FormulaInfo> recipeList) {
		this.recipeList = recipeList;
	}
	public void setReturn_sts(String return_sts) {
		this.return_sts = return_sts;
	}
	
	
}
