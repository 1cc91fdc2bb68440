package com.privizo.innobase.service;

import com.privizo.innobase.model.Const;

import java.util.List;
import java.util.Map;

/**
 * 这是一个用于查询常量的服务.
 * 经常变化的常量要查询数据库
 * */
public interface ConstService {
	//////////////缓存KEY//////////////////
	final String KEY_MAIN = "MAIN_CONST";	//表示从总表中获取
	/**
	 * These are cache keys: KEY_MAIN marks entries from the main constant table, KEY_CONST_LIST
	 * those from the farm's own list. Interface fields are implicitly public static final, so
	 * these String constants are inlined into callers at compile time. Changing a value needs
	 * those callers rebuilt, and entries cached under the old key are no longer found.
	 */
	final String KEY_CONST_LIST = "CONST_LIST";	//从牛场的中获取
	
	
	/**
	 * 根据code取得常量列表
	 * 
	 * @param type 查询的类别 重要
	 * @param code 查询的编码
	 * @return
	 */
	Const findConstByTypeNCode(String type,String code);
		
	/**
	 * 根据名称取得字典表列表.
	 * 
	 * @param type 查询的类别 重要
	 * @param name 查询的名称
	 * @return
	 */
	Const findConstByTypeNCaption(String type,String name);
	
	/**
	 * 获取常量的类别列表
	 * 主要用于自定义常量
	 */
	List<Const> findConstListByType(String type);
	
	/**
	 * 自定义常量时的列表列表
	 * 包括主常量，子常量
	 * 如NOTEMSGTYPE主编码显示在分组中
	 * @param mainType 查询的类别 重要
	 * @return
	 */
	public List<Map<String, Object>> findConstListByMainType(String mainType);
	
	//=================================子主常量操作========================================
	/**
	 * 根据大常量，查询子常量列表
	 */
	List<Const> findSubConstListByMain(Const mainConst);
	
	/**
	 * 根据大常量主键，查询子常量列表，主键用;分开
	 * @param mainType 主常量类型
	 * @param mainPkId 主常量主键
	 */
	List<Const> findSubConstListByMainTypeNId(String mainType, String mainPkId);
	
	/**
	 * 通过限定条件查询与指定常量类型中相匹配的常量（如变量名称，数据库字段名称数据类型）默认为：CONTABLNM/CONCOLNM
	 * @param type 子常量的类型
	 * @param constCode  限定条件代码值
	 * @param mainType  主常量的类型
	 */
	Const findMainConstListBySub(String type,String constCode,String mainType);
	
    /**
     * 通过限定子常量，查询与主常量相匹配的常量（如变量名称，数据库字段名称数据类型）默认为：CONTABLNM/CONCOLNM
	 * @param subConst  限定条件代码值
	 * @param mainType  主常量的类型
     * @return 返回主键为List形式
     * 不宜打乱顺序
     */
	Const findMainConstListBySub(Const subConst,String mainType);
	//=================================子主常量操作================================
}
