package com.dradevo.dao.cattle;

import com.dradevo.model.CattleModel;

import java.util.ArrayList;

/**
 * 牲畜查询
 */
public interface CattleQuery {
	/**
	 * [sql语句]查询
	 * @return 返回查询结果
	 */
	ArrayList<CattleModel> queryCattle(String sql, String[] str);
	
	/**
	 * 通过条件查询
	 * @param conditions 查询条件
	 * @param str 查询参数
	 * @return 返回查询结果
	 */
	ArrayList<CattleModel> queryCattleByConditions(String[] conditions, String[] str);
}
