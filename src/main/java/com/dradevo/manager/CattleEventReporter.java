/*
 * Turns farm-event form input, the current session and device facts into JSON request records and
 * hands them on for upload. Most methods take a CattleModel or CalveModel, an EventModel and a
 * valueMap keyed by Chinese form labels, and copy selected fields into the content. Each method
 * that submits pairs a fixed URL with the same event code passed to RequestSender. reportException
 * hands its record to PowerDao instead, and uploadCattleTags submits only for two dbId values. The
 * class keeps no state of its own and needs no call order; LoginSession is read again on every
 * call.
 */
package com.dradevo.manager;

import com.google.gson.Gson;
import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.model.CalveModel;
import com.dradevo.model.CattleModel;
import com.dradevo.model.CattleSt;
import com.dradevo.model.EventModel;
import com.dradevo.model.MilkRecord;
import com.dradevo.model.REQUESTModel;
import com.dradevo.mvp.model.CattleQueryModelNew;
import com.dradevo.protocol.sharecollection.CattleTagInfo;
import com.dradevo.utils.DeviceUtils;
import com.dradevo.utils.JsonUtils;
import com.privizo.utils.base.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds and sends upload requests for farm events. Every method follows the same steps. It fills
 * a HashMap, serializes it with Gson into the content string, and wraps that in a REQUESTModel
 * stamped with the farm and user ids from LoginSession. It then hands the model to
 * RequestSender.submitRequest. Gson with default settings drops map entries whose value is null.
 * So a value read from valueMap without a null check is left out of the JSON when the form did not
 * supply it. The "x == null ? "" : x" pattern is what keeps such a key present as an empty string.
 * Key order in the JSON follows HashMap iteration, not the order of the put calls, so reordering
 * the puts changes nothing that is sent.
 */
public class CattleEventReporter {

	// 牛只体况测量
	public static void reportBodyMeasure(CattleModel house,
			EventModel modelEvent, Map<String, String> valueMap) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		// house, modelEvent and valueMap are all dereferenced without a check, so none may be
		// null. The form labels read here are 体高, 体重 and 备注.
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("eventId", modelEvent.eventId);
		// eventTime is formatted date-only, while logChgTime and recordTime keep seconds. Most
		// event methods below repeat this split, so the server sees the event day but the exact
		// moment of recording.
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd"));
		map.put("eventOpName", modelEvent.eventOpName);
		map.put("eventSummary", modelEvent.eventSummary);
		map.put("logSt", modelEvent.logSt);
		map.put("logChgTime", DateUtils.longFromatDate(modelEvent.logChgTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("recordUid", modelEvent.recordUid);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		// witherHeight and weight have no null guard, so a form that left 体高 or 体重 unset sends no
		// such key at all. note, just below, is always present.
		map.put("witherHeight", valueMap.get("体高"));
		map.put("weight", valueMap.get("体重"));
		map.put("cattleId", house.cattleId);
		String note = valueMap.get("备注");
		map.put("note", note == null ? "" : note);
		String content = new Gson().toJson(map).toString();

		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		// The fw.excute.event value in the URL and the third argument to submitRequest are the
		// same code, and the first argument is the URL's path. Every submitting method in this
		// class keeps the three in step, so a change to one must be made to all.
		model.setUrl("100S0.do?fw.excute.event=36373A3A303A");
		// Farm and user ids are read from LoginSession when this method runs. The request
		// therefore carries the ids current at call time, not those in force when the event was
		// recorded.
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		// The model is handed to RequestSender with nothing returned. This method neither waits
		// for a server reply nor reports one to its caller.
		RequestSender.submitRequest("100S0.do", model, "36373A3A303A");
	}

	// 盲乳事件
	public static void reportBlindMilk(CattleModel house,
			EventModel modelEvent, Map<String, String> valueMap) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("eventId", modelEvent.eventId);
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd"));
		map.put("eventOpName", modelEvent.eventOpName);
		map.put("eventSummary", modelEvent.eventSummary);
		map.put("logSt", modelEvent.logSt);
		map.put("logChgTime", DateUtils.longFromatDate(modelEvent.logChgTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("recordUid", modelEvent.recordUid);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		// 盲乳位置 is passed through unguarded, so an unset location leaves blindMilkLocation out of
		// the JSON, while note always appears.
		map.put("blindMilkLocation", valueMap.get("盲乳位置"));
		map.put("cattleId", house.cattleId);
		String note = valueMap.get("备注");
		map.put("note", note == null ? "" : note);
		String content = new Gson().toJson(map).toString();

		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=36363A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "36363A3A303A");
	}

	// 上报登录信息：应用版本、手机型号、系统版本、设备码
	public static void reportLoginInfo() {

		// The REQUESTModel is created before the map here, unlike in the event methods. Nothing
		// reads it until setContent, so the order makes no difference.
		REQUESTModel model = new REQUESTModel();
		// eventFlg is "1" here, as in reportLocation, reportException and reportBuriedPoint. The
		// other methods set "0".
		model.setEventFlg("1");

		Gson gson = new Gson();
		Map<String, Object> map = new HashMap<String, Object>();
		// appVer and imei come from DeviceUtils, and phoneModel and androidVer from
		// android.os.Build. The content therefore describes the device at call time rather than
		// anything stored in the session.
		map.put("appVer", DeviceUtils.getAppVersionName());
		map.put("phoneModel", android.os.Build.MODEL);
		map.put("androidVer", android.os.Build.VERSION.RELEASE);
		map.put("imei", DeviceUtils.getDeviceId());
		map.put("jsonKey", JsonUtils.getJsonKey());
		// loginDate formats a fresh Date with formatDate, not epoch millis with longFromatDate as
		// elsewhere. The pattern keeps seconds.
		map.put("loginDate", DateUtils.formatDate(new Date(),
				"yyyy/MM/dd HH:mm:ss"));

		String content = gson.toJson(map);
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=32323A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "32323A3A303A");

	}

	/**
	 * 将传入的键值对原样上传
	 */
	public static void uploadPlainMap(Map<String, String> map) {
		Gson gson = new Gson();
		// jsonKey is written into the caller's own map. The caller sees the extra entry
		// afterwards, any jsonKey it already held is overwritten, and an unmodifiable map throws
		// UnsupportedOperationException here.
		map.put("jsonKey", JsonUtils.getJsonKey());
		// Every other entry is sent exactly as the caller supplied it, keys included. Null values
		// are left out of the JSON.
		String content = gson.toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=31393A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "31393A3A303A");
	}

	// 只构建请求，不发送
	public static void buildDeviceRequest() {
		Gson gson = new Gson();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonKey", JsonUtils.getJsonKey());
		String content = gson.toJson(map).toString();

		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=32313A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

	}

	// 位置信息上报
	public static void reportLocation(String latitude, String longitude,
			String locationDescript, long currentTime) {

		Gson gson = new Gson();
		Map<String, Object> map = new HashMap<String, Object>();
		// loginId and farmId are also put into the content, besides being set on the model below.
		// The session ids therefore reach the server twice, once inside the JSON.
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("loginId", LoginSession.getUserId(DradeVoApplication.getContext()));
		map.put("farmId", LoginSession.getFarmId(DradeVoApplication.getContext()));
		map.put("phoneModel", android.os.Build.MODEL);
		map.put("androidVer", android.os.Build.VERSION.RELEASE);
		map.put("appVer", DeviceUtils.getAppVersionName());
		// latitude, longitude and locationDescript arrive as strings and are sent unchecked. A
		// null argument drops its key.
		map.put("latitude", latitude);
		map.put("longitude", longitude);
		map.put("locationDescript", locationDescript);
		// Concatenating with "" turns the long into its decimal digits, so 1234 is sent as the
		// JSON string "1234" rather than as a number.
		map.put("currentTime", currentTime + "");
		String content = gson.toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("1");
		model.setContent(content);
		// This upload goes to 100S1.do rather than 100S0.do. setSyncFlg("0") is called only here
		// and in reportException.
		model.setUrl("100S1.do?fw.excute.event=32313A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));
		model.setSyncFlg("0");
		RequestSender.submitRequest("100S1.do", model, "32313A3A303A");

	}

	// 自定义异常上报 content(异常内容)
	public static void reportException(String exceptionContent) {

		Gson gson = new Gson();
		Map<String, Object> map = new HashMap<String, Object>();
		// The device and session fields repeat those of reportLocation. exceptionContent is the
		// caller's text, sent unchanged, and a null argument drops the key.
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("loginId", LoginSession.getUserId(DradeVoApplication.getContext()));
		map.put("farmId", LoginSession.getFarmId(DradeVoApplication.getContext()));
		map.put("phoneModel", android.os.Build.MODEL);
		map.put("androidVer", android.os.Build.VERSION.RELEASE);
		map.put("appVer", DeviceUtils.getAppVersionName());
		map.put("exceptionContent", exceptionContent);
		// The time is read once and used both as exceptionTime in the content and as the model's
		// putDate, so the two always match.
		long time = System.currentTimeMillis();
		map.put("exceptionTime", time + "");
		String content = gson.toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("1");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=35323A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));
		model.setSyncFlg("0");
		model.setPutDate(time);
		// The model goes to PowerDao.saveEntity rather than RequestSender.submitRequest. Unlike
		// the event methods, this one makes no submitRequest call.
		PowerDao.saveEntity(model);

	}

	// 埋点上报
	public static void reportBuriedPoint(long occurTime, String buriedId,
			String channelId, String deviceNo) {

		Gson gson = new Gson();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("buriedId", buriedId);
		map.put("channelId", channelId);
		map.put("deviceNo", deviceNo);
		// occurTime is turned into a string the same way as currentTime in reportLocation.
		// buriedId, channelId and deviceNo come from the caller, and deviceNo is not read from
		// DeviceUtils here.
		map.put("occurTime", occurTime + "");
		String content = gson.toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("1");
		model.setContent(content);
		// Posts to 100S1.do. reportAbortion uses the same event code on 100S0.do, so only path and
		// code together tell the two apart.
		model.setUrl("100S1.do?fw.excute.event=32343A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S1.do", model, "32343A3A303A");

	}

	/**
	 * Sends the caller's string map plus jsonKey, writing jsonKey into that map as uploadPlainMap
	 * does. Its event code equals reportLocation's, but it posts to 100S0.do with eventFlg "0".
	 */
	public static void reportAppInfo(Map<String, String> map) {
		Gson gson = new Gson();
		map.put("jsonKey", JsonUtils.getJsonKey());
		String content = gson.toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=32313A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));
		RequestSender.submitRequest("100S0.do", model, "32313A3A303A");
	}

	// 将传入的键值对原样上传
	public static void uploadKeyValues(Map<String, String> map) {
		Gson gson = new Gson();
		// Same shape as uploadPlainMap and reportAppInfo, and the caller's map again gains
		// jsonKey. Only the event code differs, so the caller picks the server handler by picking
		// the method.
		map.put("jsonKey", JsonUtils.getJsonKey());
		String content = gson.toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=31303A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));
		RequestSender.submitRequest("100S0.do", model, "31303A3A303A");
	}

	/**
	 * Sends only the shared event header, cattleId and note. valueMap is read for 备注 alone, so any
	 * other entries it holds are ignored.
	 */
	public static void reportRemark(CattleModel house, EventModel modelEvent,
			Map<String, String> valueMap) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("eventId", modelEvent.eventId);
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd"));
		map.put("eventOpName", modelEvent.eventOpName);
		map.put("eventSummary", modelEvent.eventSummary);
		map.put("logSt", modelEvent.logSt);
		map.put("logChgTime", DateUtils.longFromatDate(modelEvent.logChgTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("recordUid", modelEvent.recordUid);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("cattleId", house.cattleId);
		String note = valueMap.get("备注");
		map.put("note", note == null ? "" : note);
		String content = new Gson().toJson(map).toString();

		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=33353A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "33353A3A303A");
	}

	/**
	 * Builds exactly the same key set as reportRemark and differs only in the event code, so the
	 * server tells the two apart by code alone.
	 */
	public static void reportNotice(CattleModel house,
			EventModel modelEvent, Map<String, String> valueMap) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("eventId", modelEvent.eventId);
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd"));
		map.put("eventOpName", modelEvent.eventOpName);
		map.put("eventSummary", modelEvent.eventSummary);
		map.put("logSt", modelEvent.logSt);
		map.put("logChgTime", DateUtils.longFromatDate(modelEvent.logChgTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("recordUid", modelEvent.recordUid);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("cattleId", house.cattleId);
		String note = valueMap.get("备注");
		map.put("note", note == null ? "" : note);
		String content = new Gson().toJson(map).toString();

		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=35393A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "35393A3A303A");
	}

	/**
	 * Sends a reduced header with no eventSummary and no logChgTime. cattleId, eventOpName and
	 * logSt are read through getters rather than the fields the other methods use.
	 */
	public static void reportSimpleEvent(CattleModel house,
			EventModel modelEvent, Map<String, String> valueMap) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("eventId", modelEvent.eventId);
		map.put("recordUid", modelEvent.recordUid);
		map.put("cattleId", house.getCattleId());
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd"));
		// valueMap.get runs twice for the same key; both calls return the same value, so this
		// works like the single-read form elsewhere.
		map.put("note", valueMap.get("备注") == null ? "" : valueMap.get("备注"));
		// eventOpName is replaced with "" when missing. Most other methods pass
		// modelEvent.eventOpName unguarded, which drops the key when it is null.
		map.put("eventOpName",
				modelEvent.getEventOpName() == null ? "" : modelEvent
						.getEventOpName());
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("logSt", modelEvent.getLogSt());
		String content = new Gson().toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=31353A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "31353A3A303A");
	}

	// 牛只状态变更
	public static void reportCattleStatusChange(CattleModel house,
			EventModel modelEvent, Map<String, String> valueMap, String calveId,
			CalveModel calvesModel, CattleSt cattleStModel) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();

		// Every object parameter except calvesModel and calveId is dereferenced unconditionally,
		// so house, modelEvent, valueMap and cattleStModel must be non-null. A null calveId only
		// drops its key.
		map.put("eventId", modelEvent.eventId);
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd"));
		map.put("eventOpName", modelEvent.eventOpName);
		map.put("eventSummary", modelEvent.eventSummary);
		map.put("logSt", modelEvent.logSt);
		// calvesSig is added only when calvesModel is given. With null the key is absent from the
		// JSON, not sent as empty.
		if (calvesModel != null) {
			map.put("calvesSig", calvesModel.calvesSig);
		}
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("logChgTime", DateUtils.longFromatDate(modelEvent.logChgTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("recordUid", modelEvent.recordUid);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("cattleId", house.cattleId);
		// Besides cattleId, the number, cattleSor, sex and birth date are copied from house, and
		// the birth date is formatted without time.
		map.put("cattleNo", house.cattleNo);
		map.put("cattleSor", house.cattleSor);
		map.put("cattleBrt", DateUtils.longFromatDate(house.cattleBrt,
				"yyyy/MM/dd"));
		map.put("cattleSex", house.cattleSex);
		map.put("newBarnName", valueMap.get("当前牛舍") == null ? "" : valueMap
				.get("当前牛舍"));
		// The barn id is looked up by name only when 当前牛舍 is present; otherwise "" is sent and
		// FarmDbManager is not called. If the lookup itself yields null, the key is dropped.
		map.put("barnId",
				valueMap.get("当前牛舍") == null ? "" : FarmDbManager
						.getBarnIdByName(valueMap.get("当前牛舍")));
		map.put("cattleType", valueMap.get("牛只品种") == null ? "" : valueMap
				.get("牛只品种"));
		// 最近产犊, 入场日期, 母系牛号, 父系编号 and 出生体重 go out as the raw form strings, with "" for missing
		// ones. These dates are not reformatted here, unlike cattleBrt.
		map.put("currentCalvingDate",
				valueMap.get("最近产犊") == null ? "" : valueMap.get("最近产犊"));
		map.put("cattleODate",
				valueMap.get("入场日期") == null ? "" : valueMap.get("入场日期"));
		map.put("cattleMotherId",
				valueMap.get("母系牛号") == null ? "" : valueMap.get("母系牛号"));
		map.put("cattleFatherId",
				valueMap.get("父系编号") == null ? "" : valueMap.get("父系编号"));
		map.put("weight", valueMap.get("出生体重") == null ? "" : valueMap
				.get("出生体重"));
		map.put("note", valueMap.get("备注") == null ? "" : valueMap.get("备注"));
		map.put("calveId", calveId);
		// breedingCount is the literal "0" on every call, whatever the input.
		map.put("breedingCount", "0");
		// breedSt, milkSt and growthSt come from cattleStModel, not from valueMap, so the status
		// values sent are the ones the caller computed.
		map.put("breedSt", cattleStModel.getBreedSt());
		map.put("milkSt", cattleStModel.getMilkSt());
		map.put("growthSt", cattleStModel.getGrowthSt());
		// calvingNo and calvingEventId have no guard, so a missing entry drops its key.
		// calvingEventId is read under a plain key, not a form label, so the caller has to put it
		// into valueMap.
		map.put("calvingNo", valueMap.get("当前胎次"));
		map.put("calvingEventId", valueMap.get("calvingEventId"));
		String content = new Gson().toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=35383A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "35383A3A303A");
	}

	// 离场事件
	public static void reportLeaveFarm(CattleModel house,
			EventModel modelEvent, Map<String, String> valueMap) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		// The content carries no jsonKey entry. Every valueMap field, note included, is unguarded,
		// so each form value that was left out removes its key.
		map.put("eventId", modelEvent.eventId);
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd"));
		map.put("eventOpName", modelEvent.eventOpName);
		map.put("eventSummary", modelEvent.eventSummary);
		map.put("logSt", modelEvent.logSt);
		map.put("logChgTime", DateUtils.longFromatDate(modelEvent.logChgTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("recordUid", modelEvent.recordUid);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("cattleId", house.cattleId);
		map.put("cattleNo", house.cattleNo);
		// 离场类别, 离场原因, 处理方式, 牛只重量, 出售单价, 出售总额 and 出售对象 are sent as entered. salePrice is taken from
		// the form and is not derived from weight and unit price here.
		map.put("leaveType", valueMap.get("离场类别"));
		map.put("eliminateReason", valueMap.get("离场原因"));
		map.put("handleType", valueMap.get("处理方式"));
		map.put("cowWeight", valueMap.get("牛只重量"));
		map.put("singlePrice", valueMap.get("出售单价"));
		map.put("salePrice", valueMap.get("出售总额"));
		map.put("saleObject", valueMap.get("出售对象"));
		map.put("note", valueMap.get("备注"));
		String content = new Gson().toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=30373A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "30373A3A303A");
	}

	// 牛只转舍
	public static void reportBarnTransfer(CattleModel house,
			EventModel modelEvent, Map<String, String> valueMap) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("cattleId", house.cattleId);
		map.put("eventId", modelEvent.eventId);
		map.put("eventOpName", modelEvent.eventOpName);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("recordUid", modelEvent.recordUid);
		map.put("eventSummary", modelEvent.eventSummary);
		map.put("logSt", modelEvent.logSt);
		map.put("logChgTime", DateUtils.longFromatDate(modelEvent.logChgTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd"));
		// newBarnName and newBarnId both come from the 转入牛舍 value. When it is absent both become
		// "" and FarmDbManager.getBarnIdByName is not called.
		map.put("newBarnName", valueMap.get("转入牛舍") == null ? "" : valueMap
				.get("转入牛舍"));
		map.put("newBarnId",
				valueMap.get("转入牛舍") == null ? "" : FarmDbManager
						.getBarnIdByName(valueMap.get("转入牛舍")));
		// oldBarnName and oldBarnId are read under plain keys rather than form labels, so the
		// caller must place them in valueMap. Missing ones are dropped, and so is a missing note.
		map.put("oldBarnName", valueMap.get("oldBarnName"));
		map.put("oldBarnId", valueMap.get("oldBarnId"));
		map.put("note", valueMap.get("备注"));
		String content = new Gson().toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=31333A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "31333A3A303A");
	}

	// 牛只移舍事件
	public static void reportBarnMove(CattleModel house,
			EventModel modelEvent, Map<String, String> valueMap) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		// The content is the same as in reportBarnTransfer plus cattleNo, sent under a different
		// event code.
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("cattleId", house.cattleId);
		map.put("cattleNo", house.cattleNo);
		map.put("eventId", modelEvent.eventId);
		map.put("eventOpName", modelEvent.eventOpName);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("recordUid", modelEvent.recordUid);
		map.put("eventSummary", modelEvent.eventSummary);
		map.put("logSt", modelEvent.logSt);
		map.put("logChgTime", DateUtils.longFromatDate(modelEvent.logChgTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd"));
		map.put("newBarnName", valueMap.get("转入牛舍") == null ? "" : valueMap
				.get("转入牛舍"));
		map.put("newBarnId",
				valueMap.get("转入牛舍") == null ? "" : FarmDbManager
						.getBarnIdByName(valueMap.get("转入牛舍")));
		map.put("oldBarnName", valueMap.get("oldBarnName"));
		map.put("oldBarnId", valueMap.get("oldBarnId"));
		map.put("note", valueMap.get("备注"));
		String content = new Gson().toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=31343A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "31343A3A303A");
	}

	// 转群事件
	public static void reportTransfer(CattleModel house,
			EventModel modelEvent, Map<String, String> valueMap) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("eventId", modelEvent.eventId);
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd"));
		map.put("eventOpName", modelEvent.eventOpName);
		map.put("eventSummary", modelEvent.eventSummary);
		map.put("logSt", modelEvent.logSt);
		map.put("logChgTime", DateUtils.longFromatDate(modelEvent.logChgTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("recordUid", modelEvent.recordUid);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("cattleId", house.cattleId);
		// The 转移原因 label is turned into a code by FarmDbManager.getCodeId under MOVE_REASON_ID.
		// There is no null guard, so transferReason is dropped whenever the lookup gives null.
		map.put("transferReason",
				FarmDbManager.getCodeId("MOVE_REASON_ID",
						valueMap.get("转移原因")));
		map.put("newBarnName", valueMap.get("转入牛舍") == null ? "" : valueMap
				.get("转入牛舍"));
		map.put("newBarnId",
				valueMap.get("转入牛舍") == null ? "" : FarmDbManager
						.getBarnIdByName(valueMap.get("转入牛舍")));
		map.put("oldBarnName", valueMap.get("oldBarnName"));
		map.put("oldBarnId", valueMap.get("oldBarnId"));
		map.put("note", valueMap.get("备注"));
		String content = new Gson().toJson(map).toString();

		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=30383A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "30383A3A303A");
	}

	// 产犊事件
	public static void reportCalving(CattleModel house,
			EventModel modelEvent, Map<String, String> valueMap) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("eventId", modelEvent.eventId);
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd"));
		map.put("eventOpName", modelEvent.eventOpName);
		map.put("eventSummary", modelEvent.eventSummary);
		map.put("logSt", modelEvent.logSt);
		map.put("logChgTime", DateUtils.longFromatDate(modelEvent.logChgTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("recordUid", modelEvent.recordUid);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("cattleId", house.cattleId);
		// 犊牛信息, 生产方式, 犊牛数量 and 分娩结果 are sent as raw form strings. calvingAmount is not parsed, so
		// whatever text the form held reaches the server unchanged, and an absent value drops its
		// key.
		map.put("calveInfo", valueMap.get("犊牛信息"));
		map.put("calvingType", valueMap.get("生产方式"));
		map.put("calvingAmount", valueMap.get("犊牛数量"));
		map.put("calvingResult", valueMap.get("分娩结果"));
		map.put("note", valueMap.get("备注"));
		String content = new Gson().toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=30363A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "30363A3A303A");
	}

	// 配种判断事件
	public static void reportMatingJudgement(CattleModel house,
			EventModel modelEvent, Map<String, String> valueMap) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("eventId", modelEvent.eventId);
		// eventTime keeps hours and minutes here, as in reportEstrusRecord and reportReminder. The
		// other event methods send the date only.
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd HH:mm"));
		map.put("eventOpName", modelEvent.eventOpName);
		map.put("eventSummary", modelEvent.eventSummary);
		map.put("logSt", modelEvent.logSt);
		map.put("logChgTime", DateUtils.longFromatDate(modelEvent.logChgTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("recordUid", modelEvent.recordUid);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("cattleId", house.cattleId);
		String descript = valueMap.get("现象描述");
		map.put("descript", descript == null ? "" : descript);
		// judge is whatever FarmDbManager.getCodeId returns for the 配种判断 label under
		// BREED_JUDGE_ID. descript is kept as "" when missing, but judge and note are not guarded.
		map.put("judge",
				FarmDbManager.getCodeId("BREED_JUDGE_ID",
						valueMap.get("配种判断")));
		map.put("note", valueMap.get("备注"));
		String content = new Gson().toJson(map).toString();

		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=30323A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "30323A3A303A");
	}

	// 发情事件
	public static void reportEstrusRecord(CattleModel house,
			EventModel modelEvent, Map<String, String> valueMap) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("eventId", modelEvent.eventId);
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd HH:mm"));
		map.put("eventOpName", modelEvent.eventOpName);
		map.put("eventSummary", modelEvent.eventSummary);
		map.put("logSt", modelEvent.logSt);
		map.put("logChgTime", DateUtils.longFromatDate(modelEvent.logChgTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("recordUid", modelEvent.recordUid);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("cattleId", house.cattleId);
		// 发情类型, 冻精编号 and 冻精数量 pass through unguarded, and frozenCount stays a string.
		map.put("estrusType", valueMap.get("发情类型"));
		map.put("frozenID", valueMap.get("冻精编号"));
		map.put("frozenCount", valueMap.get("冻精数量"));
		map.put("note", valueMap.get("备注"));
		String content = new Gson().toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=30333A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "30333A3A303A");
	}

	// 妊检（初检）事件
	public static void reportPregnancyCheck(CattleModel house,
			EventModel modelEvent, Map<String, String> valueMap) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("eventId", modelEvent.eventId);
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd"));
		map.put("eventOpName", modelEvent.eventOpName);
		map.put("eventSummary", modelEvent.eventSummary);
		map.put("logSt", modelEvent.logSt);
		map.put("logChgTime", DateUtils.longFromatDate(modelEvent.logChgTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("recordUid", modelEvent.recordUid);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("cattleId", house.cattleId);
		// examResult reads 初检结果. reportPregnancyRecheck sends the same keys but reads 复检结果, so
		// both results arrive as examResult and only the event code separates them.
		map.put("examWay", valueMap.get("妊检方式"));
		map.put("examResult", valueMap.get("初检结果"));
		String note = valueMap.get("备注");
		map.put("note", note == null ? "" : note);
		String content = new Gson().toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=30343A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "30343A3A303A");
	}

	// 妊检（复检）事件
	public static void reportPregnancyRecheck(CattleModel house,
			EventModel modelEvent, Map<String, String> valueMap) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("eventId", modelEvent.eventId);
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd"));
		map.put("eventOpName", modelEvent.eventOpName);
		map.put("eventSummary", modelEvent.eventSummary);
		map.put("logSt", modelEvent.logSt);
		map.put("logChgTime", DateUtils.longFromatDate(modelEvent.logChgTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("recordUid", modelEvent.recordUid);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("cattleId", house.cattleId);
		// Apart from the result label and the event code, this content matches
		// reportPregnancyCheck, including the guarded note.
		map.put("examWay", valueMap.get("妊检方式"));
		map.put("examResult", valueMap.get("复检结果"));
		String note = valueMap.get("备注");
		map.put("note", note == null ? "" : note);
		String content = new Gson().toJson(map);
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=35343A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "35343A3A303A");
	}

	// 治疗事件
	public static void reportTreatment(CattleModel house,
			EventModel modelEvent, Map<String, String> valueMap) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		// Sends neither logSt nor logChgTime. disease is read from valueMap under diseaseNameCode,
		// not under a form label, and 用药方式 and 药品名称 are unguarded.
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("eventId", modelEvent.eventId);
		map.put("eventOpName", modelEvent.eventOpName);
		map.put("eventSummary", modelEvent.eventSummary);
		map.put("recordUid", modelEvent.recordUid);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("cattleId", house.cattleId);
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd"));
		map.put("medicMethod", valueMap.get("用药方式"));
		map.put("drugName", valueMap.get("药品名称"));
		String note = valueMap.get("备注");
		map.put("disease", valueMap.get("diseaseNameCode"));
		map.put("note", note == null ? "" : note);
		String content = new Gson().toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=31373A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "31373A3A303A");
	}

	// 治疗结果事件，cured 为 true 时上传已治愈
	public static void reportCureResult(CattleModel house,
			EventModel modelEvent, Map<String, String> valueMap, boolean cured,
			String treatEventId, String diseaseId) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		// Like reportTreatment it omits logSt and logChgTime, and it also leaves out eventSummary.
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("eventId", modelEvent.eventId);
		map.put("eventOpName", modelEvent.eventOpName);
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd"));
		map.put("recordUid", modelEvent.recordUid);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("cattleId", house.cattleId);
		map.put("disease", valueMap.get("diseaseNameCode"));
		// diseaseId and treatEventId come from the arguments rather than from valueMap. A null
		// argument drops its key.
		map.put("diseaseId", diseaseId);
		// cured true sends "1" and false sends "0", so the flag is always present as a string.
		map.put("cureFlg", cured ? "1" : "0");
		map.put("treatEventId", treatEventId);
		// drugName and medicMethod are guarded here, unlike in reportTreatment, so they arrive as
		// "" when the form left them out.
		String drugName = valueMap.get("药品名称");
		map.put("drugName", drugName == null ? "" : drugName);
		String medicMethod = valueMap.get("用药方式");
		map.put("medicMethod", medicMethod == null ? "" : medicMethod);
		String note = valueMap.get("备注");
		map.put("note", note == null ? "" : note);
		String content = new Gson().toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=31363A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "31363A3A303A");
	}

	// 疾病事件
	public static void reportDisease(CattleModel house,
			EventModel modelEvent, Map<String, String> valueMap) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		// Sends eventSummary but no logSt or logChgTime. disease comes from diseaseNameCode and
		// may be dropped, while note is always present.
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("eventId", modelEvent.eventId);
		map.put("eventOpName", modelEvent.eventOpName);
		map.put("eventSummary", modelEvent.eventSummary);
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd"));
		map.put("recordUid", modelEvent.recordUid);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("cattleId", house.cattleId);
		map.put("disease", valueMap.get("diseaseNameCode"));
		String note = valueMap.get("备注");
		map.put("note", note == null ? "" : note);
		String content = new Gson().toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=35333A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "35333A3A303A");
	}

	// 干奶事件
	public static void reportDryOff(CattleModel house,
			EventModel modelEvent, Map<String, String> valueMap) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("eventId", modelEvent.eventId);
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd"));
		map.put("eventOpName", modelEvent.eventOpName);
		map.put("eventSummary", modelEvent.eventSummary);
		map.put("logSt", modelEvent.logSt);
		map.put("logChgTime", DateUtils.longFromatDate(modelEvent.logChgTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("recordUid", modelEvent.recordUid);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("cattleId", house.cattleId);

		// dryType and dryReason are both code lookups through FarmDbManager.getCodeId, under
		// DRY_MILK_TYPE_ID and DRY_MILK_REASON_ID. Only dryReason falls back to "" on null, so
		// dryType can vanish from the JSON while dryReason cannot.
		map.put("dryType",
				FarmDbManager.getCodeId("DRY_MILK_TYPE_ID",
						valueMap.get("干奶类型")));
		String dryReason = FarmDbManager.getCodeId("DRY_MILK_REASON_ID",
				valueMap.get("干奶原因"));
		map.put("dryReason", dryReason == null ? "" : dryReason);
		map.put("note", valueMap.get("备注"));
		String content = new Gson().toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=30353A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "30353A3A303A");
	}

	// 流产事件
	public static void reportAbortion(CattleModel house,
			EventModel modelEvent, Map<String, String> valueMap) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("eventId", modelEvent.eventId);
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd"));
		map.put("eventOpName", modelEvent.eventOpName);
		map.put("eventSummary", modelEvent.eventSummary);
		map.put("logSt", modelEvent.logSt);
		map.put("logChgTime", DateUtils.longFromatDate(modelEvent.logChgTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("recordUid", modelEvent.recordUid);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("cattleId", house.cattleId);

		// Both abortion fields are code lookups with a null guard, so aborticideReason and
		// aborticidePhenomena are always present. note is not guarded.
		String reason = FarmDbManager.getCodeId("ABORTION_REASON_ID",
				valueMap.get("流产原因"));
		map.put("aborticideReason", reason == null ? "" : reason);

		String phenomena = FarmDbManager.getCodeId("ABORTION_CHARACTER_ID",
				valueMap.get("流产现象"));
		map.put("aborticidePhenomena", phenomena == null ? "" : phenomena);
		map.put("note", valueMap.get("备注"));
		String content = new Gson().toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=32343A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "32343A3A303A");
	}

	// 犊牛淘汰事件
	public static void reportCalveEliminate(CalveModel calveModel,
			EventModel modelEvent, Map<String, String> valueMap) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		// The animal is identified by calveModel.calvesId instead of a cattleId, so calveModel
		// must be non-null. 淘汰原因, 处理方式 and 备注 are unguarded.
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("eventId", modelEvent.eventId);
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd"));
		map.put("eventOpName", modelEvent.eventOpName);
		map.put("eventSummary", modelEvent.eventSummary);
		map.put("logSt", modelEvent.logSt);
		map.put("logChgTime", DateUtils.longFromatDate(modelEvent.logChgTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("recordUid", modelEvent.recordUid);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("calvesId", calveModel.calvesId);
		map.put("eliminateReason", valueMap.get("淘汰原因"));
		map.put("handleType", valueMap.get("处理方式"));
		map.put("note", valueMap.get("备注"));
		String content = new Gson().toJson(map).toString();

		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=32333A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "32333A3A303A");
	}

	// 提醒事件
	public static void reportReminder(EventModel modelEvent,
			Map<String, String> valueMap) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		// No animal is passed in, so no cattleId is sent, and eventTime keeps minutes. alertTime
		// is the 提醒日期 form string as entered, not formatted here, and 地点 and 描述 are unguarded.
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("eventId", modelEvent.eventId);
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd HH:mm"));
		map.put("eventOpName", modelEvent.eventOpName);
		map.put("eventSummary", modelEvent.eventSummary);
		map.put("logSt", modelEvent.logSt);
		map.put("logChgTime", DateUtils.longFromatDate(modelEvent.logChgTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("recordUid", modelEvent.recordUid);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("alertTime", valueMap.get("提醒日期"));
		map.put("address", valueMap.get("地点"));
		map.put("descript", valueMap.get("描述"));

		String content = new Gson().toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=30393A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));
		RequestSender.submitRequest("100S0.do", model, "30393A3A303A");
	}

	// 牛只评分
	public static void reportScore(CattleModel cattleModel,
			EventModel modelEvent, Map<String, String> valueMap) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		// Sends a short header without eventSummary, logSt or logChgTime. note and score are
		// always present, as "" when missing, and score stays the form string.
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("eventId", modelEvent.eventId);
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd"));
		map.put("eventOpName", modelEvent.eventOpName);

		map.put("recordUid", modelEvent.recordUid);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("cattleId", cattleModel.cattleId);
		map.put("note", valueMap.get("备注") != null ? valueMap.get("备注") : "");
		map.put("score", valueMap.get("评分") != null ? valueMap.get("评分") : "");

		String content = new Gson().toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=31323A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "31323A3A303A");
	}

	// 繁殖禁配事件
	public static void reportBreedingBan(CattleModel house,
			EventModel modelEvent, Map<String, String> valueMap) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		// No jsonKey is put into this content. 禁配原因 and 备注 are both unguarded.
		map.put("eventId", modelEvent.eventId);
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd"));
		map.put("eventOpName", modelEvent.eventOpName);
		map.put("eventSummary", modelEvent.eventSummary);
		map.put("logSt", modelEvent.logSt);
		map.put("logChgTime", DateUtils.longFromatDate(modelEvent.logChgTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("recordUid", modelEvent.recordUid);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("cattleId", house.cattleId);
		map.put("prohibitBreedReason", valueMap.get("禁配原因"));
		map.put("note", valueMap.get("备注"));
		String content = new Gson().toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=32373A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "32373A3A303A");
	}

	// 普通事件
	public static void reportGeneralEvent(CattleModel house,
			EventModel modelEvent, Map<String, String> valueMap) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		// Sends only the header, cattleId and note, again with no jsonKey. A missing 备注 drops note
		// rather than sending "", unlike reportRemark.
		map.put("eventId", modelEvent.eventId);
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd"));
		map.put("eventOpName", modelEvent.eventOpName);
		map.put("eventSummary", modelEvent.eventSummary);
		map.put("logSt", modelEvent.logSt);
		map.put("logChgTime", DateUtils.longFromatDate(modelEvent.logChgTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("recordUid", modelEvent.recordUid);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("cattleId", house.cattleId);
		map.put("note", valueMap.get("备注"));
		String content = new Gson().toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=32383A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "32383A3A303A");
	}

	// 保健事件
	public static void reportHealthCare(CattleModel house,
			EventModel modelEvent, Map<String, String> valueMap) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		// No jsonKey is put here either. healthCareContent is read under the key 保健内容CODE and is
		// dropped when missing.
		map.put("eventId", modelEvent.eventId);
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd"));
		map.put("eventOpName", modelEvent.eventOpName);
		map.put("eventSummary", modelEvent.eventSummary);
		map.put("logSt", modelEvent.logSt);
		map.put("logChgTime", DateUtils.longFromatDate(modelEvent.logChgTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("recordUid", modelEvent.recordUid);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("cattleId", house.cattleId);
		map.put("healthCareContent", valueMap.get("保健内容CODE"));
		map.put("note", valueMap.get("备注"));
		String content = new Gson().toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=34343A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "34343A3A303A");
	}

	// 手术事件
	public static void reportOperation(CattleModel house,
			EventModel modelEvent, Map<String, String> valueMap) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		// The content has no jsonKey, and 操作 and 备注 are unguarded.
		map.put("eventId", modelEvent.eventId);
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd"));
		map.put("eventOpName", modelEvent.eventOpName);
		map.put("eventSummary", modelEvent.eventSummary);
		map.put("logSt", modelEvent.logSt);
		map.put("logChgTime", DateUtils.longFromatDate(modelEvent.logChgTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("recordUid", modelEvent.recordUid);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("cattleId", house.cattleId);
		map.put("operate", valueMap.get("操作"));
		map.put("note", valueMap.get("备注"));
		String content = new Gson().toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=33353A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "33353A3A303A");
	}

	// 上传批量建群信息
	public static void uploadCattleCollection(long putTime,
			String collectionId, String name, String cattleCollectionList) {

		Gson gson = new Gson();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("collectionId", collectionId);
		map.put("collectionName", name);
		// putTime goes out under createTime as its decimal digits in a string.
		map.put("createTime", putTime + "");
		// cattleCollectionList is already a string, so Gson writes it as one JSON string value
		// with its inner quotes escaped, not as a nested array.
		map.put("cattleCollectionList", cattleCollectionList);
		String content = gson.toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=33373A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "33373A3A303A");

	}

	// 上传建群牛只信息
	public static void uploadCollectionCattle(String collectionId,
			String lastUpTime, String cattleCollectionList) {
		Gson gson = new Gson();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("collectionId", collectionId);
		// lastUpTime arrives as a string and is sent as given, unlike the long times the other
		// collection methods turn into strings.
		map.put("lastUpTime", lastUpTime);
		map.put("cattleCollectionList", cattleCollectionList);
		String content = gson.toJson(map);
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=34303A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));
		RequestSender.submitRequest("100S0.do", model, "34303A3A303A");
	}

	// 删除群组
	public static void deleteCollection(String collectionId) {
		Gson gson = new Gson();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonKey", JsonUtils.getJsonKey());
		// Only jsonKey and the collection id are sent. A null collectionId leaves jsonKey alone in
		// the content.
		map.put("collectionId", collectionId);
		String content = gson.toJson(map);
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=33393A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "33393A3A303A");
	}

	// 更新自定义组
	public static void updateCollection(String name, String collectionId,
			long createTime) {
		Gson gson = new Gson();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("collectionId", collectionId);
		map.put("collectionName", name);
		// Same fields as uploadCattleCollection without the cattle list, under its own event code.
		// createTime is turned into a string the same way.
		map.put("createTime", createTime + "");
		String content = gson.toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=33383A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "33383A3A303A");
	}

	/**
	 * 上传牛标记，创建标记(1018)、删除标记(1019)，其他 dbId 不上传
	 */
	public static void uploadCattleTags(String dbId, String collectionId,
			long putTime, List<CattleQueryModelNew> cattleList, int cattleType) {
		Gson gson = new Gson();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonKey", JsonUtils.getJsonKey());
		// collectionId is sent under listId, and putTime under lastUpTime as a string of digits.
		map.put("listId", collectionId);
		map.put("lastUpTime", putTime + "");
		List<CattleTagInfo> list = new ArrayList<CattleTagInfo>();
		// Each CattleQueryModelNew gives one CattleTagInfo built from its cattle_id and the shared
		// cattleType. Three cattle with type 2 give three entries all carrying 2, and an empty
		// list yields "[]". A null cattleList throws before anything is built.
		for (int i = 0; i < cattleList.size(); i++) {
			CattleTagInfo entity = new CattleTagInfo(
					cattleList.get(i).cattle_id, cattleType);
			list.add(entity);
		}
		// The tag list is serialized first and stored as a string, so tagLists holds an encoded
		// array inside a JSON string within the outer object.
		map.put("tagLists", gson.toJson(list));
		String content = gson.toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));
		// dbId must be non-null, because a String switch on null throws NullPointerException, here
		// after the content has already been built. For other values no case matches, and the
		// model is left without a URL.
		switch (dbId) {
		case "1018":
			model.setUrl("100S0.do?fw.excute.event=34373A3A303A");
			RequestSender.submitRequest("100S0.do", model, "34373A3A303A");
			break;
		case "1019":
			model.setUrl("100S0.do?fw.excute.event=34383A3A303A");
			RequestSender.submitRequest("100S0.do", model, "34383A3A303A");
			break;
		}
	}

	/**
	 * Shared event header, 去角方式 passed through unguarded, and note always present as in
	 * reportBodyMeasure.
	 */
	public static void reportDehorning(CattleModel house, EventModel modelEvent,
			Map<String, String> valueMap) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("eventId", modelEvent.eventId);
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd"));
		map.put("eventOpName", modelEvent.eventOpName);
		map.put("eventSummary", modelEvent.eventSummary);
		map.put("logSt", modelEvent.logSt);
		map.put("logChgTime", DateUtils.longFromatDate(modelEvent.logChgTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("recordUid", modelEvent.recordUid);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("chamferMethod", valueMap.get("去角方式"));
		map.put("cattleId", house.cattleId);
		String note = valueMap.get("备注");
		map.put("note", note == null ? "" : note);
		String content = new Gson().toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=36323A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "36323A3A303A");
	}

	/**
	 * 检疫类型 and 检疫结果 are sent unguarded, and note is the only value with a fallback.
	 */
	public static void reportQuarantine(CattleModel cattleModel,
			EventModel modelEvent, Map<String, String> valueMap) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("eventId", modelEvent.eventId);
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd"));
		map.put("eventOpName", modelEvent.eventOpName);
		map.put("eventSummary", modelEvent.eventSummary);
		map.put("logSt", modelEvent.logSt);
		map.put("logChgTime", DateUtils.longFromatDate(modelEvent.logChgTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("recordUid", modelEvent.recordUid);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("quarantineType", valueMap.get("检疫类型"));
		map.put("quarantineResult", valueMap.get("检疫结果"));
		map.put("cattleId", cattleModel.cattleId);
		String note = valueMap.get("备注");
		map.put("note", note == null ? "" : note);
		String content = new Gson().toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=36333A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "36333A3A303A");
	}

	/**
	 * immuneDisease reads diseaseNameCode like the disease methods. 疫苗名称 and 注射量 pass through as
	 * strings, so injectionVolume is neither parsed nor checked here.
	 */
	public static void reportVaccination(CattleModel cattleModel,
			EventModel modelEvent, Map<String, String> valueMap) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("eventId", modelEvent.eventId);
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd"));
		map.put("eventOpName", modelEvent.eventOpName);
		map.put("eventSummary", modelEvent.eventSummary);
		map.put("logSt", modelEvent.logSt);
		map.put("logChgTime", DateUtils.longFromatDate(modelEvent.logChgTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("recordUid", modelEvent.recordUid);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("immuneDisease", valueMap.get("diseaseNameCode"));
		map.put("vaccineName", valueMap.get("疫苗名称"));
		map.put("injectionVolume", valueMap.get("注射量"));
		map.put("cattleId", cattleModel.cattleId);
		String note = valueMap.get("备注");
		map.put("note", note == null ? "" : note);
		String content = new Gson().toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=36343A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "36343A3A303A");
	}

	/**
	 * Same key set as reportRemark and reportNotice, differing only in the event code.
	 */
	public static void reportComment(CattleModel cattleModel,
			EventModel modelEvent, Map<String, String> valueMap) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("eventId", modelEvent.eventId);
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd"));
		map.put("eventOpName", modelEvent.eventOpName);
		map.put("eventSummary", modelEvent.eventSummary);
		map.put("logSt", modelEvent.logSt);
		map.put("logChgTime", DateUtils.longFromatDate(modelEvent.logChgTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("recordUid", modelEvent.recordUid);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("cattleId", cattleModel.cattleId);
		String note = valueMap.get("备注");
		map.put("note", note == null ? "" : note);
		String content = new Gson().toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=36313A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "36313A3A303A");
	}

	/**
	 * 副乳个数 is sent unguarded as the form string under excessBreastCount.
	 */
	public static void reportExcessTeats(CattleModel cattleModel,
			EventModel modelEvent, Map<String, String> valueMap) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("eventId", modelEvent.eventId);
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd"));
		map.put("eventOpName", modelEvent.eventOpName);
		map.put("eventSummary", modelEvent.eventSummary);
		map.put("logSt", modelEvent.logSt);
		map.put("logChgTime", DateUtils.longFromatDate(modelEvent.logChgTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("recordUid", modelEvent.recordUid);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("excessBreastCount", valueMap.get("副乳个数"));
		map.put("cattleId", cattleModel.cattleId);
		String note = valueMap.get("备注");
		map.put("note", note == null ? "" : note);
		String content = new Gson().toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=36353A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "36353A3A303A");
	}

	// 犊牛登记事件
	public static void reportCalfRegistration(CalveModel calvesModel,
			Map<String, String> valueMap) {
		// 拼装content
		Map<String, Object> map = new HashMap<String, Object>();
		// Takes no EventModel: calveId, calvesNo, calvesSex, calvesSig and eventId all come from
		// calvesModel. calveBirth keeps seconds, unlike the date-only cattleBrt in
		// reportCattleStatusChange.
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("calveId", calvesModel.getCalvesId());
		map.put("calvesNo", calvesModel.calvesNo);
		map.put("calvesSex", calvesModel.calvesSex);
		map.put("calveBirth", DateUtils.longFromatDate(calvesModel.getCalvesBir(),
				"yyyy/MM/dd HH:mm:ss"));
		map.put("calvesSig", calvesModel.calvesSig);
		map.put("weight", valueMap.get("出生体重"));
		map.put("eventId", calvesModel.eventId);
		// recordTime is the moment of this call, so running the same registration again later
		// sends a newer recordTime.
		map.put("recordTime", DateUtils.longFromatDate(System.currentTimeMillis(),
				"yyyy/MM/dd HH:mm:ss"));
		String content = new Gson().toJson(map).toString();
		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=31383A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "31383A3A303A");
	}
	
	/**
	 * 犊牛去向（是否留养）上报
	 */
	public static void reportCalfKeepDecision(CattleModel house,
			EventModel modelEvent, Map<String, String> valueMap, String calveEventId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("jsonKey", JsonUtils.getJsonKey());
		// 是否留养 and 弃养原因 are sent unguarded, so notKeepReason is dropped whenever the form did not
		// supply it.
		map.put("calfKeepFlag", valueMap.get("是否留养"));
		map.put("notKeepReason", valueMap.get("弃养原因"));
		map.put("cattleId", house.cattleId);
		map.put("cattleNo", house.cattleNo);
		// The calf here is the CattleModel house, so its sex and birth come from cattleSex and
		// cattleBrt under calf-style keys. calveBirth is formatted date-only.
		map.put("calvesSex", house.cattleSex);
		map.put("weight", valueMap.get("出生体重"));
		// eventId takes the calveEventId argument, while modelEvent.eventId goes under
		// calvesEventId. Callers must pass the two ids in these roles.
		map.put("eventId", calveEventId);
		map.put("calvesEventId", modelEvent.eventId);
		map.put("eventTime", DateUtils.longFromatDate(modelEvent.eventTime,
				"yyyy/MM/dd"));
		map.put("eventOpName", modelEvent.eventOpName);
		map.put("logChgTime", DateUtils.longFromatDate(modelEvent.logChgTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("recordUid", modelEvent.recordUid);
		map.put("recordTime", DateUtils.longFromatDate(modelEvent.recordTime,
				"yyyy/MM/dd HH:mm:ss"));
		map.put("calveBirth", DateUtils.longFromatDate(house.cattleBrt,
				"yyyy/MM/dd"));
		// barnName and calvesBarnId come from 转入牛舍 as in the barn methods, and both fall back to
		// "" when it is absent.
		map.put("barnName", valueMap.get("转入牛舍") == null ? "" : valueMap
				.get("转入牛舍"));
		map.put("calvesBarnId",
				valueMap.get("转入牛舍") == null ? "" : FarmDbManager
						.getBarnIdByName(valueMap.get("转入牛舍")));
		map.put("cattleMotherId", valueMap.get("母系牛号") == null ? "" : valueMap
				.get("母系牛号"));
		map.put("cattleFatherId", valueMap.get("父系编号") == null ? "" : valueMap
				.get("父系编号"));
		String content = new Gson().toJson(map).toString();

		// unpack--------------------解析封装HTTP
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=32393A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));

		RequestSender.submitRequest("100S0.do", model, "32393A3A303A");
	}

	/**
	 * 产奶数据上传
	 */
	public static void uploadMilkRecord(MilkRecord record) {
		Gson gson = new Gson();
		Map<String, Object> map = new HashMap<String, Object>();
		// Every value is read through MilkRecord getters; record must be non-null. milkTime is
		// formatted date-only and recordTime with seconds.
		map.put("jsonKey", JsonUtils.getJsonKey());
		map.put("recordId", record.getRecordId());
		map.put("recordUid", record.getRecordUid());
		map.put("milkTime", DateUtils.longFromatDate(record.getMilkDate(),
				"yyyy/MM/dd"));
		map.put("cattleId", record.getCattleId());
		map.put("milkShift", record.getMilkShifts());
		// milkProd and milkSeconds are turned into text with String.valueOf, so they are sent as
		// JSON strings, not numbers.
		map.put("milkProd", String.valueOf(record.getMilkProd()));
		// milkStartTime, milkEndTime and notes are always sent as "", whatever the record holds.
		map.put("milkStartTime", "");
		map.put("milkEndTime", "");
		map.put("milkSeconds", String.valueOf(record.getMilkSeconds()));
		map.put("notes", "");
		map.put("recordTime", DateUtils.longFromatDate(record.getRecordTime(),
				"yyyy/MM/dd HH:mm:ss"));
		map.put("recSt", record.getRecSt());
		map.put("operateName", record.getOperaterName());
		String content = gson.toJson(map).toString();
		REQUESTModel model = new REQUESTModel();
		model.setEventFlg("0");
		model.setContent(content);
		model.setUrl("100S0.do?fw.excute.event=32303A3A303A");
		model.setFarmId(LoginSession.getFarmId(DradeVoApplication.getContext()));
		model.setUserId(LoginSession.getUserId(DradeVoApplication.getContext()));
		RequestSender.submitRequest("100S0.do", model, "32303A3A303A");
	}


}
