package com.privizo.innobase.service;

import java.util.Map;

/**
 * 这是一个用于取得常量的服务.
 * 这个只取常量表
 * */
public interface CommonService {

	/**
	 * 获取所有的常量表 <contype,ArrayMap>
	 */
	Map<String,Map<String,String>> findConst();
}
