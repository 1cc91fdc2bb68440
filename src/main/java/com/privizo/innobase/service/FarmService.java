/*
 * Declares lookups of farm data keyed by farm id, or by farm number for the common info: the
 * farm's common info, its barns, cattle, staff users, events, numeric parameters and barn-type
 * constants. Each result comes from whichever implementation is supplied; the interface fixes no
 * order or caching between calls.
 */
package com.privizo.innobase.service;

import com.privizo.innobase.model.BarnInfo;
import com.privizo.innobase.model.CattleInfo;
import com.privizo.innobase.model.Const;
import com.privizo.innobase.model.EventInfo;
import com.privizo.innobase.model.UserInfo;
import com.privizo.utils.business.FarmCommonInfo;

import java.util.List;
import java.util.Map;

/**
 * 这是一个用于取得牛场信息的服务
 * */
public interface FarmService {
	/**
	 * 参数，设备，全品种对照表，中佬版本号，牛品种，系号，程序版本号，
	 * 根据牛场的ID取得牛场的信息
	 * */
	FarmCommonInfo findFarmInfoByFarmId(String farmId);
	
	/**
	 * 查询牛场信息
	 * @param farmNo 牛场的号码
	 * @return 牛场信息
	 */
	FarmCommonInfo findFarmInfoByFarmNo(String farmNo);

	/**
	 * 根据牛场farmId取得下面的圈舍
	 * */
	List<BarnInfo> findBarnListByfarmId(String farmId);

	/**
	 * 根据牛场farmId取得下面的牛
	 * */
	List<CattleInfo> findCattleListByfarmId(String farmId);

	/**
	 * 根据牛场farmId取得下面的员工列表
	 * */
	List<UserInfo> findUserListByfarmId(String farmId);

	/**
	 * 根据牛场farmId取得下面的事件列表
	 * */
	List<EventInfo> findEventListByfarmId(String farmId);
	
	/**
	 * Returns the farm's parameters as String keys mapped to Integer values; CattleService
	 * declares the same signature.
	 */
	Map<String, Integer> findParamListByFarmId(String farmId);
	
	/**
	 * 根据牛场farmId取得圈舍类型列表
	 * @return
	 */
	public List<Const> findBarnTypesListByFarmId(String farmId);
}
