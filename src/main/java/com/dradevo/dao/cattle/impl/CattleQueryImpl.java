/*
 * Loads livestock rows into CattleModel lists. The rows come either from a caller-written SQL
 * statement or from CATTLE_INFO filtered by condition fragments. Both methods read the same eight
 * columns and copy them into one new model per row. They differ only in how the three date columns
 * are converted: queryCattle parses them with Long.valueOf, and queryCattleByConditions uses
 * DateUtils.string2Long. Exceptions are printed, and the rows read so far are returned.
 */
package com.dradevo.dao.cattle.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradevo.dao.cattle.CattleQuery;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CattleModel;
import com.privizo.utils.base.DateUtils;

import java.util.ArrayList;

/**
 * 牲畜查询
 */
public class CattleQueryImpl implements CattleQuery{

	/**
	 * Obtained once from FarmDbManager. Unlike CalveQueryImpl, neither method here fetches it
	 * again if it has been closed.
	 */
	private SQLiteDatabase database;
	
	public CattleQueryImpl(Context context) {
		// 初始化数据库
		database = FarmDbManager.getDbUtils().getDatabase();
	}
	
	@Override
	public ArrayList<CattleModel> queryCattle(String sql, String[] str) {
		
		ArrayList<CattleModel> list = new ArrayList<CattleModel>();
		
		
		try {
			// The statement's result must contain CATTLE_ID, CATTLE_NO, CATTLE_ST, CATTLE_BRT,
			// CATTLE_SEX, LAST_UP_TIME, CATTLE_O_DATE and CATTLE_SOR, because each column is
			// looked up by name. str binds its '?' placeholders.
			Cursor cursor = database.rawQuery(sql , str);
			while(cursor.moveToNext()){
				String CATTLE_ID = cursor.getString(cursor.getColumnIndex("CATTLE_ID"));
				// 牲畜编号
				String CATTLE_NO = cursor.getString(cursor.getColumnIndex("CATTLE_NO"));
				// 牲畜状态
				String CATTLE_ST = cursor.getString(cursor.getColumnIndex("CATTLE_ST"));
				// 出生日期
				String CATTLE_BRT = cursor.getString(cursor.getColumnIndex("CATTLE_BRT"));
				// 性别
				String CATTLE_SEX = cursor.getString(cursor.getColumnIndex("CATTLE_SEX"));
				// 最后操作时间
				String LAST_UP_TIME = cursor.getString(cursor.getColumnIndex("LAST_UP_TIME"));
				String CATTLE_O_DATE = cursor.getString(cursor.getColumnIndex("CATTLE_O_DATE"));
				// 来源
				String CATTLE_SOR = cursor.getString(cursor.getColumnIndex("CATTLE_SOR"));
				
				CattleModel cattleModel = new CattleModel();
				cattleModel.setCattleNo(CATTLE_NO);
				cattleModel.setCattleId(CATTLE_ID);
				cattleModel.setCattleSt(CATTLE_ST); 
				// Long.valueOf needs plain numeric text here. A null or non-numeric value throws
				// NumberFormatException, which ends the loop so that only earlier rows are
				// returned.
				cattleModel.setCattleBrt(Long.valueOf(CATTLE_BRT));
				cattleModel.setCattleSex(CATTLE_SEX); 
				cattleModel.setLastUpTime(Long.valueOf(LAST_UP_TIME));
				
				cattleModel.setCattleODate(Long.valueOf(CATTLE_O_DATE));
				cattleModel.setCattleSor(CATTLE_SOR);
				
				list.add(cattleModel);
			}
			
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		// Never null; it is empty when the query fails before the first row.
		return list;
	}

	@Override
	public ArrayList<CattleModel> queryCattleByConditions(String[] conditions, String[] str) {
		
		ArrayList<CattleModel> list = new ArrayList<CattleModel>();
		
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("select c.*  from CATTLE_INFO c");
			for (int i = 0; i < conditions.length; i++) {
				// The first fragment gets where and the rest get and, each followed by '?'. For
				// example, {"CATTLE_SEX=", "CATTLE_ST="} gives where CATTLE_SEX=? and CATTLE_ST=?,
				// with str supplying the two values in that order. An empty array selects all
				// rows.
				sb.append((i == 0 ? " where " : " and ") + conditions[i] + "? ");
			}
			String sql = sb.toString();
			Cursor cursor = database.rawQuery(sql , str);
			while(cursor.moveToNext()){
				String CATTLE_ID = cursor.getString(cursor.getColumnIndex("CATTLE_ID"));
				// 牲畜编号
				String CATTLE_NO = cursor.getString(cursor.getColumnIndex("CATTLE_NO"));
				// 牲畜状态
				String CATTLE_ST = cursor.getString(cursor.getColumnIndex("CATTLE_ST"));
				// 出生日期
				String CATTLE_BRT = cursor.getString(cursor.getColumnIndex("CATTLE_BRT"));
				// 性别
				String CATTLE_SEX = cursor.getString(cursor.getColumnIndex("CATTLE_SEX"));
				// 最后操作时间
				String LAST_UP_TIME = cursor.getString(cursor.getColumnIndex("LAST_UP_TIME"));
				String CATTLE_O_DATE = cursor.getString(cursor.getColumnIndex("CATTLE_O_DATE"));
				// 来源
				String CATTLE_SOR = cursor.getString(cursor.getColumnIndex("CATTLE_SOR"));
				
				CattleModel cattleModel = new CattleModel();
				cattleModel.setCattleNo(CATTLE_NO);
				cattleModel.setCattleId(CATTLE_ID);
				cattleModel.setCattleSt(CATTLE_ST); 
				// Dates here go through DateUtils.string2Long, whereas queryCattle uses
				// Long.valueOf.
				cattleModel.setCattleBrt(DateUtils.string2Long(CATTLE_BRT));
				cattleModel.setCattleSex(CATTLE_SEX); 
				cattleModel.setLastUpTime(DateUtils.string2Long(LAST_UP_TIME));
				
				cattleModel.setCattleODate(DateUtils.string2Long(CATTLE_O_DATE));
				cattleModel.setCattleSor(CATTLE_SOR);
				
				list.add(cattleModel);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

}
