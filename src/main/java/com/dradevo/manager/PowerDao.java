/*
 * Static helpers around one shared xUtils DbUtils handle on the local "PowerDB" database, version
 * 3, which holds users, farms, user–farm relations, permission rows, info items, named params,
 * collections and a queue of pending REQUESTModel requests. Nearly every method first calls
 * initDatabase when the handle is null, then runs a Selector query; most catch DbException, print
 * it and return null, an empty list or false. Queued requests go through buildSyncRequestInfo into
 * one NewRequestInfo, and deleteSyncedRequests later removes them; both, like removeRequest and
 * updateRequestSyncFlg, find rows by exact Content text. Two switch tables translate codes into
 * page and event codes, with "*" for unknown keys.
 */
package com.dradevo.manager;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.dradevo.DradeVoApplication;
import com.dradevo.R;
import com.dradevo.LoginSession;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.data.prefs.impl.PrefsStoreImpl;
import com.dradevo.model.CattleCollectionInfoModel;
import com.dradevo.model.CollectionCattleResp;
import com.dradevo.model.CollectionInfoModel;
import com.dradevo.model.F_U_RESP;
import com.dradevo.model.FarmInfoModel;
import com.dradevo.model.REQUESTModel;
import com.dradevo.model.UserInfoModel;
import com.dradevo.model.UserPower;
import com.dradevo.model.ZooParam;
import com.dradevo.model.pageItem.InfoItemModel;
import com.dradevo.protocol.NewRequestContent;
import com.dradevo.protocol.NewRequestInfo;
import com.dradevo.utils.JsonUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PowerDao {

	/**
	 * Shared by every method and every instance; it stays null until initDatabase runs, and each
	 * call to initDatabase replaces it with a new handle.
	 */
	private static DbUtils dbUtils;
	
	public static String TASK_TABLE = "APP_TASK";
    public static String REMIND_TABLE = "APP_REMIND";
    public static String OPERATE_TABLE = "APP_OPERATE";
    public static String INFO_TABLE = "APP_INFO";
    public static String ME_TABLE = "APP_ME";
    public static String CATTLE_INFO_TABLE = "APP_CATTLEINFO";
    public static String COLLECTION_TABLE = "APP_COLLECTION";
    public static String DELETE_TABLE = "APP_DELETE";
    public static String UPDATE_TABLE = "APP_UPDATE";
    public static String NO_PERMISSION_MSG= "没有权限进行该操作";
    /**
     * Starts with the same text as NO_PERMISSION_MSG; neither field is final, so reassigning one
     * leaves the other unchanged.
     */
    public static String noPowerText = NO_PERMISSION_MSG;
    
    /**
     * Each construction replaces the shared handle, even when one already exists.
     */
    public PowerDao() {
		initDatabase();
	}

	/**
	 * Returns the first relation row that matches both IDs, or null when there is none or the
	 * query throws.
	 */
	public static F_U_RESP findUserFarm(String userId,String farmId) {
		F_U_RESP f_u_resp = null;
		if (dbUtils==null) {
			initDatabase();
		}
		try {
			f_u_resp = dbUtils.findFirst(Selector.from(F_U_RESP.class)
					 .where("USER_ID", "=", userId)
					 .and("FARM_ID", "=", farmId)
					);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return f_u_resp;
	}

	/**
	 * Builds one sync batch. Stale "syncing" rows are reset first. Pending rows are then loaded
	 * for the farm and user stored in the "login" prefs. When that pair has none, the pair of the
	 * lowest-id queued request is used instead. The header comes from the first row, with one
	 * content entry per row. An empty NewRequestInfo comes back when the queue is empty or a
	 * DbException occurs.
	 */
	public static NewRequestInfo buildSyncRequestInfo(Context context) {
		NewRequestInfo info = new NewRequestInfo();
		try {
			if (dbUtils==null) {
				initDatabase();
			}
			OrmDaoImpl ormImpl = new OrmDaoImpl(context,dbUtils);
			List<REQUESTModel> list = dbUtils.findAll(Selector.from(REQUESTModel.class).where("SYNC_FLG", "=", "1"));
			// requests stuck in syncing state for more than 30 seconds are reset
			for (int i = 0; i < list.size(); i++) {
				REQUESTModel request = list.get(i);
				if (System.currentTimeMillis()-request.getPutDate()>30000) {
					// updateRequestSyncFlg finds its row again by Content and changes the first
					// match, which is not necessarily this list element when two rows share the
					// same content.
					updateRequestSyncFlg(request, "0");
				}
			}
			
			PrefsStoreImpl store = new PrefsStoreImpl(context, "login");
			String userId = store.getString2("UserID");
			String farmId = store.getString2("FarmID");
			// Arguments go to the getRequestModel SQL resource in the order farm ID, then user ID.
			List<REQUESTModel> requestList = ormImpl.queryList(REQUESTModel.class, context.getString(R.string.getRequestModel), new String[]{farmId,userId});
			if (requestList.size()==0) {
				// Fallback: the oldest queued row supplies the farm/user pair, so rows queued
				// under a different login can still be sent when the current pair has none. If the
				// table is empty, the empty info is returned at once.
				REQUESTModel tempModel = dbUtils.findFirst(Selector.from(REQUESTModel.class).orderBy("id"));
				if (tempModel==null) {
					return info;
				}
				
				requestList = ormImpl.queryList(REQUESTModel.class, context.getString(R.string.getRequestModel), new String[]{tempModel.getFarmId(),tempModel.getUserId()});
				for (int i = 0; i < requestList.size(); i++) {
					// Each row is stamped with the pair used in its query, so the header taken
					// from row 0 matches every row in the batch.
					requestList.get(i).setFarmId(tempModel.getFarmId());
					requestList.get(i).setUserId(tempModel.getUserId());
				}
			} else {
				for (int i = 0; i < requestList.size(); i++) {
					requestList.get(i).setFarmId(farmId);
					requestList.get(i).setUserId(userId);
				}
			}
			if (requestList.size()!=0) {
				info.setFarmId(requestList.get(0).getFarmId());
				info.setUserId(requestList.get(0).getUserId());
				// The login ID is filled with the user ID itself.
				info.setLoginId(requestList.get(0).getUserId());
				UserInfoModel user = findUserById(requestList.get(0).getUserId());
				// If the user is not stored locally, the password is sent as an empty string.
				info.setPassword(user==null?"":user.getNowPwd());
				info.setUpdateTime(ParamDbHelper.getTimestampParam(requestList.get(0).getFarmId()));
				
				List<NewRequestContent> contentList = new ArrayList<NewRequestContent>();
				for (int i = 0; i < requestList.size(); i++) {
					NewRequestContent content = new NewRequestContent();
					content.setJsonUrl(requestList.get(i).getUrl());
					content.setJsonContent(requestList.get(i).getContent());
					
					// Content is parsed as a JSON object; when it has no "jsonKey" entry, map.get
					// gives null. fixRequestJsonKeys is the method that adds missing keys.
					Map<String,String> map = JsonUtils.fromJson(requestList.get(i).getContent(), Map.class);
					content.setJsonKey(map.get("jsonKey"));
					contentList.add(content);
				}
				info.setData(contentList);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return info;
	}
	
	/**
	 * Runs raw SQL through a fresh OrmDaoImpl that wraps the shared handle; unlike the info-item
	 * queries, it does not reopen the database first.
	 */
	public static <T> List<T> queryList(Context context,Class<T> clazz,String sql,String[] param) {
		if (dbUtils == null) {
			initDatabase();
		}
		OrmDaoImpl ormImpl = new OrmDaoImpl(context, dbUtils);
		return ormImpl.queryList(clazz, sql, param);
	}

	/**
	 * Returns every stored row of the class, or a new empty list when the query throws.
	 */
	public static <T> List<T> findAllOf(Class<T> clazz) {
		List<T> list = null;
		if (dbUtils==null) {
			initDatabase();
		}
		 
		try {
			list = dbUtils.findAll(Selector.from(clazz));
		} catch (DbException e) {
			e.printStackTrace();
			 list = new ArrayList<T>();
		}
		return list;
	}
	
	/**
	 * Reopens the database, then runs the getInfoItemByGroupId SQL resource with the arguments
	 * group, farm, user in that order.
	 */
	public static List<InfoItemModel> getInfoItemsByGroup(String itemGroup,String farmId,String userId) {
		if (dbUtils==null) {
			initDatabase();
		}
		
		Context context = DradeVoApplication.getAppContext();
		OrmDaoImpl ormImpl = new OrmDaoImpl(context, dbUtils);
		ormImpl.reopenDatabase();
		List<InfoItemModel> items =ormImpl.queryList(InfoItemModel.class, context.getString(R.string.getInfoItemByGroupId), new String[]{itemGroup,farmId,userId});
		return items;
	}
  
	/**
	 * Unconditionally replaces the shared handle, even when one exists.
	 */
	public static void initDatabase(){
	          dbUtils = createDb();
	}
	
	/**
	 * Upsert keyed on event, page, farm and user. A new item gets a generated ID and delete flag
	 * "0". An existing row passes its item ID and delete flag on, is deleted, and the given item
	 * is saved in its place, so every other column is replaced. Example: saving an item again for
	 * the same four keys keeps the old ITEM_ID and a delete flag of "1", but takes all new field
	 * values.
	 */
	public static void saveInfoItem(InfoItemModel item) {
		if (dbUtils==null) {
			initDatabase();
		}
		try {
			InfoItemModel fisItem = dbUtils.findFirst(Selector.from(InfoItemModel.class)
					                                  .where("EVENT_ID","=",item.getEventId())
					                                  .and("PAGE_ID", "=", item.getPageId())
					                                  .and("FARM_ID", "=", item.getFarmId())
					                                  .and("USER_ID", "=", item.getUserId()));
			if (fisItem==null) {
				item.setItemId(JsonUtils.generateId());
				item.setDelFlg("0");
				dbUtils.save(item);
			} else {
				item.setItemId(fisItem.getItemId());
				item.setDelFlg(fisItem.getDelFlg());
				dbUtils.delete(InfoItemModel.class, WhereBuilder.b("ITEM_ID", "=", fisItem.getItemId()));
				dbUtils.save(item);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static <T> void deleteEntity(T entity) {
		if (dbUtils==null) {
			initDatabase();
		}
		try {
			dbUtils.delete(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The mapping is inverted: true stores "0" and false stores "1". An unknown item ID does
	 * nothing.
	 */
	public static void setInfoItemDelFlg(String itemId,boolean delFlg) {
		if (dbUtils==null) {
			initDatabase();
		}
		try {
			InfoItemModel item = dbUtils.findFirst(Selector.from(InfoItemModel.class).where("ITEM_ID", "=", itemId));
			if (item!=null) {
				item.setDelFlg(delFlg?"0":"1");
				dbUtils.update(item);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The only saver here that passes DbException on to the caller rather than swallowing it.
	 */
	public static <T> void saveEntities(List<T> entities) throws DbException{
		if (dbUtils==null) {
			initDatabase();
		}
		dbUtils.saveAll(entities);
	}
	
	/**
	 * Matches on exact Content text and deletes only the first match; returns true only when such
	 * a row existed and was deleted.
	 */
	public static boolean removeRequest(REQUESTModel requestModel) {
		boolean result = false;
		try {
			if (dbUtils==null) {
				initDatabase();
			}
			REQUESTModel model = dbUtils.findFirst(Selector.from(REQUESTModel.class).where("Content", "=", requestModel.getContent()));
			if (model!=null) {
				dbUtils.delete(model);
				result = true;
			}
		} catch (DbException e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Looks the row up by Content, not by the passed object's ID, and updates only the first
	 * match; returns false when there is no match or the update throws.
	 */
	public static boolean updateRequestSyncFlg(REQUESTModel requestModel,String syncFlg) {
		boolean result = false;
		try {
			if (dbUtils==null) {
				initDatabase();
			}
			REQUESTModel model = dbUtils.findFirst(Selector.from(REQUESTModel.class).where("Content", "=", requestModel.getContent()));
			if (model!=null) {
				model.setSyncFlg(syncFlg);
				dbUtils.update(model);
				result = true;
			}
		} catch (DbException e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns true unless the delete throws.
	 */
	public static boolean deleteUser(UserInfoModel user){
		if (dbUtils==null) {
			initDatabase();
		}
		try {
			dbUtils.delete(user);
			return true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * For each content string in the batch, deletes the first stored request with identical
	 * Content and skips strings that are no longer stored. info.getData() must be non-null. A
	 * DbException stops the loop and returns false, and rows deleted before it stay deleted.
	 */
	public static boolean deleteSyncedRequests(NewRequestInfo info) {
		boolean result = true;
		try {
			if (dbUtils==null) {
				initDatabase();
			}
			for (int i = 0; i < info.getData().size(); i++) {
				String content = info.getData().get(i).getJsonContent();
				REQUESTModel model = dbUtils.findFirst(Selector.from(REQUESTModel.class).where("Content", "=", content));
				if (model!=null) {
					dbUtils.delete(model);
				}
			}
		} catch (DbException e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reopens the database, then deletes each relation row of the user through OrmDaoImpl. The
	 * result is false in every case, so callers cannot learn the outcome from it.
	 */
	public static boolean deleteUserFarmRelations(String userId) {
		if (dbUtils==null) {
			initDatabase();
		}
		try {
			Context context = DradeVoApplication.getAppContext();
			OrmDaoImpl ormImpl = new OrmDaoImpl(context, dbUtils);
			ormImpl.reopenDatabase();
			List<F_U_RESP> list = dbUtils.findAll(Selector.from(F_U_RESP.class).where("USER_ID", "=", userId));
			for (int i = 0; list != null && i < list.size(); i++) {
				ormImpl.delete(list.get(i));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * True only when one UserPower row matches all four values. DEL_FLG is not checked here,
	 * unlike getUserPowerEvents, which needs "0".
	 */
	public static boolean hasPower(String farmId, String userId, String event, String page) {
		boolean hasPower = false;
		if (dbUtils==null) {
			initDatabase();
		}
		try {
			UserPower power = dbUtils.findFirst(Selector.from(UserPower.class)
					                                   .where("FARM_ID", "=", farmId)
					                                   .and("USER_ID", "=", userId)
					                                   .and("EVENT_ID", "=", event)
					                                   .and("PAGE_ID", "=", page));
			hasPower = power!=null;
		} catch (DbException e) {
			hasPower =false;
			e.printStackTrace();
		}
		return hasPower;
	}

	/**
	 * Same check as hasPower, with the user ID first.
	 */
	public static boolean hasPermission(String userId, String farmId, String event, String page) {
		return hasPower(farmId, userId, event, page);
	}

	/**
	 * Replaces the user's farm list. deleteFarmsOfUser must run before deleteUserFarmRelations,
	 * because it finds the farms through the relation rows; in the other order it would find none.
	 * Each farm then gets a new relation row stamped with the current time and flag "0", plus a
	 * saved farm row. Example: farms A and B give two relation rows and two farm rows. Any
	 * exception, including a null list, returns false, and rows saved before it remain.
	 */
	public static boolean saveUserFarms(String userId,
			List<FarmInfoModel> farmInfos) {
		boolean result = false;
		
		if (dbUtils == null) {
			initDatabase();
		}
		try {
			deleteFarmsOfUser(userId);
			deleteUserFarmRelations(userId);
			for (int i = 0; i < farmInfos.size(); i++) {
				FarmInfoModel model = farmInfos.get(i);
				F_U_RESP relation = new F_U_RESP();
				relation.setFarmId(model.farmId);
				relation.setLastUpTime(System.currentTimeMillis());
				relation.setUserId(userId);
				relation.setDelFlg("0");
				dbUtils.save(relation);
				dbUtils.save(model);
			}
			result = true;
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Unknown IDs are skipped, so the result can be shorter than the input and its indexes need
	 * not line up. Example: ["u1","x","u2"] with x missing gives two names. Returns null if any
	 * lookup throws.
	 */
	public static String[] getUserNames(String[] userIds) {
		List<String> userNames = new ArrayList<String>();
		if (dbUtils==null) {
			initDatabase();
		}
		String[] names = null;
		try {
			for (int i = 0; i < userIds.length; i++) {
				UserInfoModel user = dbUtils.findFirst(Selector.from(UserInfoModel.class).where("USER_ID", "=", userIds[i]));
				if (user!=null) {
					userNames.add(user.getUserName());
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
		names = new String[userNames.size()];
		for (int i = 0; i < userNames.size(); i++) {
			names[i] = userNames.get(i);
		}
		return names;
	}

	/**
	 * Opens "PowerDB" at version 3 with an upgrade listener and enables transactions on the
	 * handle.
	 */
	public static DbUtils createDb() {
		DbUtils db;
		db = DbUtils.create(DradeVoApplication.getAppContext(), "PowerDB",3,new DbUtils.DbUpgradeListener(){

			@Override
			public void onUpgrade(DbUtils utils, int oldVersion, int newVersion) {
				switch (oldVersion) {
				case 1:
				try {
					if (!utils.tableIsExist(REQUESTModel.class)) {
						utils.createTableIfNotExist(REQUESTModel.class);
					} else {
						// Raw SQL names the table REQUESTModel, so it must match the table the
						// class maps to. The PUT_DATE default is a fixed literal of the upgrade
						// time, so existing rows read as queued at that moment.
						utils.execNonQuery("alter table REQUESTModel add EVENT_FLG text DEFAULT('0') ");
						utils.execNonQuery("alter table REQUESTModel add SYNC_FLG text DEFAULT('0') ");
						utils.execNonQuery("alter table REQUESTModel add PUT_DATE INTEGER DEFAULT("+System.currentTimeMillis()+") ");
					}
				} catch (DbException e) {
					e.printStackTrace();
					break;
				}   
				// No break follows case 1: an upgrade from version 1 also runs these steps, unless
				// case 1 threw and broke out early. An upgrade from version 2 runs only these.
				case 2:
					try {
						if (!utils.tableIsExist(FarmInfoModel.class)) {
							utils.createTableIfNotExist(FarmInfoModel.class);
						} else {
							utils.execNonQuery("alter table FARM_INFO add LOCATION text DEFAULT('') ");
						}
						
						if (!utils.tableIsExist(UserInfoModel.class)) {
							utils.createTableIfNotExist(UserInfoModel.class);
						} else {
							utils.execNonQuery("alter table USER_INFO add ID_CARD text DEFAULT('') ");
							utils.execNonQuery("alter table USER_INFO add SEX text DEFAULT('') ");
							utils.execNonQuery("alter table USER_INFO add JOBS text DEFAULT('') ");
							// SQLite's INTEGER affinity stores the text default '0' as the integer
							// 0.
							utils.execNonQuery("alter table USER_INFO add START_DATE INTEGER DEFAULT('0') ");
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
					break;
				 
				}	
				
			}
			
		});
		db.configAllowTransaction(true);
		return db;
		
	}

	/**
	 * Same flow as getInfoItemsByGroup, but runs the getInfoAllItemByGroupId resource with the
	 * arguments page, farm, user.
	 */
	public static List<InfoItemModel> getAllInfoItemsByGroup(String pageId,String farmId,String userId) {
		if (dbUtils==null) {
			initDatabase();
		}
		Context context = DradeVoApplication.getAppContext();
		OrmDaoImpl ormImpl = new OrmDaoImpl(context, dbUtils);
		ormImpl.reopenDatabase();
		List<InfoItemModel> items =ormImpl.queryList(InfoItemModel.class, context.getString(R.string.getInfoAllItemByGroupId), new String[]{pageId,farmId,userId});
		return items;
	}

	/**
	 * Replaces by USER_ID: the first existing row with that ID is deleted, then the given model is
	 * saved as a new row.
	 */
	public static void saveUser(UserInfoModel userModel) {
		if (dbUtils==null) {
			initDatabase();
		}
		try {
			UserInfoModel user = dbUtils.findFirst(Selector.from(UserInfoModel.class).where("USER_ID", "=", userModel.getUserId()));
			if (user!=null) {
			    dbUtils.delete(user);
			}
			dbUtils.save(userModel);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static <T> void updateEntity(T entity) {
		if (dbUtils==null) {
			initDatabase();
		}
		try {
			dbUtils.update(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts every element of the list; it does not delete matching rows first.
	 */
	public static void saveUserPowers(List<UserPower> powers) {
		if (dbUtils==null) {
			initDatabase();
		}
		try {
			dbUtils.saveAll(powers);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the farm rows referenced by the user's relations and leaves the relation rows in
	 * place. Any farm with that ID is removed, even one other users also reference. The catch
	 * takes any Exception, including a null list; the result is false in every case.
	 */
	public static boolean deleteFarmsOfUser(String userId) {
		if (dbUtils==null) {
			initDatabase();
		}
		try {
			List<F_U_RESP> relations = dbUtils.findAll(Selector.from(F_U_RESP.class).where("USER_ID", "=", userId));
			for (int i = 0; i < relations.size(); i++) {
				FarmInfoModel farm = dbUtils.findFirst(Selector.from(FarmInfoModel.class).where("FARM_ID", "=", relations.get(i).getFarmId()));
				if (farm!=null) {
					dbUtils.delete(farm);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Raw delete of every power row for the pair; the result is false in every case.
	 */
	public static boolean deleteUserPower(String userId,String farmId) {
		if (dbUtils==null) {
			initDatabase();
		}
		Context context = DradeVoApplication.getAppContext();
		OrmDaoImpl ormImpl = new OrmDaoImpl(context, dbUtils);
		ormImpl.reopenDatabase();
		ormImpl.execSql(" DELETE FROM USER_POWER WHERE USER_ID=? AND FARM_ID=? ", new String[]{userId,farmId});
		return false;
	}

	public static UserInfoModel findUserByAccount(String account) {
		UserInfoModel user = null;
		if (dbUtils==null) {
			initDatabase();
		}
		try {
			user = dbUtils.findFirst(Selector.from(UserInfoModel.class).where("USER_ACNT", "=", account));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * For each collection, copies its cattle rows into response objects with tag 0, then deletes
	 * those rows, so a second call with the same collections returns nothing. Any exception
	 * returns an empty list, and rows deleted in earlier iterations stay deleted.
	 */
	public static List<CollectionCattleResp> getCattleCollections(
			List<CollectionInfoModel> collections2) {
		if (dbUtils == null) {
			initDatabase();
		}
		List<CollectionCattleResp> list = new ArrayList<CollectionCattleResp>();
		try {
			for (int i = 0; i < collections2.size(); i++) {
				List<CattleCollectionInfoModel> collections = dbUtils
						.findAll(Selector
								.from(CattleCollectionInfoModel.class)
								.where("COLLECTION_ID", "=",
										collections2.get(i)
												.getCollectionId()));
				for (int j = 0; j < collections.size(); j++) {
					CollectionCattleResp coll = new CollectionCattleResp();
					coll.setDelFlg(collections.get(j).delFlg);
					coll.setTag(0);
					coll.setLastUpTime(collections.get(j).lastUpTime);
					coll.setCollectionId(collections.get(j).collection_id);
					coll.setCreateTime(collections.get(j).createTime);
					coll.setCattleId(collections.get(j).cattle_id);
					coll.setCattleNo(collections.get(j).cattle_no);
					list.add(coll);
				}
				
				dbUtils.deleteAll(collections);
			}
		} catch (Exception e) {
			list = new ArrayList<CollectionCattleResp>();
		}
		return list;
	}

	/**
	 * Walks the stored requests in id order. It gives each one whose Content lacks "jsonKey" a
	 * generated key and rewrites Content. After this, callers that still hold the old Content text
	 * no longer match the row in removeRequest, updateRequestSyncFlg or deleteSyncedRequests.
	 */
	public static void fixRequestJsonKeys() {
		try {
			if (dbUtils == null) {
				initDatabase();
			}
			List<REQUESTModel> list = dbUtils.findAll(Selector.from(REQUESTModel.class).orderBy("id"));
			for (int i = 0; i < list.size(); i++) {
				Map<String,String> map = JsonUtils.fromJson(list.get(i).getContent(), Map.class);
				if (!map.containsKey("jsonKey")) {
					map.put("jsonKey",JsonUtils.generateId());
					Gson gson = new Gson();
					list.get(i).setContent(gson.toJson(map).toString());
					dbUtils.update(list.get(i));
				}
			}
			
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static <T> void saveEntity(T entity) {
		if (dbUtils==null) {
			initDatabase();
		}
		try {
			dbUtils.save(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when any power row exists for the farm and user, whatever its event, page or delete
	 * flag.
	 */
	public static boolean hasUserPower(String farmId, String userId) {
		boolean hasPower = false;
		if (dbUtils==null) {
			initDatabase();
		}
		try {
			UserPower power = dbUtils.findFirst(Selector.from(UserPower.class)
					                                   .where("FARM_ID", "=", farmId)
					                                   .and("USER_ID", "=", userId));
			hasPower = power!=null;
		} catch (DbException e) {
			hasPower =false;
			e.printStackTrace();
		}
		return hasPower;
	}

	public static UserInfoModel findUserById(String userId) {
		UserInfoModel user = null;
		if (dbUtils==null) {
			initDatabase();
		}
		try {
			user = dbUtils.findFirst(Selector.from(UserInfoModel.class).where("USER_ID", "=", userId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * Filters by the current login user and EVENT_FLG "0" only, not by farm; returns an empty list
	 * when the query throws.
	 */
	public static List<REQUESTModel> getUnsyncedRequests() {
		if (dbUtils==null) {
			initDatabase();
		}
		List<REQUESTModel> requests = null;
		try {
			requests = dbUtils.findAll(Selector.from(REQUESTModel.class)
					                           .where("USER_ID", "=", LoginSession.getUserId(DradeVoApplication.getAppContext()))
					                           .and("EVENT_FLG", "=", "0"));
		} catch (DbException e) {
			e.printStackTrace();
			return new ArrayList<REQUESTModel>();
		}
		return requests;
	}

	/**
	 * False when the param is missing, even if newValue is null.
	 */
	public static boolean zooParamEquals(String name, String newValue) {
		String param = findZooParamValue(name);
		return param!=null&&param.equals(newValue);
	}
	
	public static UserInfoModel findUserByName(String userName) {
		UserInfoModel user = null;
		if (dbUtils==null) {
			initDatabase();
		}
		try {
			user = dbUtils.findFirst(Selector.from(UserInfoModel.class).where("USER_NAME", "=", userName));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * Tables are created in order; the first DbException skips every table after it, and the error
	 * is logged.
	 */
	public static void createTables() {
		try {
			if (dbUtils==null) {
				initDatabase();
			}
			dbUtils.createTableIfNotExist(REQUESTModel.class);
			dbUtils.createTableIfNotExist(F_U_RESP.class);
			dbUtils.createTableIfNotExist(UserInfoModel.class);
			dbUtils.createTableIfNotExist(FarmInfoModel.class);
			dbUtils.createTableIfNotExist(UserPower.class);
			dbUtils.createTableIfNotExist(ZooParam.class);
			dbUtils.createTableIfNotExist(CollectionInfoModel.class);
			dbUtils.createTableIfNotExist(CattleCollectionInfoModel.class);
			dbUtils.createTableIfNotExist(InfoItemModel.class);
		} catch (DbException e) {
			Log.i("数据库", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Inserts a new param, or updates the stored one only when its content differs. The stored
	 * content must be non-null, because the NullPointerException it would raise is not caught.
	 */
	public static void saveZooParam(String name, String newValue) {
		if (dbUtils==null) {
			initDatabase();
		}
		try {
			ZooParam param = dbUtils.findFirst(Selector.from(ZooParam.class).where("PARAM_NAME", "=", name));
			if (param==null) {
				param = new ZooParam();
				param.setParamName(name);
				param.setContent(newValue);
				dbUtils.save(param);
			} else {
				if (!param.getContent().equals(newValue)) {
					param.setContent(newValue);
					dbUtils.update(param);
				}
			}
				
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static FarmInfoModel findFarmById(String farmId) {
		FarmInfoModel farm = null;
		if (dbUtils==null) {
			initDatabase();
		}
		try {
			farm = dbUtils.findFirst(Selector.from(FarmInfoModel.class).where("FARM_ID", "=", farmId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return farm;
	}

	/**
	 * Reads old collections through the getOldCollections resource with the arguments user, farm,
	 * then deletes each one by collection ID with the deleteOldCollections resource. It returns
	 * what it read. On any exception it returns an empty list, and collections already deleted
	 * stay deleted.
	 */
	public static List<CollectionInfoModel> getOldCollections(String userId, String farmId) {
		if (dbUtils==null) {
			initDatabase();
		}
		List<CollectionInfoModel> colls = new ArrayList<CollectionInfoModel>();
		Context context = DradeVoApplication.getAppContext();
		OrmDaoImpl ormImpl = new OrmDaoImpl(context, dbUtils);
		try {
			colls = ormImpl.queryList(CollectionInfoModel.class, context.getString(R.string.getOldCollections), new String[]{userId,farmId});
			for (int i = 0; i < colls.size(); i++) {
				ormImpl.execSql(context.getString(R.string.deleteOldCollections), new String[]{colls.get(i).getCollectionId()});
			}
		} catch (Exception e) {
			colls = new ArrayList<CollectionInfoModel>();
		}
		return colls;
	}

	/**
	 * The empty list is returned only when the query throws; otherwise the findAll result is
	 * returned as is.
	 */
	public static List<F_U_RESP> findFarmRelationsByUser(String userId) {
		List<F_U_RESP> relations = new ArrayList<F_U_RESP>();
		try {
			if (dbUtils==null) {
				initDatabase();
			}
			relations = dbUtils.findAll(Selector.from(F_U_RESP.class).where("USER_ID", "=", userId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return relations;
	}

	/**
	 * Does not call initDatabase, so another method must already have created the handle. Returns
	 * the event IDs of the current user's and farm's powers on this page that have DEL_FLG "0".
	 */
	public static List<String> getUserPowerEvents(String pageId) {
		List<String> eventIds = new ArrayList<String>();
		try {
			List<UserPower> userPowers = dbUtils.findAll(Selector.from(UserPower.class)
					                                             .where("USER_ID", "=", LoginSession.getUserId(DradeVoApplication.getAppContext()))
					                                             .and("FARM_ID", "=", LoginSession.getFarmId(DradeVoApplication.getAppContext()))
					                                             .and("PAGE_ID", "=", pageId)
					                                             .and("DEL_FLG", "=", "0"));
			for (int i = 0; i < userPowers.size(); i++) {
				eventIds.add(userPowers.get(i).getEventId());
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return eventIds;
	}
	
	/**
	 * Unknown keys map to "*", and a null key throws, because Java's switch on a String needs a
	 * non-null value. Some outputs are shared: "0013" and "025" both give "071", and "008" and
	 * "转移" both give "053". Example: "002" gives "001".
	 */
	public static String mapPageCode(String key) {
		String code;
		switch (key) {
		case "002":
			code = "001";
			break;
		case "003":
			code = "002";
			break;
		case "0013":
			code = "071";
			break;
		case "004":
			code = "003";
			break;
		case "005":
			code = "004";
			break;
		case "013":
			code = "005";
			break;
		case "006":
			code = "006";
			break;
		case "014":
			code = "007";
			break;
		case "012":
			code = "008";
			break;
		case "015":
			code = "009";
			break;
		case "牛群信息":
			code = "010";
			break;
		case "完善信息":
			code = "050";
			break;
		case "001":
			code = "051";
			break;
		case  "007":
			code = "052";
			break;
		case "008":
		case "转移":
			code = "053";
			break;
		case "009":
			code = "054";
			break;
		case "商品奶销售":
			code = "055";
			break;
		case "奶量录入":
			code = "056";
			break;
		case "016":
			code = "057";
			break;
		case "017":
			code = "058";
			break;
		case "021":
			code = "059";
			break;
		case "019":
			code = "060";
			break;
		case "020":
			code = "061";
			break;
		case "022":
			code = "074";
			break;
		case "027":
			code = "075";
			break;
		case "023":
			code = "064";
			break;
		case "024":
			code = "065";
			break;
		case "026":
			code = "072";
			break;
		case "025":
			code = "071";
			break;
		case "028":
			code = "011";
			break;
		case "029":
			code = "012";
			break;
		case "030":
			code = "013";
			break;
		case "031":
			code = "014";
			break;
		case "032":
			code = "015";
			break;
		case "033":
			code = "076";
			break;
		case "034":
			code = "077";
			break;
		default:
			code = "*";
			break;
		}
		
		return code;
	}

	/**
	 * Uses a separate table from mapPageCode, so one key can map differently: "007" gives "010"
	 * here but "052" there. "023" and "024" both give "020", and unknown keys give "*".
	 */
	public static String mapEventCode(String key) {
		String code;
		switch (key) {
		case "002":
			code = "001";
			break;
		case "003":
			code = "002";
			break;
		case "004":
			code = "003";
			break;
		case "005":
			code = "004";
			break;
		case "013":
			code = "005";
			break;
		case "006":
			code = "006";
			break;
		case "014":
			code = "007";
			break;
		case "012":
			code = "008";
			break;
		case "015":
			code = "009";
			break;
		case "007":
			code = "010";
			break;
		case "008":
			code = "011";
			break;
		case "009":
			code = "012";
			break;
		case "016":
			code = "013";
			break;
		case "017":
			code = "014";
			break;
		case "021":
			code = "015";
			break;
		case "019":
			code = "016";
			break;
		case "020":
			code = "017";
			break;
		case "023":
			code = "020";
			break;
		case "024":
			code = "020";
			break;
		case "025":
			code = "025";
			break;
		case "026":
			code = "026";
			break;
		case "022":
			code = "028";
			break;
		case "027":
			code = "029";
			break;
		case "028":
			code = "030";
			break;
		case "029":
			code = "031";
			break;
		case "030":
			code = "032";
			break;
		case "031":
			code = "033";
			break;
		case "032":
			code = "034";
			break;
		case "033":
			code = "035";
			break;
		case "034":
			code = "036";
			break;
		default:
			code = "*";
			break;
		}
		
		return code;
	}

	/**
	 * Returns null when the param is missing or the query throws; the exception is ignored and not
	 * logged.
	 */
	public static String findZooParamValue(String name) {
		if (dbUtils==null) {
			initDatabase();
		}
		String value = null;
		try {
			ZooParam zooParam = dbUtils.findFirst(Selector.from(ZooParam.class).where("PARAM_NAME", "=", name));
			if (zooParam==null) {
				value = null;
			} else {
				value = zooParam.getContent();
			}
		} catch (DbException e) {
		}
		return value;
	}
}
