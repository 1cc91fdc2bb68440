/*
 * Reads and writes per-farm SQLite databases through xUtils DbUtils and the app's OrmDao, each
 * database named by a farm id. When the id matches the farm cached as logged in, the methods reuse
 * FarmDbManager's shared DbUtils and leave it open. For any other farm they open their own DbUtils
 * and close it after use. ZooParam rows whose PARAM_NAME equals the farm id hold one string,
 * written by saveParam and read by getTimestampParam. getStore caches a single OrmDao for the most
 * recently requested database.
 */
package com.dradevo.manager;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.model.USER_MESSAGE;
import com.dradevo.model.ZooParam;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.List;

public class ParamDbHelper {

	/**
	 * Merges the items into the farm's store obtained from getStore; failures are printed and
	 * otherwise ignored.
	 */
	public static <T> void saveList(List<T> items, String farmId) {

		if (items == null || items.size() == 0) {
			return;
		}
		OrmDao ormDao = ParamDbHelper.getStore(farmId);

		try {
			ormDao.mergeAll(items);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the given items from the farm's store with deleteAll; failures are printed and
	 * otherwise ignored.
	 */
	public static <T> void updateList(List<T> items, String farmId) {
		if (items == null || items.size() == 0) {
			return;
		}
		OrmDao ormDao = ParamDbHelper.getStore(farmId);

		try {
			ormDao.deleteAll(items);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Every item must be a USER_MESSAGE or the cast throws. An item already stored with the same
	 * farm, user and message id is skipped, and the rest are saved one by one.
	 */
	public static <T> void saveMessagesIfAbsent(List<T> items, String farmId) {

		if (items == null || items.size() == 0) {
			return;
		}
		for (int i = 0; i < items.size(); ++i) {
			USER_MESSAGE item = (USER_MESSAGE) items.get(i);
			List<USER_MESSAGE> msg = FarmDbManager.queryEntities(
					USER_MESSAGE.class, DradeVoApplication.getAppContext().getString(R.string.getMessageID),
					item.getFarmId(), item.getUserId(), item.getMsgId());
			if (msg != null && msg.size() != 0) {
				continue;
			}

			DbUtils db = openDb(farmId);
			try {
				db.save(item);
			} catch (DbException e) {

				e.printStackTrace();
			}
			if (!farmId.equals(LoginSession.getFarmIdFromCache(DradeVoApplication.getAppContext()))) {
				db.close();
			}
		}
	}
	
	/**
	 * key serves both as the database name and as PARAM_NAME. An existing row is deleted and saved
	 * again with the new content, so the table keeps one row per key.
	 */
	public static void saveParam(String key, String value) {
		
		// 得到DbUtils对象
		DbUtils db =null;
		
		
		if (key.equals(LoginSession.getFarmIdFromCache(DradeVoApplication.getAppContext()))) {
			db = FarmDbManager.getDbUtils();
		} else {
			db = openDb(key);
		}
		db.configAllowTransaction(true);	
		try {
			ZooParam astParam  = db.findFirst(Selector.from(ZooParam.class).where("PARAM_NAME","=",key));
			if(astParam !=null){
				OrmDao ormDao = new OrmDaoImpl(DradeVoApplication.getAppContext(), db);
				ormDao.switchDatabase(key);
				ormDao.delete(astParam);
			} else {
				
				astParam = new ZooParam();
			}
			astParam.setParamName(key);
			astParam.setContent(value);
			db.save(astParam);
			if (!key.equals(LoginSession.getFarmIdFromCache(DradeVoApplication.getAppContext()))) {
				db.close();
			}
		} catch (DbException e1) {
			
			e1.printStackTrace();
			
		}
		
		
	}
	/**
	 * Opens or creates the database named farmId at schema version 14; because the upgrade
	 * listener is empty, a version change runs no migration here.
	 */
	public static DbUtils openDb(String farmId) {
		DbUtils db = DbUtils.create(DradeVoApplication.getAppContext(),
				farmId, 14, new DbUtils.DbUpgradeListener() {

					@Override
					public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
					}
				});
		db.configAllowTransaction(true);
		return db;
	}

	/**
	 * Returns the default "2099-12-31 23:59:59" when no row exists or anything throws. A missing
	 * database file is only logged, and the lookup still runs.
	 */
	public static String getTimestampParam(String keyParam) {
		String result = "2099-12-31 23:59:59";
		try {
			String dbpath = (new java.io.File(DradeVoApplication.getAppContext()
					.getDatabasePath("PowerDB").toString())).getParent()
					+ File.separator + keyParam;
			File sqliteFile = new File(dbpath);
			if (!sqliteFile.exists()) {
				com.dradevo.utils.CrashHandler.create2().logStackTrace(
						new Exception("App 本地数据库不存在获取时间戳错误，牧场ID:"
								+ keyParam));
			}
			DbUtils db =null;
			if (keyParam.equals(LoginSession.getFarmIdFromCache(DradeVoApplication.getAppContext()))) {
				db = FarmDbManager.getDbUtils();
			} else {
				db = openDb(keyParam);
			}
			db.configAllowTransaction(true);
			ZooParam astParam  = db.findFirst(Selector.from(ZooParam.class).where("PARAM_NAME","=",keyParam));
			if (!keyParam.equals(LoginSession.getFarmIdFromCache(DradeVoApplication.getAppContext()))) {
				db.close();
			}
			if (astParam == null) {
				return result;
			}
			result =  astParam.getContent();
		} catch (Exception e) {
			// any failure falls back to the default timestamp
		}
		return result;
	}

	private static OrmDao cachedStore = null;
	private static String cachedDbName = null;

	/**
	 * Example: getStore("A") creates a store, and a second getStore("A") reuses it. getStore("B")
	 * then replaces it, and a later getStore("A") builds a fresh one.
	 */
	public static OrmDao getStore(String dbName) {

		if (cachedDbName == null) {
			return createStore(dbName);
		}


		if (dbName.equals(cachedDbName)) {
			return getOrCreateStore(dbName);
		} else {
			return createStore(dbName);
		}
	}
	

	private static OrmDao getOrCreateStore(String dbName) {

		if (cachedStore == null) {
			cachedStore = new OrmDaoImpl(DradeVoApplication.getInstance());
			cachedStore.switchDatabase(dbName);
		}
		// 库被关闭（重新下载替换了库文件）后重新打开当前文件；未关闭时沿用同一库
		cachedStore.switchDatabase(dbName);

		return cachedStore;
	}

	private static OrmDao createStore(String dbName) {

		ParamDbHelper.cachedDbName = dbName;
		cachedStore = new OrmDaoImpl(DradeVoApplication.getInstance());
		cachedStore.switchDatabase(dbName);
		return cachedStore;
	}
}
