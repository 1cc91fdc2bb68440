/*
 * Declares the data access operations over the farm's SQLite databases. These cover reading rows
 * as entity objects or as column-to-string maps, running raw SQL, and writing lists of annotated
 * entities so that an existing row is replaced. It also declares helpers that derive a table name
 * and key values from an entity. Two further calls change which database the same instance works
 * on afterward.
 */
package com.dradevo.dao.orm;

import java.util.List;
import java.util.Map;

public interface OrmDao {

	// ----------- 功能函数   ---------------
	/**
	 * 查询一条数据
	 * @param clazz 要查询的实体类
	 * @param whereClause 查询sql语句
	 * @param selectionArgs 替换条件字符串的参数
	 * @return 第一条数据
	 */
	<T> T queryFirst(Class<T> clazz, String whereClause, String[] selectionArgs);
	
	/**
	 * 查询数据库数据，通过自定义的sql语句
	 * @param clazz  要查询的实体类
	 * @param whereClause  查询sql语句
	 * @param selectionArgs  替换条件字符串的参数
	 * @return  返回查询结果
	 */
	<T> List<T> queryList(Class<T> clazz, String whereClause, String... selectionArgs);
	
	/**
	 * 查询数据库数据，通过自定义的sql语句
	 * @param sql  sql语句
	 * @param selectionArgs 替换条件字符串的参数
	 * @return 返回查询结果
	 */
	List<Map<String, String>> queryMaps(String sql, String[] selectionArgs);
	
	
	/**
	 * 直接执行sql语句
	 */
	void execSql(String sql, String[] parameter);

	/**
	 * 新增或修改数据，如果数据已经存在，替换,否则增加
	 * @param list 要保存的List
	 */
	<T> void mergeAll(List<T> list);
	
	/**
	 * 删除表
	 */
	boolean dropTable(String tableName);
	
	/**
	 * 切换数据库，参数数据库名称
	 * @param paramDbName 数据库名称
	 */
	void switchDatabase(String paramDbName);
	/**
	 * 重开数据库
	 */
	void reopenDatabase();
	
	// -----------------增量    -----------------
	
	/**
	 * 批量保存数据。  如果存在，删除再插入；     不存在，插入。
	 */
	<T> void saveAll(List<T> list);
	
	
	/**
	 * 删除表数据
	 */
	<T> boolean deleteAll(List<T> list);
	
	/**
	 * 删除对象对应的表一条数据
	 */
	<T> boolean delete(T t);
	
	/**
	 * 判断单一主键表或者多主键表是否已经存在这条数据
	 */
	<T> boolean exists(T t);
	
	
	/**
	 * 获取表名称
	 */
	 <T> String getTableName(T  object);
	
	/**
	 * 获取组合主键
	 */
	 <T> String[]  getIdColumns(T  object);
	 /**
	 * 获取单一主键的值
	 */
	 <T> String  getIdColumn(T  object);
}
