/*
 * Reads calf records from CALVE_INFO and one livestock status row from CATTLE_ST, using the SQLite
 * database held by FarmDbManager's DbUtils. Both queries build their SQL the same way. Each entry
 * of einputStrs is a column-and-operator fragment with "?" appended; the first is joined with
 * where and the rest with and. parameter supplies the bound values in that order. Cursor rows are
 * copied column by column into model objects, and any exception is printed and stops reading
 * early.
 */
package com.dradevo.dao.calve.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dradevo.dao.calve.CalveQuery;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CalveModel;
import com.dradevo.model.CattleSt;
import com.privizo.utils.base.DateUtils;

import java.util.ArrayList;

/**
 * 犊牛查询
 *
 */
public class CalveQueryImpl implements CalveQuery{
	
	/**
	 * Shared handle taken from FarmDbManager at construction. Both query methods fetch it again if
	 * it has been closed since.
	 */
	private SQLiteDatabase database;
	public CalveQueryImpl(Context context) {
		// 初始化数据库
		database = FarmDbManager.getDbUtils().getDatabase();
	}
	
	@Override
	public CattleSt queryCattleSt(String[] einputStrs, String[] parameter) {
		// Declared outside the try so the finally block can close it even when rawQuery or a
		// getter throws.
		Cursor cursor = null;
		// Stays null when no row matches or an exception occurs before the first row is read, so
		// callers must handle a null result.
		CattleSt cattleSt = null;
		try {
			if (!database.isOpen()) {
				database = FarmDbManager.getDbUtils().getDatabase();
			}
			// 拼接查询语句
			StringBuffer sb = new StringBuffer();
			sb.append("select * from CATTLE_ST ");
			// Example: einputStrs {"CATTLE_ID="} with parameter {"12"} produces a where
			// CATTLE_ID=? clause bound to 12. An empty array selects every row of the table.
			if (einputStrs.length > 0) {
				sb.append(" where " + einputStrs[0] + "? ");
				for (int i = 1; i < einputStrs.length; i++) {
					sb.append(" and " + einputStrs[i] + "? ");
				}
			}
			String sql = sb.toString();
			cursor = database.rawQuery(sql , parameter);
			// Each row replaces cattleSt with a new object, so when several rows match, only the
			// last row's values are returned.
			while(cursor.moveToNext()){
				cattleSt = new CattleSt();
				String CATTLE_ID = cursor.getString(cursor.getColumnIndex("CATTLE_ID"));
				// 胎次
				String CALVING_NO = cursor.getString(cursor.getColumnIndex("CALVING_NO"));
				// 配种状态
				String BREED_ST = cursor.getString(cursor.getColumnIndex("BREED_ST"));
				// 生长状态
				String GROWTH_ST = cursor.getString(cursor.getColumnIndex("GROWTH_ST"));
				
				cattleSt.setCattleID(CATTLE_ID);
				cattleSt.setCalvingNo(CALVING_NO);
				cattleSt.setBreedSt(BREED_ST);
				cattleSt.setGrowthSt(GROWTH_ST);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
	
		return cattleSt;
	}

	/**
	 * Returns whatever FarmDbManager.getBreedingStatusCaption gives for id. It does not touch this
	 * object's database.
	 */
	public String resolveName(String id){
		return FarmDbManager.getBreedingStatusCaption(id);
	}
	
	@Override
	public ArrayList<CalveModel> queryCalves(String[] einputStrs, String[] parameter, String[] orderBy) {
		ArrayList<CalveModel> list = new ArrayList<CalveModel>();
		try {
			if (!database.isOpen()) {
				database = FarmDbManager.getDbUtils().getDatabase();
			}
			// 拼接查询语句
			StringBuffer sb = new StringBuffer();
			sb.append("select * from CALVE_INFO ");
			// The order by clause is appended only inside this branch. orderBy is therefore read
			// only when at least one condition is given, and then only its first entry is used.
			// Without conditions, rows come back in no specified order.
			if (einputStrs.length > 0) {
				sb.append(" where " + einputStrs[0] + "? ");
				for (int i = 1; i < einputStrs.length; i++) {
					sb.append(" and " + einputStrs[i] + "? ");
				}
				sb.append(" order by " + orderBy[0]);
				sb.toString();
				Log.e("11", sb.toString());
			}
			String sql = sb.toString();
			
			// The number of '?' placeholders, one per einputStrs entry, must equal the length of
			// parameter.
			Cursor cursor = database.rawQuery(sql , parameter);
			while(cursor.moveToNext()){
				CalveModel calveModel = new CalveModel();
				
				String CALVES_ID = cursor.getString(cursor.getColumnIndex("CALVES_ID"));
				// 犊牛编号
				String CALVES_NO = cursor.getString(cursor.getColumnIndex("CALVES_NO"));
				// 犊牛生日
				String CALVES_BIR = cursor.getString(cursor.getColumnIndex("CALVES_BIR"));
				// 产犊事件ID
				String EVENT_ID = cursor.getString(cursor.getColumnIndex("EVENT_ID"));
				// 犊牛性别
				String CALVES_SEX = cursor.getString(cursor.getColumnIndex("CALVES_SEX"));
				// 犊牛信息
				String CALVES_SIG = cursor.getString(cursor.getColumnIndex("CALVES_SIG"));
				// 犊牛状态
				String CALVES_ST = cursor.getString(cursor.getColumnIndex("CALVES_ST"));
				// 最后修改时间
				String LAST_UP_TIME = cursor.getString(cursor.getColumnIndex("LAST_UP_TIME"));
				
				calveModel.setCalvesId(CALVES_ID);
				calveModel.setCalvesNo(CALVES_NO);
				// Birthday and last-update time are stored as text and converted to long by
				// DateUtils.string2Long. The other columns are copied as strings.
				calveModel.setCalvesBir(DateUtils.string2Long(CALVES_BIR));
				calveModel.setEventId(EVENT_ID);
				calveModel.setCalvesSex(CALVES_SEX);
				calveModel.setCalvesSig(CALVES_SIG);
				calveModel.setCalvesSt(CALVES_ST);
				calveModel.setLastUpTime(DateUtils.string2Long(LAST_UP_TIME));
				list.add(calveModel);
			}
			cursor.close();
		} catch (Exception e) {
			// On failure the list built so far is returned; it may be empty but is never null.
			e.printStackTrace();
		}
		return list;
	}

}
