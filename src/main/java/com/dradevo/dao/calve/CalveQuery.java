package com.dradevo.dao.calve;

import com.dradevo.model.CalveModel;
import com.dradevo.model.CattleSt;

import java.util.ArrayList;

/**
 * 犊牛查询
 *
 */
public interface CalveQuery {
	/**
	 * 犊牛信息查询
	 * @param einputStrs 查询条件
	 * @param parameter 参数
	 * @param orderBy 要排序的字段
	 * @return 返回查询结果
	 */
	ArrayList<CalveModel> queryCalves(String[] einputStrs, String[] parameter, String[] orderBy);
	
	/**
	 * 查询牲畜状态
	 * @param einputStrs 查询条件
	 * @param parameter 参数
	 * @return 返回牲畜状态
	 */
	CattleSt queryCattleSt(String[] einputStrs, String[] parameter);
}
