package com.privizo.innobase.service;

import com.privizo.innobase.model.UserInfo;

import java.util.List;

/**
 * 这是一个用于取得用户信息的服务
 * */
public interface UserInfoService {
	/**
	 * 取得用户的信息
	 * @param userId 查找条件
	 * */
	UserInfo findUserInfoByUserId(String userId);

	/**
	 * 根据牛场farmId取得下面 的员工列表
	 * */
	List<UserInfo> findUserListByFarmId(String farmId);

	/**
	 * 取得用户的信息 can't get userAddInfo
	 * @param userAcnt 查找条件
	 * */
	UserInfo findUserInfoByUserAcnt(String userAcnt);
	
	/**
	 * 填充用户的details info
	 * @param userInfo must have userid
	 */
	void fillUserAddInfo(UserInfo userInfo) ;
}
