/*
 * Records cattle events in the local database through xUtils DbUtils. It opens, marks and ends
 * transactions on the underlying SQLite database, writes event rows and their name/value
 * definition rows, and stores barn moves, disease records and extra cattle info. recordCattleMove
 * is the fullest path: it finds the active cattle by number and creates a move event. It then
 * takes the event time and move reason from whichever date keys the input map holds, saves
 * definition rows, updates the barn when the event falls after the last shift, and reports the
 * transfer. Subclasses call beginTransaction3, then their writes, then commitTransaction, and
 * endTransaction3 last, because only that final call commits or rolls back.
 */
package com.dradevo.event;

import android.support.annotation.NonNull;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.barn.data.CattleServiceImpl;
import com.dradevo.manager.CattleEventReporter;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CattleAddInfoModel;
import com.dradevo.model.CattleDiseaseInfo;
import com.dradevo.model.CattleLabel;
import com.dradevo.model.CattleModel;
import com.dradevo.model.E_D_RESP;
import com.dradevo.model.EventDef;
import com.dradevo.model.EventModel;
import com.dradevo.utils.JsonUtils;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.business.CattleCommonInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.Date;
import java.util.Map;

public class EventRecordBase {

        /**
         * Starts a transaction on the SQLite database behind dbutils; it must be paired with
         * endTransaction3, normally in a finally block.
         */
        protected void beginTransaction3(DbUtils dbutils) {
        dbutils.getDatabase().beginTransaction();
    }
    /**
     * Only marks the open transaction as successful; the rows are committed when endTransaction3
     * runs.
     */
    protected void commitTransaction(DbUtils dbutils) {
        dbutils.getDatabase().setTransactionSuccessful();// 必须，这样才会事务提交
    }

    /**
     * Android commits here only if commitTransaction ran after beginTransaction3, and rolls back
     * otherwise, for example when an exception skipped the commit.
     */
    protected void endTransaction3(DbUtils dbutils) {
        dbutils.getDatabase().endTransaction();

    }

    /**
     * 保存模板信息
     * @param utils
     * @param event
     * @param eventName
     * @param eventIns
     * @throws DbException
     */
    public static void saveEventDef(DbUtils utils,EventModel event,String eventName,String eventIns)throws DbException {
        // Stores one name/value pair tied to the event by its eventId; callers save one EventDef
        // per detail field, so an event's details are spread over several rows.
        EventDef eventDef= new EventDef();
        eventDef.setEventId(event.eventId);
        eventDef.setEventIns(eventIns);
        eventDef.setEventName(eventName);
        utils.save(eventDef);
    }
    /**
     * 记录转舍事件
     * @param eventType
     * @param cattleKeys
     * @throws DbException
     */
    public static void recordCattleMove(DbUtils dbUtils, String eventType, Map<String, String> cattleKeys) throws DbException {
        // Only cattle with CATTLE_ST "01" match; if the number matches none, a DbException is
        // thrown and nothing is saved.
        CattleModel cattleModel = (CattleModel) FarmDbManager.getDbUtils().findFirst(
                Selector.from(CattleModel.class).where("CATTLE_NO", "=",cattleKeys.get("oxNo")).and("CATTLE_ST","=","01"));
        if (cattleModel == null) {
            throw new DbException("No active cattle for number " + cattleKeys.get("oxNo"));
        }
        String cattleId =cattleModel.getCattleId();
        CattleServiceImpl cattlesImpl = new CattleServiceImpl();
        // CattleCommonInfo is built before any write, so its barn data and last-shift check
        // describe the cattle as stored before this move.
        CattleCommonInfo cattlesUtil = new CattleCommonInfo(cattleId, cattlesImpl);
        //当前时间加1秒
        long currentTime = System.currentTimeMillis() + 1000;
        // This UUID links the event row to every EventDef row saved below.
        String eventId = JsonUtils.createUuid();
        EventModel moveEvent= new EventModel();
        moveEvent.setEventId(eventId);
        moveEvent.setEventSummary(eventType);
        moveEvent.setLogSt("01");
        moveEvent.setLogChgTime(currentTime);
        moveEvent.setRecordTime(currentTime);
        moveEvent.setRecordUid(LoginSession.getUserId(DradeVoApplication.getInstance()));
        moveEvent.setCattleId(cattleId);

        // The date keys are checked in a fixed order and each match overwrites eventTime, so the
        // last one present wins. For example, a map with both 转移日期 and 产犊日期 gets the 产犊日期 time and
        // reason ID "10". With none of these keys the event time stays 0.
        long eventTime = 0;
        if(cattleKeys.containsKey("转移日期")){
            eventTime = DateUtils.string2Long(cattleKeys.get("转移日期"));
        }
        // Each of these branches also writes the reason caption and ID into cattleKeys, so the
        // caller's map is changed and the later saves and the transfer report read those values.
        if(cattleKeys.containsKey("治愈日期")){
            eventTime = DateUtils.string2Long(cattleKeys.get("治愈日期"));
            cattleKeys.put("转移原因",FarmDbManager.getCodeCaption("MOVE_REASON_ID","12"));
            cattleKeys.put("转移原因ID", "12");
            // The operator is copied from 检查者 here; a later matching key such as 产犊日期 can
            // overwrite it with 接产者.
            cattleKeys.put("操作者", cattleKeys.get("检查者"));
        }
        if(cattleKeys.containsKey("发病日期")){
            eventTime = DateUtils.string2Long(cattleKeys.get("发病日期"));
            cattleKeys.put("转移原因",FarmDbManager.getCodeCaption("MOVE_REASON_ID","11"));
            cattleKeys.put("转移原因ID", "11");
            cattleKeys.put("操作者", cattleKeys.get("检查者"));
        }
        if(cattleKeys.containsKey("断奶日期")){
            eventTime = DateUtils.string2Long(cattleKeys.get("断奶日期"));
            cattleKeys.put("转移原因", FarmDbManager.getCodeCaption("MOVE_REASON_ID", "09"));
            cattleKeys.put("转移原因ID", "09");
        }
        if(cattleKeys.containsKey("产犊日期")){
            eventTime = DateUtils.string2Long(cattleKeys.get("产犊日期"));
            cattleKeys.put("转移原因", FarmDbManager.getCodeCaption("MOVE_REASON_ID", "10"));
            cattleKeys.put("转移原因ID", "10");
            cattleKeys.put("操作者", cattleKeys.get("接产者"));
        }
        if(cattleKeys.containsKey("干奶日期")){
            eventTime = DateUtils.string2Long(cattleKeys.get("干奶日期"));
            cattleKeys.put("转移原因", FarmDbManager.getCodeCaption("MOVE_REASON_ID", "08"));
            cattleKeys.put("转移原因ID", "08");
        }
        moveEvent.setEventTime(eventTime);
        // 操作者 is either supplied by the caller or copied in by one of the branches above.
        moveEvent.setEventOpName(cattleKeys.get("操作者"));
        dbUtils.save(moveEvent);
       /*
        * 保存上次转舍的模板
        */

        if(cattlesUtil.isAfterLastShiftDate(eventTime)){
            //准备上报信息
            cattleKeys.put("oldBarnId", cattlesUtil.getCattleInfo().getBarnId());
            cattleKeys.put("oldBarnName", cattlesUtil.getCattleInfo().getBarnName());
            // The outgoing barn is recorded only when the event is later than the last shift, and
            // it is read before updateCattleBarn below changes it.
            saveEventDef(dbUtils, moveEvent, "转出牛舍ID",cattlesUtil.getCattleInfo().getBarnId());
            saveEventDef(dbUtils, moveEvent, "转出牛舍",cattlesUtil.getCattleInfo().getBarnName());
        }
        // 转入牛舍ID is saved on every call, using the ID looked up from the 转入牛舍 name, while the name
        // itself is saved only when non-empty.
        saveEventDef(dbUtils, moveEvent, "转入牛舍ID", FarmDbManager.getBarnIdByName(cattleKeys.get("转入牛舍")));
        if (cattleKeys.containsKey("转入牛舍") && !cattleKeys.get("转入牛舍").equals("")) {
            saveEventDef(dbUtils, moveEvent, "转入牛舍", cattleKeys.get("转入牛舍"));
        }
        if (cattleKeys.containsKey("转移原因") && !cattleKeys.get("转移原因").equals("")) {
            // The condition tests the reason caption, but the stored value is the reason ID from
            // 转移原因ID.
            saveEventDef(dbUtils, moveEvent, "转移原因", cattleKeys.get("转移原因ID"));
        }

        if (cattleKeys.containsKey("备注") && !cattleKeys.get("备注").equals("")) {
            saveEventDef(dbUtils, moveEvent, "备注", cattleKeys.get("备注"));
        }
        //如果事件时间落在转舍后
        if(cattlesUtil.isAfterLastShiftDate(eventTime)){
            //更新牛舍
            FarmDbManager.updateCattleBarn(dbUtils, cattleModel, FarmDbManager.getBarnIdByName(cattleKeys.get("转入牛舍")), currentTime);
        }
        // Reporting runs after all local writes and receives cattleKeys, including oldBarnId and
        // oldBarnName when they were set above.
        CattleEventReporter.reportTransfer(cattleModel, moveEvent, cattleKeys);
    }

    /**
     * 设置标签的删除标志
     * @param dbUtils
     * @param cattleId
     * @param labelValue
     * @param delFlg
     * @throws DbException
     */
    protected void setLabelDelFlg(DbUtils dbUtils,String cattleId,String labelValue,String delFlg)throws DbException{
        // Only the first label that matches both the cattle and the label value is changed; with
        // no match the method does nothing.
        CattleLabel cattleLabel = dbUtils.findFirst(Selector.from(CattleLabel.class).where("CATTLE_ID", "=", cattleId)
                .and("LABEL", "=", labelValue));
        if(cattleLabel!=null){
            cattleLabel.setDelFlg(delFlg);
            dbUtils.update(cattleLabel);
        }
    }

    /**
     * 保存牛附加信息
     */
    protected void saveCattleAddInfo(DbUtils dbUtils,String cattleId,String infoType, Map<String, String> cattleKeys,long currentTime)throws DbException{
        // A row is added whenever infoType is a key of cattleKeys, even if its value is empty. The
        // add and update user and time get the same values, and delFlg starts at "0".
        if(cattleKeys.containsKey(infoType)){
            CattleAddInfoModel cattleAddInfo = new CattleAddInfoModel();
            cattleAddInfo.setCattleId(cattleId);
            cattleAddInfo.setInfoType(infoType);
            cattleAddInfo.setAddTime(currentTime);
            cattleAddInfo.setUpdTime(currentTime);
            cattleAddInfo.setAddUserId(LoginSession.getUserId(DradeVoApplication.getInstance()) );
            cattleAddInfo.setUpdUserId(LoginSession.getUserId(DradeVoApplication.getInstance()));
            cattleAddInfo.setDelFlg("0");
            cattleAddInfo.setInfoContent(cattleKeys.get(infoType));
            dbUtils.save(cattleAddInfo);
        }
    }
    /**
     * 判断是否需要更新繁殖状态
     * @param event
     * @return
     */
	protected boolean shouldUpdateBreedSt(EventModel event){
    	//判断是否需要更新其它状态
		CattleServiceImpl cattleImpl = new CattleServiceImpl();
        // A new CattleCommonInfo is built on each call, so each check reads the cattle's stored
        // data at that moment; the event's millisecond time is wrapped as a Date.
        CattleCommonInfo cattleCommonInfo = new CattleCommonInfo(event.getCattleId(), cattleImpl);
        return cattleCommonInfo.isUpdateBreedSt(event.getEventSummary(),new Date(event.getEventTime()));
    }
	/**
	 * 判断是否需要更新繁殖状态
	 * @param cattleId
	 * @param eventSummary
	 * @param eventTimeStr
	 * @return
	 */
	protected boolean shouldUpdateBreedSt(String cattleId,String eventSummary,String eventTimeStr){
		//判断是否需要更新其它状态
		CattleServiceImpl cattleImpl = new CattleServiceImpl();
        CattleCommonInfo cattleCommonInfo = new CattleCommonInfo(cattleId, cattleImpl);
        // Same check as the EventModel overload, but the time comes from a date string parsed by
        // DateUtils.
        return cattleCommonInfo.isUpdateBreedSt(eventSummary, DateUtils.string2Date(eventTimeStr));
    }
	/**
	 * 判断是否需要更新泌乳状态
	 * @param event
	 * @return
	 */
	protected boolean shouldUpdateMilkSt(EventModel event){
    	//判断是否需要更新其它状态
		CattleServiceImpl cattleImpl = new CattleServiceImpl();
        CattleCommonInfo cattleCommonInfo = new CattleCommonInfo(event.getCattleId(), cattleImpl);
        // Same pattern as shouldUpdateBreedSt, asking isUpdateMilkSt instead.
        return cattleCommonInfo.isUpdateMilkSt(event.getEventSummary(),new Date(event.getEventTime()));
    }
	/**
	 * 判断是否需要更新生长状态
	 * @param event
	 * @return
	 */
	protected boolean shouldUpdateGrowthSt(EventModel event){
    	//判断是否需要更新其它状态
		CattleServiceImpl cattleImpl = new CattleServiceImpl();
        CattleCommonInfo cattleCommonInfo = new CattleCommonInfo(event.getCattleId(), cattleImpl);
        // Same pattern again, asking isUpdateGrowthSt.
        return cattleCommonInfo.isUpdateGrowthSt(event.getEventSummary(),new Date(event.getEventTime()));
    }
	/**
	 * 创建事件
	 * @param dbUtils
	 * @param operateUser
	 * @param cattle
	 * @param currentTime
	 * @param eventId
	 * @param eventType
	 * @param eventTime
	 * @return
	 * @throws DbException
	 */
	@NonNull
	protected EventModel createEvent(DbUtils dbUtils, String operateUser, CattleModel cattle, long currentTime, String eventId, String eventType, String eventTime) throws DbException {
		EventModel event = new EventModel();
		event.setEventId(eventId);
		event.setCattleId(cattle.cattleId);
		// The event time string is parsed to a Date and stored as epoch milliseconds, while
		// logChgTime and recordTime both use currentTime.
		event.setEventTime(DateUtils.string2Date(eventTime).getTime());
		event.setEventSummary(eventType);
		event.setLogSt("01");
		event.setEventOpName(operateUser);
		event.setLogChgTime(currentTime);
		event.setRecordTime(currentTime);
		event.setRecordUid(LoginSession.getUserId(DradeVoApplication.getInstance()));
		// The event row is saved before returning, so callers can attach EventDef rows to its
		// eventId.
		dbUtils.save(event);
		return event;
	}

	protected void saveEventIfPresent(DbUtils dbUtils,EventModel event, Map<String, String> cattleKeys,String key) throws DbException {
		// Only keys with a non-empty value produce an EventDef, and the key itself becomes the
		// definition name.
		if (hasValue(cattleKeys, key)) {
			saveEventDef(dbUtils, event, key, cattleKeys.get(key));
		}
	}

	protected boolean hasValue(Map<String, String> cattleKeys, String key) {
		return cattleKeys.containsKey(key) && !cattleKeys.get(key).equals("");
	}

	protected static String saveDiseaseRecord(long currentTime, String eventId, DbUtils dbUtils, Map<String, String> cattleKeys, CattleModel cattle) throws DbException {
		// The new disease ID is both the key of the disease row and the link stored in E_D_RESP,
		// and it is returned to the caller.
		String diseaseId = JsonUtils.createUuid();
		String diseaseCode = cattleKeys.get("diseaseNameCode");
		Date diseaseDate = DateUtils.string2Date(cattleKeys.get("发病日期"));
		//添加发病记录事件到牛_发病表中
		CattleDiseaseInfo disease = new CattleDiseaseInfo();
		disease.setDiseaseId(diseaseId);
		disease.setDiseaseCode(diseaseCode);
		disease.setCattleId(cattle.cattleId);
		// The disease date comes from 发病日期 in cattleKeys, not from the event's time.
		disease.setDiseaseDate(diseaseDate.getTime());
		disease.setUpdUserId(LoginSession.getUserId(DradeVoApplication.getInstance()));
		disease.setUpdTime(currentTime);
		disease.setAddUserId(LoginSession.getUserId(DradeVoApplication.getInstance()));
		disease.setAddTime(currentTime);
		disease.setDelFlg("0");
		// New disease records start as not deleted and not closed, with both flags set to "0".
		disease.setCloseFlag("0");
		dbUtils.save(disease);
		//添加牛-事件-发病记录
		E_D_RESP ev= new E_D_RESP();
		// This E_D_RESP row links eventId to diseaseId, so the event and the disease record can be
		// joined.
		ev.setDelFlg("0");
		ev.setDiseaseId(diseaseId);
		ev.setEventId(eventId);
		ev.setLastUpTime(currentTime);
		dbUtils.save(ev);
		return diseaseId;
	}
}
