/*
 * Wraps one cattle record and its event history, loaded through CattleService, to derive breeding,
 * milk and growth status, ages and expected dates, build display strings, and validate new events
 * and deletions into an OperationChecker. Every event list is newest first. The full list is
 * loaded and sorted once, and each category list is filtered from it lazily behind its flag; farm
 * parameters and constant captions are also loaded once. Deletion checks run on a reloaded copy
 * whose event list is edited to preview the resulting status. cattleInfo and cattleService must be
 * set before any lazy getter, and diseaseService before the first getConstMap call.
 */
package com.privizo.utils.business;

import com.privizo.innobase.model.CattleDiseaseInfo;
import com.privizo.innobase.model.CattleInfo;
import com.privizo.innobase.model.Const;
import com.privizo.innobase.model.DiseaseInfo;
import com.privizo.innobase.model.EventInfo;
import com.privizo.innobase.service.CattleService;
import com.privizo.innobase.service.DiseaseService;
import com.privizo.innobase.service.MessageService;
import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.DradeVoException;
import com.privizo.utils.base.DradeVoUtils;
import com.privizo.utils.base.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * clone() does not copy fields. It builds a new instance from the stored cattle ID, so cached
 * lists, parameters, constants and simulation state all start empty in the copy and are reloaded
 * from the service on first use.
 */
public class CattleCommonInfo implements Cloneable {
	// 配种周期天数
	private final int BREED_CALC_DAYS = 21;
	// 是否已经建档
	private boolean cattleFlag = false;
	// 未建档的犊牛
	private boolean notFilingCalfFlag = false;
	// 事件是否初始化标志
	private boolean eventFlag = false;
	// 产犊事件列表
	private List<EventInfo> birthEventList;
	// 产犊事件是否初始化标志
	private boolean birthEventFlag = false;
	// 配种事件列表
	private List<EventInfo> breedEventList;
	// 配种事件是否初始化标志
	private boolean breedEventFlag = false;
	// 发情事件列表
	private List<EventInfo> oestrusEventList;
	// 发情事件列表是否初始化标志
	private boolean oestrusEventFlag = false;
	// 初检事件列表
	private List<EventInfo> examEventList;
	// 初检事件列表是否初始化标志
	private boolean examEventFlag = false;
	// 复检事件列表
	private List<EventInfo> reviewEventList;
	// 复检事件列表是否初始化标志
	private boolean reviewEventFlag = false;
	// 转舍事件
	private List<EventInfo> shiftEventList;
	// 转舍事件列表是否初始化标志
	private boolean shiftEventFlag = false;
	// 体况事件列表
	private List<EventInfo> bodyScoreEventList;
	// 体况事件列表是否初始化标志
	private boolean bodyScoreEventFlag = false;
	// 离场事件列表
	private List<EventInfo> eliminateEventList;
	// 离场事件列表是否初始化标志
	private boolean eliminateEventFlag = false;
	// 档案编辑事件是否初始化标志
	private boolean fileEditEventFlag = false;
	// 档案编辑事件列表
	private List<EventInfo> fileEditEventList;
	// 流产事件列表
	private List<EventInfo> abortionEventList;
	// 流产事件列表是否初始化标志
	private boolean abortionEventFlag = false;
	// 干奶事件列表
	private List<EventInfo> dryMilkEventList;
	// 干奶事件列表是否初始化标志
	private boolean dryMilkEventFlag = false;
	/**
	 * Filled on first use by getPeriodEventList with the events whose summary ID is "013", in the
	 * full list's newest-first order.
	 */
	private List<EventInfo> periodEventList;
	/**
	 * Marks periodEventList as built. Unlike some other flags it has no setter, so the list is
	 * fixed for the life of the instance once built.
	 */
	private boolean periodEventFlag = false;
	// 康复事件列表
	private List<EventInfo> recoveryEventList;
	// 康复事件列表是否初始化标志
	private boolean recoveryEventFlag = false;
	// 断奶事件列表
	private List<EventInfo> weaningEventList;
	// 断奶事件列表是否初始化标志
	private boolean weaningEventFlag = false;
	// 发病事件列表是否初始化标志
	private boolean diseaseCheck = false;
	// 发病事件列表
	private List<EventInfo> diseaseCheckEventList;
	// 治疗事件列表是否初始化标志
	private boolean cureEventFlag = false;
	// 治疗事件列表
	private List<EventInfo> cureEventList;
	// 痊愈事件列表是否初始化标志
	private boolean healingEventFlag = false;
	// 痊愈事件列表
	private List<EventInfo> healingEventList;
	// 所有的疾病记录
	private List<CattleDiseaseInfo> allDiseaseList;
	// 未痊愈的疾病记录
	private List<CattleDiseaseInfo> diseaseList;
	// 疾病列表是否初始化标志
	private boolean diseaseListFlag = false;
	// 所有的治疗记录
	private List<CattleDiseaseInfo> treatList;
	// 禁配列表事件是否初始化标志
	private boolean prohibitEventFlag = false;
	// 禁配列表
	private List<EventInfo> prohibitEventList;
	// 解禁列表事件是否初始化标志
	private boolean disProhibitEventFlag = false;
	// 解禁列表
	private List<EventInfo> disProhibitEventList;
	// PG注射列表事件是否初始化标志
	private boolean pGEventFlag = false;
	// PG注射列表
	private List<EventInfo> pGEventList;
	// GnRH注射列表事件是否初始化标志
	private boolean gnRHEventFlag = false;
	// GnRH注射列表
	private List<EventInfo> gnRHEventList;
	// 装蹄事件是否初始化标志
	private boolean shoeingEventFlag = false;
	// 装蹄事件列表
	private List<EventInfo> shoeingEventList;
	// 修蹄事件是否初始化标志
	private boolean chamferEventFlag = false;
	// 修蹄事件列表
	private List<EventInfo> chamferEventList;
	// 检疫事件是否初始化标志
	private boolean quarantineEventFlag = false;
	// 检疫事件列表
	private List<EventInfo> quarantineEventList;
	// 免疫事件是否初始化标志
	private boolean immuneEventFlag = false;
	// 免疫事件列表
	private List<EventInfo> immuneEventList;
	// 乳房乳头异常事件是否初始化标志
	private boolean excessBreastEventFlag = false;
	// 乳房乳头异常事件列表
	private List<EventInfo> excessBreastEventList;
	// 保健事件是否初始化标志
	private boolean healthCareEventFlag = false;
	// 保健事件列表
	private List<EventInfo> healthCareEventList;
	// 更换牛号列表事件是否初始化标志
	private boolean changenoEventFlag = false;
	// 更换牛号列表
	private List<EventInfo> changenoEventList;
	// 盲乳列表事件是否初始化标志
	private boolean blindMilkEventFlag = false;
	// 盲乳列表
	private List<EventInfo> blindMilkEventList;
	// 自由测定列表事件是否初始化标志
	private boolean auxometryEventFlag = false;
	// 自由测定列表
	private List<EventInfo> auxometryEventList;
	// 999事件列表是否初始化标志
	private boolean XXXXXXXXEventFlag = false;
	// 999事件列表
	private List<EventInfo> XXXXXXXXEventList;
	// 最近产犊日之后的配种事件列表是否初始化标志
	private boolean lastCalDateAfterBreedFlag = false;
	// 最近产犊日之后的配种事件列表
	private List<EventInfo> lastCalDateAfterBreedEventList;
	// 事件列表
	private List<EventInfo> eventInfoList;
	// 参数表
	private Map<String, Integer> paramMap;
	// 参数表是否初始化标志
	private boolean paramMapFlag = false;
	// 各种常量
	private Map<String, Map<String, String>> constMap;
	// 各种常量是否初始化标志
	private boolean constFlag = false;
	// 用来计算的日期（未淘汰牛为当日，已淘汰牛为淘汰日）
	private Date calcDate;
	// 牛基本信息
	private CattleInfo cattleInfo;
	// 补录时的提示文本
	private final String WARN = "如果该操作为补录请继续。\n";
	// 不做检查
	private final boolean NO_CHECK = true;
	// 模拟删除时是否更新了配种次数
	private boolean updateBreedNo = false;

	// 模拟删除后需要更新的配种信息
	private List<Map<String, String>> simulateBreedingInfoList;

	// 是否已存在
	private boolean existFlg = false;

	// 在舍天数
	private int inBarnDay;
	private String avMilkPro;
	
	/**
	 * Selectors for checkOption. The male and eliminated checks and the no-calving check set an
	 * error. The underage check only sets the NG (prompt) state so that the user can confirm.
	 */
	private final int CHK_TYPE_MALE = 1;
	private final int CHK_TYPE_ELIMINATED = 2;
	private final int CHK_TYPE_UNDERAGE = 3; //年龄不够
	private final int CHK_TYPE_NOCALVED = 4; //未分娩
	
	/**
	 * Overwritten with a freshly built structure on every getCattleEvents call. filterCattleEvents
	 * edits that same structure in place.
	 */
	private List<Map<String,Object>> cattleEvents = null;
	// Service方法类
	private CattleService cattleService;
	/**
	 * Optional. It is read only by getConstMap, and only on its first call, to add disease
	 * captions under DISEASE_INFO. Setting it after constants are loaded has no effect.
	 */
	private DiseaseService diseaseService;

	/**
	 * Leaves cattleInfo, cattleService and calcDate unset. The caller must supply at least
	 * setCattleInfo and setCattleService before any getter that loads events, parameters or
	 * constants.
	 */
	public CattleCommonInfo() {
	}

	/**
	 * 根据牛ID读取牛只信息，未建档时读取犊牛信息
	 * 
	 * @param cattleId
	 * @param service
	 */
	public CattleCommonInfo(String cattleId, CattleService service) {
		// A null or empty ID or a null service leaves the instance empty: cattleInfo stays null,
		// every flag stays false and isNull() reports true.
		if (cattleId != null && cattleId.length() != 0 && service != null) {
			setCattleService(service);
			// Filed cattle are tried first. The calf lookup runs only when no filed record exists,
			// and in that case calcDate is not set.
			cattleInfo = service.findCattleInfoByCattleId(cattleId);
			if (cattleInfo != null) {
				// existFlg is set only by this constructor, so isExist() and isSameCattle() are
				// false for instances built from a farm ID and cattle number.
				existFlg = true;
				cattleFlag = true;
				// For a cattle with status "02" this already loads the full event list to find the
				// newest leave event, so the service must be usable at construction time.
				setCalcDate();
			} else {
				cattleInfo = service.findCalfInfoByCattleId(cattleId);
				if (cattleInfo != null)
					notFilingCalfFlag = true;
			}
		}
	}

	/**
	 * 根据牛号读取牛只信息，未建档时读取犊牛信息
	 * 
	 * @param farmId
	 * @param cattleNo
	 * @param service
	 */
	public CattleCommonInfo(String farmId, String cattleNo, CattleService service) {
		// This constructor has no argument guard: the service is called directly and must be
		// non-null. It never sets existFlg.
		setCattleService(service);
		cattleInfo = service.findCattleInfoByCattleNo(farmId, cattleNo);
		if (cattleInfo != null) {
			cattleFlag = true;
			setCalcDate();
		} else {
			// The calf lookup uses the same farm ID and cattle number. When it succeeds,
			// cattleFlag stays false and calcDate is not set.
			cattleInfo = service.findCalfInfoByCattleId(farmId, cattleNo);
			if (cattleInfo != null)
				notFilingCalfFlag = true;
		}
	}

	/**
	 * 获取牛的全部事件，按胎次分类整理
	 */
	public List<Map<String, Object>> getCattleEvents() {
		// 取得事件列表
		List<EventInfo> list = getEventInfoList();
		// An empty history returns null rather than an empty list.
		if (list.size() == 0)
			return null;

		// The result is rebuilt and re-decorated on every call, so repeated calls re-run the
		// caption lookup for every event.
		cattleEvents = new ArrayList<Map<String, Object>>();
		int calvingNo = cattleInfo.getCalvingNo();
		int index = 0;
		// Groups run from the current parity down to 0, while one shared index walks the
		// newest-first list once. For example, calvingNo 2 with events exam, calving, breed,
		// calving, filing (newest first) gives group 2 = exam and calving, group 1 = breed and
		// calving, and group 0 = filing.
		for (int i = calvingNo; i >= 0; i--) {
			Map<String, Object> cattleEvent = new HashMap<String, Object>();
			cattleEvent.put("胎次", i);
			// 统计某个胎次下的所有事件
			List<Map<String, Object>> eventMap = new ArrayList<Map<String, Object>>();
			// If the events run out before parity 0, the remaining groups get empty event lists.
			// Group 0 never stops early, so it takes every event still left.
			while (index < list.size()) {
				Map<String, Object> map = new HashMap<String, Object>();
				EventInfo event = list.get(index);
				// Captions are attached first because getEventConcise and eventDefStr read the
				// decorated detail maps.
				FarmsUtils.addDetailString2EventInfo(event, getConstMap(),
						cattleService);
				index++;
				Date date = event.getEventTime();
				String eventSummaryId = event.getEventSummaryId();
				String eventSummaryName = event.getEventSummaryName();
				String eventDefStr = getEventConcise(event);
				map.put("eventId", event.getEventId());
				map.put("eventTime", date);
				map.put("eventSummaryId", eventSummaryId);
				map.put("eventSummaryName", eventSummaryName);
				map.put("recorderName", event.getRecorderName());
				map.put("eventTimeStr", DateUtils.formatDate(date, "yyyy/MM/dd"));
				map.put("eventDef", eventDefStr);
				// The time of day is appended only when the event carries one. Otherwise the web
				// string uses the same date-only form as eventTimeStr.
				if(event.hasTime())
					map.put("eventTimeStrWeb", DateUtils.formatDate(date, "yyyy/MM/dd HH:mm"));
				else
					map.put("eventTimeStrWeb", DateUtils.formatDate(date, "yyyy/MM/dd"));
				
				map.put("eventDefStr", event.getEventDefStr());
				map.put("recordTime", DateUtils.formatDate(event.getRecordTime(),
						"yyyy/MM/dd HH:mm:ss"));

				// The event is added before the calving test, so a calving closes and belongs to
				// the group of the parity it started. The test applies only while i > 0.
				eventMap.add(map);
				// 遇到产犊事件要终止本次事件搜索
				if (i > 0 && "006".equals(eventSummaryId))
					break;
			}

			cattleEvent.put("事件列表", eventMap);

			cattleEvents.add(cattleEvent);

			// 如果是最初胎次之前的事件，则退出
			if (index == 0)
				break;
		}

		return cattleEvents;
	}

	/**
	 * 获取一条事件的简明描述
	 * 
	 * @param event
	 * @return
	 */
	private String getEventConcise(EventInfo event) {

		// A null event yields an empty string, so table cells never hold null.
		if (event == null)
			return "";

		// 附加详细信息到事件中
		FarmsUtils.addDetailString2EventInfo(event, getConstMap(),
				cattleService);

		// Most cases read the caption form in getEventZDetail. Breeding, transfer, body score and
		// change-of-number cases read the raw getEventDetail map instead. Codes without a case
		// produce an empty string.
		StringBuffer concise = new StringBuffer();
		String eventSummaryId = event.getEventSummaryId();
		switch (eventSummaryId) {
		case "001":
			// The prefix is written only when the key exists, so filing events without an entry
			// date show nothing at all.
			if (event.getEventZDetail().containsKey("入场日期"))
				concise.append("入场日期：").append(
						StringUtils.convNull(event.getEventZDetail().get("入场日期")));
			break;
		case "003":
			concise.append(StringUtils.convNull(event.getEventDetail().get("冻精编号")));
			// A quantity is appended in full-width parentheses only when present, e.g. a semen
			// code followed by " （2）".
			if (event.getEventDetail().containsKey("冻精数量")) {
				concise.append(" （");
				concise.append(event.getEventDetail().get("冻精数量"));
				concise.append("）");
			}
			break;
		case "004":
			if (event.getEventZDetail().containsKey("初检结果")) {
				concise.append(StringUtils.convNull(event.getEventZDetail()
						.get("初检结果")));
			}
			break;
		case "005":
			concise.append(StringUtils.convNull(event.getEventZDetail().get(
					"干奶原因")));
			break;
		case "006":
			concise.append(StringUtils.convNull(event.getEventZDetail().get(
					"生产方式")));
			break;
		case "007":
			concise.append(StringUtils.convNull(event.getEventZDetail().get(
					"离场类别")));
			break;
		case "008":
			concise.append("转入：").append(
					StringUtils.convNull(event.getEventDetail().get("转入牛舍")));
			break;
		case "012":
			concise.append(StringUtils
					.convNull(event.getEventDetail().get("评分")));
			break;
		case "016":
			// Onset, treatment and cure events all render as "type-disease", e.g. "A-B". The dash
			// is written even when both parts are empty.
			concise.append(StringUtils.convNull(event.getEventZDetail().get(
					"疾病类型")));
			concise.append("-");
			concise.append(StringUtils.convNull(event.getEventZDetail()
					.get("疾病")));
			break;
		case "017":
			concise.append(StringUtils.convNull(event.getEventZDetail().get(
					"疾病类型")));
			concise.append("-");
			concise.append(StringUtils.convNull(event.getEventZDetail().get(
					"疾病")));
			break;
		case "024":
			concise.append(StringUtils.convNull(event.getEventZDetail().get(
					"疾病类型")));
			concise.append("-");
			concise.append(StringUtils.convNull(event.getEventZDetail().get(
					"疾病")));
			break;
		case "026":
			concise.append(StringUtils
					.convNull(event.getEventDetail().get("更换牛号")));
			break;
		case "021":
			concise.append(StringUtils.convNull(event.getEventZDetail().get(
					"流产原因")));
			break;
		case "023":
			concise.append(StringUtils.convNull(event.getEventZDetail().get(
					"保健内容")));
			break;
		case "025":
			if (event.getEventZDetail().containsKey("复检结果")) {
				concise.append(StringUtils.convNull(event.getEventZDetail().get(
						"复检结果")));
			}
			break;
		case "030":
			concise.append(StringUtils.convNull(event.getEventZDetail().get(
					"检疫类型")));
			break;
		case "031":
			concise.append(StringUtils.convNull(event.getEventZDetail().get(
					"免疫疾病")));
			break;
		case "033":
			concise.append(StringUtils
					.convNull(event.getEventZDetail().get("盲乳位置")));
			break;
		// Weight and height are each optional. With both present the text reads like "体重: 500kg
		// 体高: 140cm"; with neither it is empty.
		case "034":

			// 体重，体高
			if (event.getEventDetail().containsKey("体重")) {
				concise.append("体重: ");
				concise.append(StringUtils.convNull(event.getEventDetail().get(
						"体重")));
				concise.append("kg ");
			}
			if (event.getEventDetail().containsKey("体高")) {
				concise.append("体高: ");
				concise.append(StringUtils.convNull(event.getEventDetail().get(
						"体高")));
				concise.append("cm");
			}
			break;
		default:
			break;
		}

		return concise.toString();
	}

	/**
	 * 根据事件类型获取事件列表
	 * 
	 * @param eventSummaryId
	 *            事件大类型ID
	 * @return 事件列表
	 */
	private List<EventInfo> getListByEventSummary(String eventSummaryId) {

		List<EventInfo> list = null;

		// Maps a summary code to its cached category list, building that list on first use. Codes
		// without their own case fall back to the whole event list.
		switch (eventSummaryId) {
		// The filing and leave codes return null, and callers treat a null list the same as no
		// events.
		case "001":
			break;
		case "002":
			list = getOestrusEventList();
			break;
		case "003":
			list = getBreedEventList();
			break;
		case "004":
			list = getExamEventList();
			break;
		case "005":
			list = getDryMilkEventList();
			break;
		case "006":
			list = getBirthEventList();
			break;
		case "007":
			break;
		case "008":
			list = getShiftEventList();
			break;
		case "012":
			list = getBodyScoreEventList();
			break;
		case "013":
			list = getPeriodEventList();
			break;
		case "014":
			list = getRecoveryEventList();
			break;
		case "015":
			list = getWeaningEventList();
			break;
		case "016":
			list = getDiseaseCheckEventList();
			break;
		case "017":
			list = getCureEventList();
			break;
		case "018":
			list = getFileEditEventList();
			break;
		case "026":
			list = getChangenoEventList();
			break;
		case "019":
			list = getProhibitEventList();
			break;
		case "021":
			list = getAbortionEventList();
			break;
		case "022":
			list = getPGEventList();
			break;
		case "023":
			list = getHealthCareEventList();
			break;
		case "020":
			list = getDisProhibitEventList();
			break;
		case "024":
			list = getHealingEventList();
			break;
		case "025":
			list = getReviewEventList();
			break;
		case "027":
			list = getGnRHEventList();
			break;
		case "033":
			list = getBlindMilkEventList();
			break;
		case "034":
			list = getAuxometryEventList();
			break;
		case "999":
			list = getXXXXXXXXEventList();
			break;
		default:
			list = getEventInfoList();
			break;
		}

		return list;
	}

	/**
	 * 初始化疾病列表
	 */
	private void initDiseaseList() {

		// 如果疾病列表已经初始化
		if (diseaseListFlag)
			return;

		// 获取所有疾病记录
		allDiseaseList = cattleService.findCattleDiseaseList(cattleInfo
				.getCattleId());

		// 获取所有治疗记录
		treatList = new ArrayList<CattleDiseaseInfo>();
		// Each record's onset, cure and treatment events get captions. Every treatment event also
		// becomes its own CattleDiseaseInfo in treatList, carrying the parent record's type and
		// disease names, so getTreatList can list treatments flat.
		for (CattleDiseaseInfo disease : allDiseaseList) {

			// 给发病、治愈、治疗事件附加详细信息
			if (disease.getDiseaseEvent() != null)
				FarmsUtils.addDetailString2EventInfo(disease.getDiseaseEvent(),
						getConstMap());
			if (disease.getCureEvent() != null)
				FarmsUtils.addDetailString2EventInfo(disease.getCureEvent(),
						getConstMap());
			if (disease.getTreatEventList() != null
					&& disease.getTreatEventList().size() > 0)
				for (EventInfo cureEvent : disease.getTreatEventList()) {
					FarmsUtils.addDetailString2EventInfo(cureEvent,
							getConstMap());
					CattleDiseaseInfo cureInfo = new CattleDiseaseInfo();
					cureInfo.setDiseaseDate(cureEvent.getEventTime());
					cureInfo.setRecordTime(cureEvent.getRecordTime());
					cureInfo.setDiseaseTypeName(disease.getDiseaseTypeName());
					cureInfo.setDiseaseName(disease.getDiseaseName());
					cureInfo.setEventId(cureEvent.getEventId());

					treatList.add(cureInfo);
				}
		}

		// The flag covers all three disease lists, which come from one service call. They are
		// reused until a new instance is made.
		diseaseListFlag = true;

		// 过滤出当前疾病列表
		diseaseList = new ArrayList<CattleDiseaseInfo>();
		// diseaseList keeps only the records whose isCured() is false. isIll, getCurrentDisease
		// and the home-page display read it.
		for (CattleDiseaseInfo disease : allDiseaseList) {
			if (disease.isCured() == false) {
				diseaseList.add(disease);
			}
		}
	}

	/**
	 * 判断当前是否处于产前期内
	 * 
	 * @return
	 */
	private boolean isPreProduct() {

		boolean result = false;

		// Breeding statuses "09" and "07" never count. Any other status counts only when a current
		// breeding date is recorded. getPreProductPeriod returns null whenever this is false.
		switch (getCattleInfo().getBreedSt()) {
		case "09":
			break;
		case "07":
			break;
		default:
			if (getCattleInfo().getCurrentBreedingDate() != null)
				result = true;
			break;
		}

		return result;
	}

	/**
	 * 计算当前用来计算的日期
	 */
	private void setCalcDate() {

		// Ages and days-after counts are measured to calcDate. For status "02", index 0 of the
		// newest-first leave list is the latest leave. With no leave event recorded, the current
		// time is used as for active cattle.
		if (isEliminated()) {

			// 查找离场事件
			List<EventInfo> list = getEliminateEventList();
			if (list == null || list.size() == 0)
				calcDate = new Date();
			else
				// 设置为最后一次离场日期
				calcDate = list.get(0).getEventTime();
		} else {

			// 设置为当前日期
			calcDate = new Date();
		}
	}

	/**
	 * 排序
	 * 
	 * @param list
	 */
	private void sortList(List<EventInfo> list) {
		// Uses EventInfo's own ordering. The rest of the class reads index 0 as the newest event
		// and the last index as the oldest, so that ordering must be newest first.
		Collections.sort(list);
	}

	/**
	 * 根据缺省参数，更新成长阶段
	 */
	public void calcNewGrowthSt() {
		// Recomputes the stage with FarmsUtils.calcGrowthSt from the stored stage, birth date,
		// parity and breeding count plus farm parameters 0024, 0025, 0026 and 0013.
		// simulateDeleteEventCattleCommonInfo calls it on the copy last, after parity and counts
		// are adjusted.
		String growthSt = FarmsUtils.calcGrowthSt(cattleInfo.getGrowthSt(),
				cattleInfo.getCattleBrt(), cattleInfo.getCalvingNo(),
				cattleInfo.getBreedNo(), getParamMap().get("0024"),
				getParamMap().get("0025"), getParamMap()
						.get("0026"), getParamMap().get("0013"));
		cattleInfo.setGrowthSt(growthSt);
	}

	public String[] barnTypeCanNotBeMovedTo(String barnType) {
		return new String[] { "没限制" };
	}

	public EventInfo breedEventOfPreBreedCycle(Date date) {
		// 离当前配种时间最近的配种事件
		EventInfo nearestBreedEventInfo = getNearestEventInfoBeforeDate(
				"003", DateUtils.addDay(date, 1));
		// Searching before the day after date includes breedings later on that same day. The
		// breeding is returned only when at most BREED_CALC_DAYS days old: 21 days earlier
		// qualifies, while 22 days earlier gives null.
		if (nearestBreedEventInfo == null
				|| DateUtils.daysBetween(nearestBreedEventInfo.getEventTime(),
						date) > BREED_CALC_DAYS)
			return null;
		else
			return nearestBreedEventInfo;
	}

	public boolean breed2BPregnancy(EventInfo new2BEvent) {

		if (new2BEvent == null)
			return false;

		// 查询当前2B检查事件之后最近的初检事件
		EventInfo examEvent = getNearestEventInfoAfterDate(
				"004", new2BEvent.getEventTime());
		// Without any exam after the given event there is nothing to confirm, so the result is
		// false.
		if (examEvent == null)
			return false;

		// 查询在当前2B检查和最近一次初检之间是否存在配种
		EventInfo breedEvent = getNearestEventInfoAfterDate(
				"003", new2BEvent.getEventTime());
		// A breeding after the given event but before that exam makes the result false.
		if (breedEvent != null && breedEvent.before(examEvent))
			return false;

		// Only the earliest exam after the event decides, and only when its derived status is "03"
		// or "07".
		String breedStStr = FarmsUtils.calcBreedStByEventInfo(examEvent);
		if ("03".equals(breedStStr)
				|| "07".equals(breedStStr)) {
			return true;
		}

		return false;
	}

	/**
	 * 根据产犊日期生成一个 繁育状态
	 * 
	 * @param calvingDate
	 * @return
	 */
	public String getBreedStByCalvingDate(Date calvingDate) {
		// The calving day counts as day 1 and the count is measured to now, not to calcDate.
		// Beyond FarmConstant.FARM_AFTER_PERINATAL_20DAY days the status is "01", otherwise "06".
		int days = DateUtils.daysBetween(calvingDate, new Date()) + 1;
		return (days > FarmConstant.FARM_AFTER_PERINATAL_20DAY) ? "01"
				: "06";
	}

	/**
	 * 返回某一天的繁育状态
	 * 
	 * @param date
	 * @return
	 */
	public String calcBreedStByDate(Date date) {

		String breedSt = null;
		// A null date returns null, unlike calcMilkStByDate, which falls back to the stored
		// status.
		if (date == null)
			return null;

		// 指定日期为当天则返回当前繁育状态
		if (DateUtils.longOfDateWithoutTime(date) == DateUtils
				.longOfDateWithoutTime()) {
			// Same-day requests use the stored status directly, so today's answer does not depend
			// on the event list.
			breedSt = cattleInfo.getBreedSt();
		} else {

			List<EventInfo> list = getEventInfoList();
			if (list == null || list.size() == 0) {
				breedSt = cattleInfo.getBreedSt();
			} else {
				// Walks newest first and takes the first event before date whose
				// FarmsUtils.calcBreedStByEventInfo result is non-empty, which is the latest
				// status-setting event before that moment. Events that set no status are skipped.
				// When none qualifies, the stored status is returned.
				for (EventInfo event : list) {

					// 所有事件存在于指定日期之前
					if (event.getEventTime().before(date)) {
						breedSt = FarmsUtils.calcBreedStByEventInfo(event);
						if (!StringUtils.isEmpty(breedSt))
							return breedSt;
					}
				}
				breedSt = cattleInfo.getBreedSt();
			}
		}

		return breedSt;
	}

	/**
	 * 返回某一天的成长阶段
	 * 
	 * @param date
	 * @return
	 */
	public String calcGrowthStByDate(Date date) {

		String growthSt = null;
		if (date == null)
			return null;

		// 出生之前无成长阶段
		if (isValidBirthday() && getCattleInfo().getCattleBrt().after(date))
			return null;

		// 指定日期为当天则返回当前成长阶段
		if (DateUtils.longOfDateWithoutTime(date) == DateUtils
				.longOfDateWithoutTime()) {
			growthSt = cattleInfo.getGrowthSt();
		} else {

			List<EventInfo> list = getEventInfoList();
			if (list == null || list.size() == 0) {
				growthSt = cattleInfo.getBreedSt();
			} else {
				for (EventInfo event : list) {

					// 所有事件存在于指定日期之前
					if (event.getEventTime().before(date)) {
						growthSt = FarmsUtils.calcBreedStByEventInfo(event);
						if (!StringUtils.isEmpty(growthSt))
							return growthSt;
					}
				}
				growthSt = cattleInfo.getBreedSt();
			}
		}

		return growthSt;
	}

	/**
	 * 返回某一天的泌乳状态
	 * 
	 * @param date
	 * @return
	 */
	public String calcMilkStByDate(Date date) {

		String milkSt = null;
		// A null date returns the stored milk status rather than null.
		if (date == null)
			milkSt = cattleInfo.getMilkSt();
		else {

			// 得到指定日期之前最近的干奶事件或者产犊事件，如果是干奶事件，则返回干奶状态，否则返回泌乳状态
			if (DateUtils.longOfDateWithoutTime(date) == DateUtils
					.longOfDateWithoutTime())
				milkSt = cattleInfo.getMilkSt();
			else {

				List<EventInfo> list = getEventInfoList();
				if (list == null || list.size() == 0) {
					milkSt = cattleInfo.getMilkSt();
				} else {
					// 所有事件存在于指定日期之前
					for (EventInfo event : list) {
						// Events after date are skipped. The first dry-milk ("005") or calving
						// ("006") event at or before date decides.
						if (event.getEventTime().after(date))
							continue;

						// 发生干奶事件
						if ("005".equals(event
								.getEventSummaryId())) {
							// 需要检查干奶类型
							Map<String, String> eventDetailMap = event
									.getEventDetail();
							if (eventDetailMap == null
									|| !eventDetailMap.containsKey("干奶类型")) {
								// Dry-milk type "02" gives "04"; any other or missing type gives
								// "03"; a calving gives "02". Example: a calving followed by a
								// type "02" dry-off gives "04" for a date after the dry-off and
								// "02" for a date between the two.
								milkSt = "03";
							} else {
								if ("02".equals(eventDetailMap
										.get("干奶类型"))) {
									milkSt = "04";
								} else {
									milkSt = "03";
								}
							}
							return milkSt;
						} else if ("006".equals(event
								.getEventSummaryId())) {
							// 发生产犊事件则为泌乳状态
							return "02";
						}
					}

					milkSt = cattleInfo.getMilkSt();
				}

			}
		}

		return milkSt;
	}

	/**
	 * The checks run as of now in a fixed order: leave status, blocked breed statuses, days since
	 * the latest calving (stage "05") or minimum age, and then a recent exam. The first failing
	 * check returns false.
	 */
	public boolean canBeBreeded() {

		// 当前时间
		Date now = new Date();

		// 淘汰牛不能配种
		if (isEliminated())
			return false;

		// 处于以下繁育状态的牛不能进行配种
		String breedSt = getCattleInfo().getBreedSt();
		// Breed statuses "03", "04", "05" and "10" refuse breeding regardless of age or calving.
		if ("03".equals(breedSt)
				|| "04".equals(breedSt)
				|| "05".equals(breedSt)
				|| "10".equals(breedSt)) {
			return false;
		} else if ("03".equals(breedSt)
				|| "10".equals(breedSt)) {
			return false;
		}

		// 产后天数不足的牛不能进行配种
		if ("05".equals(getCattleInfo().getGrowthSt())) {

			// 获得最近一次产犊日期
			EventInfo calvingEvent = getCurrentEventInfo("006");
			// Stage "05" without any calving event is refused outright.
			if (calvingEvent == null)
				return false;

			// 胎次大于1取参数0005，否则取参数0004（单位：日）
			int perinatalDays = 0;
			// Parity above 1 uses parameter 0005, otherwise 0004. Days since the calving must
			// reach it, e.g. 0004 = 50 with a calving 45 days ago gives false.
			if (getCattleInfo().getCalvingNo() > 1) {
				perinatalDays = getParamMap()
						.get("0005");
			} else {
				perinatalDays = getParamMap()
						.get("0004");
			}
			int calcDays = DateUtils.daysBetween(calvingEvent.getEventTime(),
					new Date());

			if (calcDays < perinatalDays)
				return false;
		} else {

			// 未达到最小配种月龄的牛不能配种
			if (!isValidBirthday())
				return false;
			// The age threshold is parameter 0009 × 30.4 + 1 days, compared with getDayAge. For
			// example, 0009 = 15 needs at least 457 days. An invalid birth date refuses breeding.
			if (getDayAge() < getParamMap().get("0009") * 30.4 + 1)
				return false;
		}

		// 最近的初检在21天以内且初检结果为07时不能再配
		EventInfo nearestPregnontCheck = getCurrentEventInfo("004");
		// The newest exam blocks only within BREED_CALC_DAYS. Within that window it blocks only
		// when its derived status is "07"; an older exam lets the method return true.
		if (nearestPregnontCheck != null) {
			int days = DateUtils.daysBetween(nearestPregnontCheck
					.getEventTime(), now);
			if (days > BREED_CALC_DAYS)
				return true;

			String breedStByEventInfo = FarmsUtils
					.calcBreedStByEventInfo(nearestPregnontCheck);
			// Any other exam result inside the window allows breeding.
			return !"07".equals(breedStByEventInfo);
		}

		return true;
	}

	public boolean canBeBreeded(Date date) {

		if (date == null)
			return false;

		// 指定日期加参数0022天晚于离场日期时不能配种
		if (isEliminated()) {

			// For status "02", date plus parameter 0022 days must not pass the newest leave date.
			// For example, 0022 = 30 with the leave 20 days after date gives false.
			List<EventInfo> eliminateEventList = getEliminateEventList();
			if (eliminateEventList != null && eliminateEventList.size() > 0) {
				Date date2 = eliminateEventList.get(0).getEventTime();
				if (DateUtils.addDay(date, (int) getParamMap().get("0022"))
						.after(date2))
					return false;
			}

		}

		// 未产犊时检查月龄，产犊后检查产后天数
		EventInfo calvingEvent = getNearestEventInfoBeforeDate(
				"006", DateUtils.addDay(date, 1));
		// Before any calving, searched up to the end of date's day, the month age at date must
		// reach parameter 0009.
		if (calvingEvent == null) {
			if (getDoubleMonthAgeOfSpecifyDate(date) < (int) getParamMap().get("0009"))
				return false;
		} else {
			int perinatalDays;

			int calvingNo = 0;
			// The parity at that calving is inferred. If no earlier calving exists and the
			// recorded calvings number at least the current parity, it is treated as first parity
			// (parameter 0004); otherwise parameter 0005 applies. Example: calvingNo 1 with one
			// recorded calving uses 0004.
			if (getNearestEventInfoBeforeDate("006",
					calvingEvent.getEventTime()) == null
					&& getBirthEventList().size() >= cattleInfo.getCalvingNo()) {
				calvingNo = 1;
			} else {
				calvingNo = 2;
			}

			if (calvingNo > 1)
				perinatalDays = (int) getParamMap().get("0005");
			else
				perinatalDays = (int) getParamMap().get("0004");

			int days = DateUtils.daysBetween(calvingEvent.getEventTime(), date);
			// A gap equal to the parameter is refused here, while canBeBreeded() accepts it.
			// Neither version counts the calving day in this comparison.
			if (days <= perinatalDays)
				return false;
		}

		// 处于以下繁育状态时不能进行配种
		String breedSt = calcBreedStByDate(DateUtils.addDay(date, 1));
		// The status is taken for the day after date, so events on date itself already count.
		if ("03".equals(breedSt)
				|| "04".equals(breedSt)
				|| "05".equals(breedSt)
				|| "10".equals(breedSt)) {
			return false;
		} else if ("03".equals(breedSt)
				|| "10".equals(breedSt)) {
			return false;
		}

		// 最近的初检在21天以内且初检结果为07时不能再配
		EventInfo preExamEventInfo = getNearestEventInfoBeforeDate(
				"004", DateUtils.addDay(date, 1));
		// The exam window runs from the exam to the day after date, using the same BREED_CALC_DAYS
		// limit and "07" rule as the no-argument version.
		if (preExamEventInfo != null) {
			int days = DateUtils.daysBetween(preExamEventInfo.getEventTime(),
					DateUtils.addDay(date, 1));
			if (days > BREED_CALC_DAYS)
				return true;

			String breedStByEventInfo = FarmsUtils
					.calcBreedStByEventInfo(preExamEventInfo);
			return !"07".equals(breedStByEventInfo);
		}

		return true;
	}

	/**
	 * True only when all twelve listed category lists are empty. Each call may build those lists
	 * on first use.
	 */
	public boolean canBeBull() {
		// 不允许有任何与生产期有关的事件
		if (!DradeVoUtils.isEmpty(getOestrusEventList()))
			return false;
		if (!DradeVoUtils.isEmpty(getBreedEventList()))
			return false;
		if (!DradeVoUtils.isEmpty(getExamEventList()))
			return false;
		if (!DradeVoUtils.isEmpty(getDryMilkEventList()))
			return false;
		if (!DradeVoUtils.isEmpty(getBirthEventList()))
			return false;
		if (!DradeVoUtils.isEmpty(getAbortionEventList()))
			return false;
		if (!DradeVoUtils.isEmpty(getProhibitEventList()))
			return false;
		if (!DradeVoUtils.isEmpty(getDisProhibitEventList()))
			return false;
		if (!DradeVoUtils.isEmpty(getPGEventList()))
			return false;
		if (!DradeVoUtils.isEmpty(getGnRHEventList()))
			return false;
		if (!DradeVoUtils.isEmpty(getHealthCareEventList()))
			return false;
		if (!DradeVoUtils.isEmpty(getBlindMilkEventList()))
			return false;
		return true;
	}

	/**
	 * A null date is allowed and a date before the divide date is not. Otherwise the first
	 * breeding-related event in the newest-first list must not be later than date, so an equal
	 * time still qualifies. isUpdateBreedSt and isUpdateGrowthSt rely on this.
	 */
	public boolean canBeCurrentBreedEvent(Date date) {

		// 分界日期之前、或者最近的繁育事件之前的日期不能作为当前繁育状态的源头
		if (date == null)
			return true;

		if (date.before(getDivideDate()))
			return false;

		List<EventInfo> list = getEventInfoList();
		if (list == null || list.size() == 0)
			return true;

		// 与最近的繁育事件比较
		for (EventInfo event : list) {

			if (FarmsUtils.isBreedEvent(event))
				return !event.getEventTime().after(date);
		}

		return true;
	}

	/**
	 * 牛只建档检查
	 * 
	 * @param cattleInfo
	 *            牛只基本信息
	 * @param messageService
	 *            消息服务类
	 * @param cattleService
	 *            牛只基本信息服务类
	 * @return
	 */
	public OperationChecker cattleFillingCheck(CattleInfo cattleInfo,
			MessageService messageService, CattleService cattleService) {

		OperationChecker opst = null;
		// Replaces this instance's cattleInfo with the record being filed, so getParamMap and
		// later getters use its farm ID and fields.
		this.cattleInfo = cattleInfo;
		// 设置牛只服务类
		setCattleService(cattleService);

		// The checker starts clean. Each failed rule below sets an error and returns at once, so
		// only the first failure is reported.
		opst = new OperationChecker(messageService);

		// 公牛的当前胎次必须为0
		if (cattleInfo.getCattleSex().equals("02")
				&& cattleInfo.getCalvingNo() != 0) {
			opst.setERROR();
			opst.setMsgCode("E0160", "当前胎次", 0);
			return opst;
		}
		// The parity and birth-date check from FarmsUtils replaces the first checker, and any
		// error from it stops filing.
		opst = FarmsUtils.checkCattleStatus(cattleInfo.getCalvingNo(), 0,
				cattleInfo.getCattleBrt(), messageService);
		if (opst.isERROR())
			return opst;
		// 来源为02时出生日期应与入场日期相同
		if (cattleInfo.getCattleSor().equals("02")) {
			// Source "02" requires the birth and entry dates to be equal by compareTo, so the time
			// of day matters too. Any other source needs birth strictly before entry.
			if (cattleInfo.getCattleBrt().compareTo(cattleInfo.getCattleODate()) != 0) {
				opst.setERROR();
				opst.setMsgCode("E1051");
				return opst;
			}
		} else {
			if (!cattleInfo.getCattleBrt().before(cattleInfo.getCattleODate())) {
				opst.setERROR();
				opst.setMsgCode("E0001", "入场日期", "出生日期");
				return opst;
			}
		}

		// Without a current calving date, the calving-date rules are skipped entirely.
		if (cattleInfo.getCurrentCalvingDate() != null) {
			// 最近产犊日不能早于出生日期
			if (!cattleInfo.getCurrentCalvingDate().after(
					cattleInfo.getCattleBrt())) {
				opst.setERROR();
				opst.setMsgCode("E0001", "最近产犊日", "出生日期");
				return opst;
			}
			// 最近产犊日不能早于按胎次推算的最早产犊日
			Date maxCD = DateUtils.addDay(cattleInfo.getCattleBrt(),
					cattleInfo.getCalvingNo() * 221 + 304);
			// The earliest allowed calving is birth + calvingNo × 221 + 304 days. Parity 1 gives
			// 525 days after birth, and parity 3 gives 967.
			if (cattleInfo.getCurrentCalvingDate().before(maxCD)) {
				opst.setERROR();
				opst.setMsgCode("E1055", cattleInfo.getCalvingNo(),
						DateUtils.formatDate(maxCD, "yyyy/MM/dd"));
				return opst;
			}
		}

		// Parameters are read through this record's farm ID. Growth is computed with a breeding
		// count of 0 because the record is new.
		Map<String, Integer> map = getParamMap();
		String gs = FarmsUtils.calcGrowthSt(null, cattleInfo.getCattleBrt(),
				cattleInfo.getCalvingNo(), 0, map.get("0024"), map.get("0025"),
				map.get("0026"), map.get("0013"));
		cattleInfo.setGrowthSt(gs);
		// Sex "02" gets breed "08" and milk "01". Stage "05" gets a status from its calving date
		// and milk "02". Others get "01" once month age exceeds parameter 0009, else "08", with
		// milk "01".
		if (cattleInfo.getCattleSex().equals("02")) {
			cattleInfo.setBreedSt("08");
			cattleInfo.setMilkSt("01");
		} else if (gs.equals("05")) {
			cattleInfo.setBreedSt(getBreedStByCalvingDate(cattleInfo.getCurrentCalvingDate()));
			cattleInfo.setMilkSt("02");
		} else {
			if (FarmsUtils.getDoubleMonthAge(cattleInfo.getCattleBrt()) > map.get("0009"))
				cattleInfo.setBreedSt("01");
			else
				cattleInfo.setBreedSt("08");
			cattleInfo.setMilkSt("01");
		}
		// The breeding count always starts at 0 for a newly filed record.
		cattleInfo.setBreedNo(0);

		return opst;
	}

	/**
	 * Checks, in order, a non-empty code, no future date, no date before a valid birth date, and
	 * then no duplicate measure on that date. Unlike operateCheck it does not check leave status.
	 */
	public OperationChecker checkAuxometry(String cd, Date eventDate, String index, MessageService ms) {

		OperationChecker opst = new OperationChecker(ms);

		if (StringUtils.isEmpty(cd)) {
		    opst.setERROR();
		    opst.setMessage("无法识别的操作。");
            return opst;
        }
		
		if (eventDate != null) {
            // 不能录入未来日期
            if (DateUtils.longOfDateWithoutTime(eventDate) > DateUtils.longOfDateWithoutTime()) {
                opst.setERROR();
                opst.setMessage("不能录入未来日期。");
                return opst;
            }
            
		    if (isValidBirthday() && DateUtils.longOfDateWithoutTime(eventDate) < DateUtils.longOfDateWithoutTime(this.cattleInfo.getCattleBrt())) {
                opst.setERROR();
                opst.setMessage("事件不能发生在牛只出生前。");
                return opst;
            }
		}
		
        // index lists positions into {体重, 体高} separated by commas: "0" is weight, "1" is height
        // and "0,1" is both. Each entry must parse to 0 or 1. The check is skipped when index or
        // the date is missing.
        if (!StringUtils.isEmpty(index) && eventDate != null) {
            // Only growth events on the same day as eventDate are compared. A non-empty existing
            // value for any requested measure in an event with the same code gives E1074; e.g. a
            // weight already recorded plus index "0,1".
            List<EventInfo> list = FarmsUtils.eventListAtDate(getAuxometryEventList(), eventDate);
            if (!DradeVoUtils.isEmpty(list)) {
                String[] measure = {"体重", "体高"};
                // 同一测定日期的体重、体高不能重复录入
                for (EventInfo event: list) {
                    if (event.getEventSummaryId().equals(cd)) {
                        String[] is = index.split(",");
                        for (int i = 0; i < is.length; i++) {
                            String value = event.getEventInsByName(measure[Integer.parseInt(is[i])]);
                            if (!StringUtils.isEmpty(value)) {
                                opst.setERROR();
                                opst.setMsgCode("E1074", "同一测定日期，体重或体高");
                                return opst;
                            }
                        }
                    }
                }
            }
        }
        
		return opst;
	}

	/**
	 * Checks a non-empty code, no future date, no date before a valid birth date, no male, and
	 * then no repeated position.
	 */
	public OperationChecker checkBlindMilkLocation(String cd, Date eventDate, String location, MessageService ms) {

		OperationChecker opst = new OperationChecker(ms);

		if (StringUtils.isEmpty(cd)) {
		    opst.setERROR();
		    opst.setMessage("无法识别的操作。");
            return opst;
        }
		
        if (eventDate != null) {
            // 不能录入未来日期
            if (DateUtils.longOfDateWithoutTime(eventDate) > DateUtils.longOfDateWithoutTime()) {
                opst.setERROR();
                opst.setMessage("不能录入未来日期。");
                return opst;
            }

            if (isValidBirthday() && DateUtils.longOfDateWithoutTime(eventDate) < DateUtils.longOfDateWithoutTime(
                    this.cattleInfo.getCattleBrt())) {
                opst.setERROR();
                opst.setMessage("事件不能发生在牛只出生前。");
                return opst;
            }
        }
		
		// 公牛不能登记盲乳
        if (!checkOption(opst, CHK_TYPE_MALE, "盲乳") && opst.isERROR()) return opst;
        
        // Positions are compared character by character. Any non-'0' character of an existing
        // event's 盲乳位置 that also appears in location is a duplicate: existing "0200" and new "2"
        // gives E1074, while "0000" never clashes. Every blind-milk event must carry that field.
        if (!StringUtils.isEmpty(location)) {
            List<EventInfo> list = getBlindMilkEventList();
            if (!DradeVoUtils.isEmpty(list)) {
                for (EventInfo event: list) {
                    char[] locs = event.getEventInsByName("盲乳位置").toCharArray();
                    for (char c: locs) {
                        // 同一盲乳位置不能重复登记
                        if (c != '0' && location.indexOf(c) != -1) {
                            opst.setERROR();
                            opst.setMsgCode("E1074", "同一盲乳位置的盲乳事件");
                            return opst;
                        }
                    }
                }
            }
        }

		return opst;
	}

	/**
	 * 转换常量编号到名称
	 * 
	 * @param cType
	 * @param cName
	 * @return
	 */
	private String convertConstCaption(String cType, String cName) {

		// An unknown category or code returns the code itself, so displays show the raw code
		// rather than nothing when a caption is missing.
		if (getConstMap().containsKey(cType))
			if (getConstMap().get(cType).containsKey(cName))
				return StringUtils.convNull(getConstMap().get(cType).get(cName));
			else
				return cName;
		else
			return cName;
	}

	/**
	 * 事件是否存在的检查
	 */
	private boolean checkExitEvent(OperationChecker opst, String cd, Date eventDate) {
		return true;
	}

	/**
	 * 检查当前繁育状态、泌乳状态是否为事件不允许的状态
	 * 
	 * @param opst
	 * @param cd
	 * @param eventDate
	 * @return
	 */
	private boolean checkInvalidSt(OperationChecker opst, String cd, Date eventDate) {

		// Without a date nothing is checked, and true is returned.
		if (eventDate == null)
			return true;

		List<String> invalidBreedSt = FarmsUtils.getInvalidBreedSt(cd);
		List<String> invalidMilkSt = FarmsUtils.getInvalidMilkSt(cd);

		// Dry-milk ("005") is checked against the milk status, and the breeding-related codes
		// listed below against the breed status. Any other code passes. In both branches an event
		// before the divide date gets only prompt W0043 and true, one earlier than the current
		// source event gets E0070, and a current status in the forbidden list gets E1053.
		switch (cd) {
		case "005":
			// 分界日期之前的事件只做提示
			if (eventDate.before(getDivideDate())) {
				opst.setNG();
				opst.setMsgCode("W0043");
				return true;
			}

			// 事件不能早于当前泌乳状态的源头事件
			EventInfo milkEvent = getCurrentCalcMilkEventInfo();
			if (milkEvent != null && eventDate.before(milkEvent.getEventTime())) {
				opst.setERROR();
				opst.setMsgCode("E0070", getEventSummaryStr(cd) + "日期",
						milkEvent.getEventSummaryName() + "日期",
						DateUtils.formatDate(milkEvent.getEventTime(), "yyyy/MM/dd"));
				return false;
			}

			// The current stored status is compared, not the status on eventDate.
			if (invalidMilkSt.contains(getMilkSt())) {
				opst.setERROR();
				opst.setMsgCode("E1053", FarmsUtils.getMilkStContactStr(invalidMilkSt),
						getEventSummaryStr(cd));
				return false;
			}
			return true;
		case "002":
		case "003":
		case "004":
		case "006":
		case "019":
		case "020":
		case "021":
		case "022":
		case "025":
		case "027":
			break;
		default:
			return true;
		}

		// 分界日期之前的事件只做提示
		if (eventDate.before(getDivideDate())) {
			opst.setNG();
			opst.setMsgCode("W0043");
			return true;
		}

		// 事件不能早于当前繁育状态的源头事件
		EventInfo breedEvent = getCurrentCalcBreedEventInfo();
		if (breedEvent != null && eventDate.before(breedEvent.getEventTime())) {
			opst.setERROR();
			opst.setMsgCode("E0070", getEventSummaryStr(cd) + "时间",
					breedEvent.getEventSummaryName() + "时间",
					breedEvent.getEventTimeStr());
			return false;
		}

		if (invalidBreedSt.contains(getBreedSt())) {
			opst.setERROR();
			opst.setMsgCode("E1053", FarmsUtils.getBreedStContactStr(invalidBreedSt),
					getEventSummaryStr(cd));
			return false;
		}

		return true;
	}

	private boolean checkOption(OperationChecker opst, int type, String name) {
		return checkOption(opst, type, name, null);
	}

	/**
	 * 按检查类型检查牛只的性别、离场、月龄、胎次
	 * 
	 * @param opst
	 * @param type
	 *            检查类型
	 * @param name
	 *            操作名称
	 * @param eventDate
	 * @return
	 */
	private boolean checkOption(OperationChecker opst, int type, String name, Date eventDate) {

		// The prefix looks like "[yyyy/MM/dd]" and is used only in the underage prompt for past
		// dates.
		String dateStr = eventDate != null ? "[" + DateUtils.formatDate(eventDate, "yyyy/MM/dd") + "]" : "";

		// Returns false after setting an error or prompt on the checker. True means the check
		// passed or did not apply. Callers stop only on an error, so the underage prompt lets
		// later checks continue.
		switch (type) {
		case CHK_TYPE_MALE:
			if (isMale()) {
				opst.setERROR();
				opst.setMsgCode("E1026", name);
				return false;
			}
			break;
		case CHK_TYPE_ELIMINATED:
			if (isEliminated()) {
				opst.setERROR();
				opst.setMessage("该牛只已离场。");
				return false;
			}
			break;
		case CHK_TYPE_UNDERAGE:
			// Skipped when the birth date is invalid or a prompt is already pending. Past dates
			// use the month age on that date; today or null uses getDoubleMonthAge at calcDate.
			// Below parameter 0025 the checker is set to NG with a confirmation question.
			if (isValidBirthday() && !opst.isNG()) {
				// 非当天的事件按事件日期计算月龄
				if (eventDate != null && !DateUtils.isToday(eventDate)) {
					if (getDoubleMonthAgeOfSpecifyDate(eventDate) < getParamMap().get("0025")) {
						opst.setNG();
						opst.setMessage(dateStr + "时该牛只月龄为"
								+ getDoubleMonthAgeOfSpecifyDate(eventDate)
								+ "，是否确定进行" + name + "操作。");
						return false;
					}
					break;
				}
				if (getDoubleMonthAge() < getParamMap().get("0025")) {
					opst.setNG();
					opst.setMessage("该牛只月龄为" + getDoubleMonthAge()
							+ "，是否确定进行" + name + "操作。");
					return false;
				}
			}
			break;
		case CHK_TYPE_NOCALVED:
			// Parity 0 means no calving has been recorded. Dry-milk uses this check to refuse such
			// cattle.
			if (cattleInfo.getCalvingNo() == 0) {
				opst.setERROR();
				opst.setMsgCode("E1069", name);
				return false;
			}
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * 检查事件与之前的配种、产犊、流产事件的间隔
	 * 
	 * @param opst
	 * @param cd
	 * @param eventDate
	 * @return
	 */
	private boolean checkPreEvent(OperationChecker opst, String cd, Date eventDate) {

		// A missing date skips every interval check.
		if (eventDate == null)
			return true;

		// Events before the divide date skip interval checks entirely and pass.
		if (eventDate.before(getDivideDate()))
			return true;

		switch (cd) {
		// For breeding, the days since the current calving date count the calving day as 1. A
		// result of 15 or fewer is E1058. Below parameter 0004 (parity 1) or 0005 (others) is
		// prompt W0066. Example: a calving on day 1 and a breeding on day 16 gives 16, which
		// passes the error and is prompted if the parameter is larger.
		case "003":
			if (getCurrentCalvingDate() != null) {
				int days = DateUtils.daysBetween(getCurrentCalvingDate(), eventDate) + 1;
				if (days <= 15) {
					opst.setERROR();
					opst.setMsgCode("E1058");
					return false;
				}
				// 头胎取参数0004，其他取参数0005
				if (getCalvingNo() == 1) {
					int minDays = getParamMap().get("0004");
					if (days < minDays) {
						opst.setNG();
						opst.setMsgCode("W0066", minDays);
						return false;
					}
				} else {
					int minDays = getParamMap().get("0005");
					if (days < minDays) {
						opst.setNG();
						opst.setMsgCode("W0066", minDays);
						return false;
					}
				}
			}
			// 流产后天数检查
			EventInfo abortionEvent = getCurrentEventInfo("021");
			if (abortionEvent != null) {
				int minDays = getParamMap().get("0003");
				if (DateUtils.daysBetween(abortionEvent.getEventTime(), eventDate) + 1 < minDays) {
					opst.setNG();
					opst.setMsgCode("W0067", minDays);
					return false;
				}
			}
			break;
		// For an exam, with no current breeding date nothing is checked. Otherwise 20 or fewer
		// days (breeding day counted) gives E1061, and below parameter 0022 gives prompt W0059.
		case "004":
			if (getCurrentBreedingDate() == null)
				return true;
			int days = DateUtils.daysBetween(getCurrentBreedingDate(), eventDate) + 1;
			if (days <= 20) {
				opst.setERROR();
				opst.setMsgCode("E1061");
				return false;
			}
			int minDays = getParamMap().get("0022");
			if (days < minDays) {
				opst.setNG();
				opst.setMsgCode("W0059", minDays);
				return false;
			}
			break;
		// A calving within 140 days of the current breeding date, counted the same way, gives
		// E1064.
		case "006":
			if (getCurrentBreedingDate() != null
					&& DateUtils.daysBetween(getCurrentBreedingDate(), eventDate) + 1 <= 140) {
				opst.setERROR();
				opst.setMsgCode("E1064");
				return false;
			}
			break;
		// For an abortion, when the current breeding precedes the event and more than parameter
		// 0002 days have passed (breeding day counted), E1063 is set.
		case "021":
			Date currentBreedingDate = getCurrentBreedingDate();
			int maxDays = getParamMap().get("0002");
			if (currentBreedingDate != null && currentBreedingDate.before(eventDate)
					&& DateUtils.daysBetween(currentBreedingDate, eventDate) + 1 > maxDays) {
				opst.setERROR();
				opst.setMsgCode("E1063", maxDays);
				return false;
			}
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * 检查当前繁育状态、泌乳状态是否为事件允许的状态
	 * 
	 * @param opst
	 * @param cd
	 * @param eventDate
	 * @return
	 */
	private boolean checkValidSt(OperationChecker opst, String cd, Date eventDate) {

		if (eventDate == null)
			return true;

		// Mirrors checkInvalidSt with allowed-status lists. A current status missing from the list
		// gives E1054. The divide-date prompt and source-event ordering rules are the same.
		List<String> validBreedSt = FarmsUtils.getValidBreedSt(cd);
		List<String> validMilkSt = FarmsUtils.getValidMilkSt(cd);

		switch (cd) {
		case "005":
			// 分界日期之前的事件只做提示
			if (eventDate.before(getDivideDate())) {
				opst.setNG();
				opst.setMsgCode("W0043");
				return true;
			}

			// 事件不能早于当前泌乳状态的源头事件
			EventInfo milkEvent = getCurrentCalcMilkEventInfo();
			if (milkEvent != null && eventDate.before(milkEvent.getEventTime())) {
				opst.setERROR();
				opst.setMsgCode("E0070", getEventSummaryStr(cd) + "日期",
						milkEvent.getEventSummaryName() + "日期",
						milkEvent.getEventTimeStr());
				return false;
			}

			if (!validMilkSt.contains(getMilkSt())) {
				opst.setERROR();
				opst.setMsgCode("E1054", FarmsUtils.getMilkStContactStr(validMilkSt),
						getEventSummaryStr(cd));
				return false;
			}
			return true;
		case "002":
		case "003":
		case "004":
		case "006":
		case "019":
		case "020":
		case "021":
		case "022":
		case "025":
		case "027":
			break;
		default:
			return true;
		}

		// 分界日期之前的事件只做提示
		if (eventDate.before(getDivideDate())) {
			opst.setNG();
			opst.setMsgCode("W0043");
			return true;
		}

		// 事件不能早于当前繁育状态的源头事件
		EventInfo breedEvent = getCurrentCalcBreedEventInfo();
		if (breedEvent != null && eventDate.before(breedEvent.getEventTime())) {
			opst.setERROR();
			opst.setMsgCode("E0070", getEventSummaryStr(cd) + "时间",
					breedEvent.getEventSummaryName() + "时间",
					breedEvent.getEventTimeStr());
			return false;
		}

		// A recheck ("025") accepts status "03" outright. Status "09" is accepted with prompt
		// W0036 only when the current breed source is an exam ("004"). Anything else gives E1054.
		if (cd.equals("025")) {
			// 复检允许怀孕或初检未孕的牛
			boolean examNotPregnant = getBreedSt().equals("09")
					&& getCurrentCalcBreedEventInfo().getEventSummaryId().equals("004");
			if (examNotPregnant) {
				opst.setNG();
				opst.setMsgCode("W0036", "初检未孕", getEventSummaryStr(cd));
			}
			if (!getBreedSt().equals("03") && !examNotPregnant) {
				opst.setERROR();
				opst.setMsgCode("E1054", "“怀孕”，“初检未孕”", getEventSummaryStr(cd));
				return false;
			}
		} else if (!validBreedSt.contains(getBreedSt())) {
			opst.setERROR();
			opst.setMsgCode("E1054", FarmsUtils.getBreedStContactStr(validBreedSt),
					getEventSummaryStr(cd));
			return false;
		}

		return true;
	}

	public OperationChecker checkDiseaseInput(String diseaseCode, Date eventDate,
			String cd, String barnId, MessageService ms) {
		OperationChecker opst;
		// The general event checks and the barn check run first, and only their errors stop here.
		opst = operateCheck(cd, eventDate, barnId, ms);
		if (opst.isERROR())
			return opst;

		// Takes the first record in getAllDiseaseList with this disease code. No record means
		// there is nothing further to check, so a first onset, treatment or cure passes.
		CattleDiseaseInfo lastDisease = getLastCattleDiseaseInfoByDiseaseCode(diseaseCode);
		if (lastDisease == null)
			return opst;

		switch (cd) {
		// For an onset, a cured record requires the new onset to be strictly after its cure time.
		// An uncured record means a duplicate, which gives an error.
		case "016":
			// 如果有没有痊愈的记录，则不能再添加
			if (lastDisease.isCured()) {
				if (!eventDate.after(lastDisease.getCureTime())) {
					opst.setERROR();
					opst.setMessage("发病日期应在最近治愈日期"
							+ DateUtils.formatDate(lastDisease.getCureTime(),
									"yyyy/MM/dd") + "之后");
					return opst;
				}

			} else {
				opst.setERROR();
				opst.setMessage("已登记过发病。同一疾病不能重复登记。");
				return opst;
			}

			break;
		// A treatment needs an uncured record, and its date must not be before the onset; the same
		// day is allowed.
		case "017":
			// 治疗时，必须在最近一次发病事件之后
			if (lastDisease.isCured()) {
				opst.setERROR();
				opst.setMessage("并未患病，无法登记治疗。");
				return opst;
			} else if (eventDate.before(lastDisease.getDiseaseDate())) {
				opst.setERROR();
				opst.setMessage("治疗日期应在发病日期"
						+ DateUtils.formatDate(lastDisease.getDiseaseDate(),
								"yyyy/MM/dd") + "之后");
				return opst;
			}
			break;
		// A cure needs an uncured record. Its date must not be before the last treatment date when
		// there is one, otherwise not before the onset.
		case "024":
			// 治愈时，必须在最近一次治疗事件之后
			if (lastDisease.isCured()) {
				opst.setERROR();
				opst.setMessage("并未患病,无法登记治愈。");
				return opst;
			} else if (lastDisease.getLastTreatDate() != null) {
				if (eventDate.before(lastDisease.getLastTreatDate())) {
					opst.setERROR();
					opst.setMessage("治愈日期应在治疗日期"
							+ DateUtils.formatDate(lastDisease.getLastTreatDate(),
									"yyyy/MM/dd") + "之后");
					return opst;
				}
			} else {
				if (eventDate.before(lastDisease.getDiseaseDate())) {
					opst.setERROR();
					opst.setMessage("治愈日期应在发病日期"
							+ DateUtils.formatDate(lastDisease.getDiseaseDate(),
									"yyyy/MM/dd") + "之后");
					return opst;
				}
			}
			break;
		default:
			break;
		}

		return opst;
	}

	@Override
	public CattleCommonInfo clone() {
		CattleCommonInfo info = null;
		try {
			// The copy is built through the ID constructor, so it re-reads cattleInfo and events
			// from the service and shares no cached list with this instance. A failed reload
			// prints the trace and returns null.
			info = new CattleCommonInfo(getCattleInfo().getCattleId(),
					cattleService);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 执行事件更新
	 * 
	 * @param event
	 */
	public boolean doEvent(EventInfo event) {

		return true;
	}

	/**
	 * 事件是否可以删除（只判断牛身上的状态）
	 * 
	 * @param opst
	 * @param event
	 * @return
	 */
	public boolean eventCanDelete(OperationChecker opst, EventInfo event) {

		// 建档时录入的最近产犊事件不能删除
		if (!StringUtils.isEmpty(event.getEventInsByName("备注"))
				&& event.getEventInsByName("备注").equals("建档时录入的最近产犊")) {
			// Only the event's 备注 field is read. When it equals that fixed text, deletion is
			// refused with I0127 regardless of status.
			opst.setERROR();
			opst.setMsgCode("I0127");
			return false;
		}

		return true;
	}

	/**
	 * 事件的删除检查
	 * 
	 * @param eventId
	 *            事件ID
	 * @param ms
	 *            错误信息服务类
	 * @return
	 */
	public OperationChecker eventDeleteCheck(String eventId, MessageService ms) {

		// Same check without a recall ID, so calving messages use W0058 and W0038 rather than the
		// recall variants.
		return eventDeleteCheck(eventId, null, ms);
	}

	/**
	 * 事件的删除检查
	 * 
	 * @param eventId
	 *            事件ID
	 * @param recallId
	 *            回退内容
	 * @param ms
	 *            错误信息服务类
	 * @return
	 */
	public OperationChecker eventDeleteCheck(String eventId, String recallId,
			MessageService ms) {

		// Error codes block the deletion. W codes are confirmation texts, most of them carrying
		// the status the cattle would have after the deletion, taken from a simulated copy.
		OperationChecker opst = new OperationChecker(ms);

		// The event is looked up undecorated in this cattle's own list, so eventId must belong to
		// this cattle.
		EventInfo event = getEventInfoByEventIdNoZ(eventId);
		CattleDiseaseInfo disease = new CattleDiseaseInfo();

		// DradeVoException from the simulation is printed and the checker returned as it stands.
		try {
			switch (event.getEventSummaryId()) {
			// Filing events can never be deleted.
			case "001":
				// 建档事件不能删除
				opst.setERROR();
				opst.setMsgCode("I0066");
				break;
			// Before the divide date only W0038 is set. Otherwise the event must be the current
			// breed source. The simulated copy tells whether the breeding count changes (W0060) or
			// only the status (W0061), and both messages show the status after deletion.
			case "003":

				// 当前事件日期早于分界日期
				if (event.getEventTime().before(getDivideDate())) {
					opst.setMsgCode("W0038");
					return opst;
				}

				// 只有当前繁育状态的源头事件可以删除
				if (isCurrentCalcBreedEventInfo(eventId)) {

					// 撤销最后一次配种事件
					if (event.getEventSummaryId().equals("003")) {

						// 模拟回退后的最新状态
						CattleCommonInfo simulateCattle = simulateDeleteEventCattleCommonInfo(eventId);

						if (simulateCattle.isUpdateBreedNo()) {
							opst.setMsgCode("W0060", simulateCattle
									.getBreedContent());
							return opst;
						}

						opst.setMsgCode("W0061", simulateCattle
								.getBreedContent());
					}
					return opst;
				} else {
					opst.setERROR();
					opst.setMsgCode("E1059");
					return opst;
				}
			// Dry-milk must be the current milk source. W0065 shows the milk status after
			// deletion; otherwise E1052 is set.
			case "005":

				// 当前事件日期早于分界日期
				if (event.getEventTime().before(getDivideDate())) {
					opst.setMsgCode("W0038");
					return opst;
				}

				// 只有当前泌乳状态的源头事件可以删除
				if (isCurrentMilkEvent(eventId)) {
					opst.setMsgCode("W0065", simulateDeleteEventCattleCommonInfo(
							eventId).getMilkStContent());
					return opst;
				} else {
					opst.setERROR();
					opst.setMsgCode("E1052");
					return opst;
				}
			// Calving is first guarded by eventCanDelete. Before the divide date only W0038 is
			// set, or W0044 with a recall ID. Otherwise the event must be both the breed and the
			// milk source, and W0058 or W0064 shows both simulated statuses.
			case "006":
				if (!eventCanDelete(opst, event) && opst.isERROR())
					return opst;

				// 事件在分界日期之前
				if (event.getEventTime().before(getDivideDate())) {
					if (recallId != null && !StringUtils.isEmpty(recallId)) {
						opst.setMsgCode("W0044", recallId);
						return opst;
					}
					opst.setMsgCode("W0038");
					return opst;
				}

				// 事件不是当前繁育状态的源头事件，不能删除
				if (!isCurrentCalcBreedEventInfo(eventId)) {
					opst.setERROR();
					opst.setMsgCode("E1059");
					return opst;
				}

				// 事件不是当前泌乳状态的源头事件，不能删除
				if (!isCurrentMilkEvent(eventId)) {
					opst.setERROR();
					opst.setMsgCode("E1052");
					return opst;
				}

				// 撤销后的新的繁育、泌乳状态
				CattleCommonInfo simulateCattle = simulateDeleteEventCattleCommonInfo(eventId);
				if (recallId != null && !StringUtils.isEmpty(recallId)) {
					opst.setMsgCode("W0064", simulateCattle.getBreedContent(),
							simulateCattle.getMilkStContent(), recallId);
					return opst;
				}
				opst.setMsgCode("W0058", simulateCattle.getBreedContent(),
						simulateCattle.getMilkStContent());
				return opst;
			// These breeding-related codes follow the same divide-date and source-event rules as
			// breeding, with W0061 showing the new breed status.
			case "002":
			case "004":
			case "019":
			case "020":
			case "021":
			case "025":
				// 当前事件日期早于分界日期
				if (event.getEventTime().before(getDivideDate())) {
					opst.setMsgCode("W0038");
					return opst;
				}

				// 只有当前繁育状态的源头事件可以删除
				if (isCurrentCalcBreedEventInfo(eventId)) {

					// 撤销后的新的繁育状态
					opst.setMsgCode("W0061", simulateDeleteEventCattleCommonInfo(
							eventId).getBreedContent());
					return opst;
				} else {
					opst.setERROR();
					opst.setMsgCode("E1059");
					return opst;
				}
			// An onset is refused with E1047 when its latest record is cured, has treatments, or
			// starts from another onset event. Otherwise W0055 is set.
			case "016":
				// 已痊愈、存在治疗记录、或者不是最近的发病事件，则不能删除
				disease = getLastCattleDiseaseInfoByEventId(eventId);
				if (disease.isCured()
						|| (disease.getTreatEventList() != null && disease
								.getTreatEventList().size() > 0)
						|| !disease.getDiseaseEvent().getEventId().equals(
								eventId)) {
					opst.setERROR();
					opst.setMsgCode("E1047");
				}
				if (opst.isOK())
					opst.setMsgCode("W0055");
				break;
			// A cure is refused with E1049 unless its latest record is cured and its cure event is
			// this one.
			case "024":
				// 只有最近的痊愈事件可以删除
				disease = getLastCattleDiseaseInfoByEventId(eventId);
				if (!disease.isCured()
						|| !disease.getCureEvent().getEventId().equals(eventId)) {
					opst.setERROR();
					opst.setMsgCode("E1049");
				}
				if (opst.isOK())
					opst.setMsgCode("W0055");
				break;
			// A treatment is refused with E1048 when its latest record is cured, has no
			// treatments, or does not list this event among them. Otherwise W0054 is set.
			case "017":
				// 只有未痊愈疾病的治疗事件可以删除
				disease = getLastCattleDiseaseInfoByEventId(eventId);
				if (disease.isCured()) {
					opst.setERROR();
					opst.setMsgCode("E1048");
					return opst;
				}
				if (disease.getTreatEventList() == null
						|| disease.getTreatEventList().size() == 0) {
					opst.setERROR();
					opst.setMsgCode("E1048");
					return opst;
				}
				boolean find = false;
				for (EventInfo tmp : disease.getTreatEventList()) {
					if (eventId.equals(tmp.getEventId())) {
						find = true;
						break;
					}
				}
				if (!find) {
					opst.setERROR();
					opst.setMsgCode("E1048");
					return opst;
				}
				if (opst.isOK())
					opst.setMsgCode("W0054");
				break;
			// Any other category gets W0038 if nothing was set.
			default:
				if (opst.isOK())
					opst.setMsgCode("W0038");
				break;
			}
		} catch (DradeVoException ifex) {
			ifex.printStackTrace();
		}

		return opst;
	}

	/**
	 * 从按胎次整理的事件中去除指定事件大类的事件
	 * 
	 * @param list
	 *            需要去除的事件大类
	 * @return
	 */
	public List<Map<String, Object>> filterCattleEvents(List<Const> list) {

		// Only the outer list is copied. The group maps and their event lists are the ones just
		// built by getCattleEvents, so removal edits that fresh structure, which the cattleEvents
		// field also holds.
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		result.addAll(getCattleEvents());

		List<Object> codeIds = new ArrayList<Object>();
		for (Const c : list) {
			codeIds.add(c.getCodeId());
		}

		// An empty exclusion list returns the groups unchanged.
		if (codeIds.size() == 0)
			return result;

		for (Map<String, Object> phase : result) {
			Iterator<?> iterator = ((List<?>) phase.get("事件列表")).iterator();
			while (iterator.hasNext()) {
				// Each event map's eventSummaryId is compared with the Const code IDs, and every
				// matching entry is removed from its group.
				if (codeIds.contains(((Map<?, ?>) iterator.next()).get("eventSummaryId")))
					iterator.remove();
			}
		}

		return result;
	}

	public List<EventInfo> getAbortionEventList() {

		// Built once from the full list in its newest-first order. The flag is set before filling,
		// so an empty result is cached too. Every category getter below follows this same pattern
		// with its own code.
		if (!abortionEventFlag) {
			abortionEventList = new ArrayList<EventInfo>();
			abortionEventFlag = true;

			for (EventInfo event : getEventInfoList()) {
				if (event.getEventSummaryId().equals("021"))
					abortionEventList.add(event);
			}
		}

		// 返回排序完的事件列表
		return abortionEventList;
	}

	public String getAgeString() {
		return CattleStringUtils.getAgeString(cattleInfo.getCattleBrt());
	}

	/**
	 * @return the allDiseaseList
	 */
	public List<CattleDiseaseInfo> getAllDiseaseList() {
		// Triggers the one-time disease load, which also builds the uncured and treatment lists.
		initDiseaseList();
		return allDiseaseList;
	}

	public List<EventInfo> getAuxometryEventList() {

		// Growth measurement events ("034"). checkAuxometry reads them to find duplicate measures
		// on one date.
		if (!auxometryEventFlag) {
			auxometryEventList = new ArrayList<EventInfo>();
			auxometryEventFlag = true;

			for (EventInfo event : getEventInfoList()) {
				if (event.getEventSummaryId().equals("034"))
					auxometryEventList.add(event);
			}
		}

		// 返回排序完的事件列表
		return auxometryEventList;
	}

	public String getAvMilkPro() {
		return avMilkPro;
	}

	/**
	 * 获取当前所在牛舍ID
	 * 
	 * @return
	 */
	public String getBarnId() {
		return cattleInfo.getBarnId();
	}

	/**
	 * 获取当前所在牛舍名称
	 * 
	 * @return
	 */
	public String getBarnName() {
		return cattleInfo.getBarnName();
	}

	public String getBarnStr() {
		return CattleStringUtils.getBarnStr(cattleInfo.getBarnName());
	}

	/**
	 * 获取牛舍类型
	 * 
	 * @return
	 */
	public String getBarnType() {
		return cattleInfo.getBarnType();
	}

	public List<EventInfo> getBirthEventList() {

		// Calving events ("006"). canBeBreeded(Date), getBodyScoreList and getCalvingHistoryList
		// rely on this list staying newest first.
		if (!birthEventFlag) {
			birthEventList = new ArrayList<EventInfo>();
			birthEventFlag = true;

			for (EventInfo event : getEventInfoList()) {
				if (event.getEventSummaryId().equals("006"))
					birthEventList.add(event);
			}
		}

		// 返回排序完的事件列表
		return birthEventList;
	}

	/**
	 * 当前出生体重（建档时录入）
	 * 
	 * @return
	 */
	public String getBirthWeight() {
		return cattleInfo.getBirthWeight();
	}

	public String getBirthdayStr() {
		return CattleStringUtils.getBirthdayStr(cattleInfo.getCattleBrt());
	}

	public List<EventInfo> getBlindMilkEventList() {
		// Blind-milk events ("033"). checkBlindMilkLocation expects each one to carry 盲乳位置.
		if (!blindMilkEventFlag) {
			blindMilkEventList = new ArrayList<EventInfo>();
			blindMilkEventFlag = true;

			for (EventInfo event : getEventInfoList()) {
				if (event.getEventSummaryId().equals("033"))
					blindMilkEventList.add(event);
			}
		}

		// 返回排序完的事件列表
		return blindMilkEventList;
	}

	public String getBodyScore() {

        // 当前有的体况评分事件时返回当前体况评分
        String bodyScore = null;
        // No score event gives null. Otherwise index 0, the newest score event, supplies the
        // value.
        if (getBodyScoreEventList() == null || getBodyScoreEventList().size() == 0) {
            return null;
        }
        
        bodyScore = getBodyScoreEventList().get(0).getEventInsByName("评分");
        
		return bodyScore;
	}

	/**
	 * @return the bodyScoreEventList
	 */
	public List<EventInfo> getBodyScoreEventList() {

		if (!bodyScoreEventFlag) {
			bodyScoreEventList = new ArrayList<EventInfo>();
			bodyScoreEventFlag = true;

			for (EventInfo event : getEventInfoList()) {
				if (event.getEventSummaryId().equals("012"))
					bodyScoreEventList.add(event);
			}
		}

		// 返回排序完的事件列表
		return bodyScoreEventList;
	}

	/**
	 * 获取某牛体况评分列表
	 * 
	 * @return
	 */
	public List<CattleBodyScore> getBodyScoreList() {

		List<CattleBodyScore> result = new ArrayList<CattleBodyScore>();

		List<EventInfo> bodyScoreList = getBodyScoreEventList();
		// No score events gives null rather than an empty list.
		if (bodyScoreList == null || bodyScoreList.size() == 0)
			return null;

		List<EventInfo> calvingList = getBirthEventList();
		boolean calFlg = false;
		if (calvingList != null && calvingList.size() > 0)
			calFlg = true;

		// Both lists are newest first, so the calving search resumes at index and each score takes
		// the latest calving on or before its date. Example: calvings on days 100 and 400 and
		// scores on days 450 then 150 give 50 days each. A score before every calving gets no days
		// value.
		int index = 0;
		for (EventInfo score : bodyScoreList) {
			CattleBodyScore body = new CattleBodyScore();
			// 体况评分日期
			body.setScoreDate(DateUtils.formatDate(score.getEventTime(),
					"yyyy/MM/dd"));
			// 体况评分
			body.setScore(score.getEventInsByName("评分"));
			// 录入时间
			body.setRecordDate(DateUtils.formatDate(score.getRecordTime(),
					"yyyy/MM/dd HH:mm:ss"));

			// An invalid birth date shows "-" instead of a month age.
			if (!isValidBirthday()) {
				body.setMongthAge("-");
			} else {
				// 评分日月龄
				body.setMongthAge(String.valueOf(getDoubleMonthAgeOfSpecifyDate(score
						.getEventTime())));
			}

			// 产后天数
			if (calFlg) {
				for (int i = index; i < calvingList.size(); i++) {
					if (calvingList.get(i).getEventTime()
							.compareTo(score.getEventTime()) <= 0) {
						body.setDaysAfterBirth(DateUtils.daysBetween(
								calvingList.get(i).getEventTime(),
								score.getEventTime()));
						index = i;
						break;
					}
				}
			} else {
				body.setDaysAfterBirth("-");
			}

			result.add(body);
		}

		return result;
	}

	public String getBodyScoreStr() {
		return CattleStringUtils.getScoreStr(getBodyScore());
	}

	/**
	 * 获取繁育状态内容
	 * 
	 * @return
	 */
	public String getBreedContent() {
		// Looks up the breed status caption under BREEDING_STATUS_ID, falling back to the raw
		// code.
		return convertConstCaption("BREEDING_STATUS_ID", cattleInfo
				.getBreedSt());
	}

	/**
	 * @return the breedEventList
	 */
	public List<EventInfo> getBreedEventList() {

		// Breeding events ("003"). getLastCalDateAfterBreedEventList reassigns this same field to
		// the list returned here.
		if (!breedEventFlag) {
			breedEventList = new ArrayList<EventInfo>();
			breedEventFlag = true;

			for (EventInfo event : getEventInfoList()) {
				if (event.getEventSummaryId().equals("003"))
					breedEventList.add(event);
			}
		}

		// 返回配种事件列表
		return breedEventList;
	}

	/**
	 * 获取本胎次内配种次数
	 * 
	 * @return
	 */
	public int getBreedNo() {
		return cattleInfo.getBreedNo();
	}

	public String getBreedNoStr() {
		return CattleStringUtils.getBreedNoStr(cattleInfo.getBreedNo());
	}

	public String getBreedSt() {
		return getCattleInfo().getBreedSt();
	}

	/**
	 * 获取繁育状态内容
	 * 
	 * @return
	 */
	public String getBreedStStr(String breedSt) {
		return convertConstCaption("BREEDING_STATUS_ID", breedSt);
	}

	public String getCalvesSig() {
		return cattleInfo.getCalvesSig();
	}

	public List<Map<String, Object>> getCalvingHistoryList() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// 没有产犊记录
		List<EventInfo> birthList = getBirthEventList();
		if (birthList == null || birthList.size() == 0)
			return list;

		// Walks calvings newest first while parity counts down from the current one.
		// NEXT_CALVING_DATE is the following calving, or DateUtils.maxDate() for the newest.
		// Example: parity 3 with three calvings gives (3, newest, max), (2, middle, newest), (1,
		// oldest, middle).
		Date nextCalvingDate = DateUtils.maxDate();
		int calvingNo = getCattleInfo().getCalvingNo();
		// The loop stops at parity 0 even if more calvings exist, e.g. calvings recorded before a
		// parity was entered at filing.
		for (int i = 0; i < birthList.size() && calvingNo > 0; i++, calvingNo--) {
			EventInfo info = birthList.get(i);
			// Calvings before the entry date are skipped. They still use up a parity number but do
			// not move nextCalvingDate.
			if (info.getEventTime().before(getCattleODate()))
				continue;

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("CATTLE_ID", getCattleInfo().getCattleId());
			map.put("CALVING_NO", calvingNo);
			map.put("CALVING_DATE", info.getEventTime());
			map.put("NEXT_CALVING_DATE", nextCalvingDate);
			nextCalvingDate = info.getEventTime();
			list.add(map);
		}

		return list;
	}

	public Integer getCalvingNo() {
		return cattleInfo.getCalvingNo();
	}

	public String getCalvingNoStr() {
		return CattleStringUtils.getCalvingNoStr(cattleInfo.getCalvingNo());
	}

	public String getCattleBreedStr() {
		return CattleStringUtils.getBreedStr(getBreedContent());
	}

	public Date getCattleBrt() {
		return cattleInfo.getCattleBrt();
	}

	/**
	 * Calls the service on every use; nothing is cached here.
	 */
	public CattleDiseaseInfo getCattleDiseaseInfoByEventId(String eventId) {
		// 根据发病事件ID获取发病事件对应的牛病信息
		return cattleService.findCattleDiseaseByEventId(eventId);
	}

	public String getCattleGrowthStr() {
		return CattleStringUtils.getGrowthStr(getGrowthContent());
	}

	/**
	 * 获取牛ID
	 * 
	 * @return
	 */
	public String getCattleId() {
		return cattleInfo.getCattleId();
	}

	public CattleInfo getCattleInfo() {
		return cattleInfo;
	}

	public String getCattleMilkStr() {
		return CattleStringUtils.getMilkStStr(getMilkStContent());
	}

	/**
	 * 获取牛号
	 * 
	 * @return
	 */
	public String getCattleNo() {
		// Unlike the other accessors, this one tolerates a missing cattleInfo and returns null.
		return cattleInfo == null ? null : cattleInfo.getCattleNo();
	}

	public Date getCattleODate() {
		return cattleInfo.getCattleODate();
	}

	/**
	 * 获取性别类型
	 * 
	 * @return
	 */
	public String getCattleSex() {
		return cattleInfo.getCattleSex();
	}

	public String getCattleSexStr() {
		return CattleStringUtils.getSexStr(getSexContent());
	}

	public String getCattleSor() {
		return cattleInfo.getCattleSor();
	}

	/**
	 * 获取状态类型
	 * 
	 * @return
	 */
	public String getCattleSt() {
		return cattleInfo.getCattleSt();
	}

	public String getCattleVariety() {
		return cattleInfo.getCattleVariety();
	}

	public List<EventInfo> getChamferEventList() {
		if (!chamferEventFlag) {
			chamferEventList = new ArrayList<EventInfo>();
			chamferEventFlag = true;

			for (EventInfo event : getEventInfoList()) {
				if (event.getEventSummaryId().equals("029"))
					chamferEventList.add(event);
			}
		}

		// 返回排序完的事件列表
		return chamferEventList;
	}

	public List<EventInfo> getChangenoEventList() {
		if (!changenoEventFlag) {
			changenoEventList = new ArrayList<EventInfo>();
			changenoEventFlag = true;

			for (EventInfo event : getEventInfoList()) {
				if (event.getEventSummaryId().equals("026"))
					changenoEventList.add(event);
			}
		}

		// 返回排序完的事件列表
		return changenoEventList;
	}

	/**
	 * 获取常量表Map
	 * 
	 * @return
	 */
	public Map<String, Map<String, String>> getConstMap() {

		// 如果未设置常量表Map
		if (!constFlag) {

			// Loaded once. When diseaseService is set before the first call, disease codes are
			// added under DISEASE_INFO as code to name. Setting it later has no effect until
			// constFlag is reset.
			constMap = cattleService.findConst();

			// 添加疾病列表到常量表Map
			if (diseaseService != null) {
				List<DiseaseInfo> allDiseaseList = diseaseService.findList();
				Map<String, String> diseaseMap = new HashMap<String, String>();
				for (DiseaseInfo info : allDiseaseList) {
					diseaseMap.put(info.getDiseaseCode(), info.getDiseaseName());
				}

				constMap.put("DISEASE_INFO", diseaseMap);
			}
			constFlag = true;
		}

		return constMap;
	}

	public List<EventInfo> getCureEventList() {

		if (!cureEventFlag) {
			cureEventList = new ArrayList<EventInfo>();
			cureEventFlag = true;

			for (EventInfo event : getEventInfoList()) {
				if (event.getEventSummaryId()
						.equals("017"))
					cureEventList.add(event);
			}
		}

		// 返回排序完的事件列表
		return cureEventList;
	}

	public Date getCurrentAbortionDate() {
		return cattleInfo.getCurrentAbortionDate();
	}

	public EventInfo getCurrentBreedAfterBirth() {

		// Returns the newest breeding only when there is no current calving date or the breeding
		// is not before that date; otherwise null.
		EventInfo currentBreedEventInfo = getCurrentEventInfo("003");
		EventInfo breedEventInfo = null;
		// 存在配种事件
		if (currentBreedEventInfo != null) {
			// 没有产犊事件
			if (getCurrentCalvingDate() == null) {
				breedEventInfo = currentBreedEventInfo;
			} else {
				// 存在产犊事件
				if (!currentBreedEventInfo.getEventTime().before(
						getCurrentCalvingDate())) {
					breedEventInfo = currentBreedEventInfo;
				}
			}
		}
		return breedEventInfo;
	}

	/**
	 * 获取当前配种批次
	 * 
	 * @return
	 */
	public int getCurrentBreedCount() {

		// Counts breeding batches after the latest calving, with 0 when there is none.
		int breedCount = 0;
		// 最近产犊日之后的配种事件
		List<EventInfo> list = getLastCalDateAfterBreedEventList();
		if (list == null || list.size() == 0)
			return 0;

		// The copy is reversed so that events run oldest first. Each gap of 3 days or more starts
		// a new batch: breedings on days 1, 2 and 10 give gaps of 1 and 8, so 2 batches.
		ArrayList<EventInfo> tmplist = new ArrayList<EventInfo>();
		tmplist.addAll(list);
		Collections.reverse(tmplist);
		breedCount = 1;
		for (int i = 1; i < tmplist.size(); i++) {
			int days = DateUtils.daysBetween(tmplist.get(i - 1).getEventTime(),
					tmplist.get(i).getEventTime());
			if (days >= 3)
				breedCount++;
		}

		return breedCount;
	}

	public Date getCurrentBreedingDate() {
		return cattleInfo.getCurrentBreedingDate();
	}

	/**
	 * 获取当前繁育状态的源头事件
	 * 
	 * @return 分界日期之后最近的繁育事件
	 */
	public EventInfo getCurrentCalcBreedEventInfo() {

		EventInfo result = null;
		List<EventInfo> list = getEventInfoList();
		if (list == null || list.size() == 0)
			return null;

		// Scans newest first and stops at the first event before the divide date, so only events
		// on or after it can be the source. FarmsUtils.isBreedEvent decides which categories
		// count. checkInvalidSt, checkValidSt and eventDeleteCheck compare against the result.
		for (EventInfo cur : list) {

			// 只寻找分界日之后的繁育事件
			if (cur.getEventTime().before(getDivideDate()))
				break;

			if (FarmsUtils.isBreedEvent(cur)) {
				result = cur;
				break;
			}
		}

		return result;
	}

	/**
	 * 获取当前泌乳状态的源头事件
	 * 
	 * @return 分界日期之后最近的泌乳事件
	 */
	public EventInfo getCurrentCalcMilkEventInfo() {

		EventInfo result = null;
		List<EventInfo> list = getEventInfoList();
		if (list == null || list.size() == 0)
			return null;

		// Same scan with FarmsUtils.isMilkEvent, also limited to events on or after the divide
		// date.
		for (EventInfo cur : list) {

			// 只寻找分界日之后的泌乳事件
			if (cur.getEventTime().before(getDivideDate()))
				break;

			if (FarmsUtils.isMilkEvent(cur)) {
				result = cur;
				break;
			}
		}

		return result;
	}

	/**
	 * 查询当前转舍事件
	 * 
	 * @return
	 */
	public EventInfo getCurrentCalcShiftEventInfo() {
		EventInfo result = null;
		List<EventInfo> list = getEventInfoList();
		if (list == null || list.size() == 0)
			return null;

		// Unlike the breed and milk versions there is no divide-date limit. The newest event
		// accepted by FarmsUtils.isShiftEvent is returned.
		for (EventInfo cur : list) {
			if (FarmsUtils.isShiftEvent(cur)) {
				result = cur;
				break;
			}
		}
		return result;
	}

	public Date getCurrentCalvingDate() {
		return cattleInfo.getCurrentCalvingDate();
	}

	/**
	 * 当前疾病列表(首页)
	 * 
	 * @return
	 */
	public String getCurrentDisease() {

		// Uncured disease names are joined with commas, e.g. "A,B"; otherwise "无".
		if (isIll()) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < getDiseaseList().size(); i++) {
				CattleDiseaseInfo diseaseInfo = getDiseaseList().get(i);
				sb.append(diseaseInfo.getDiseaseName());
				if (i < getDiseaseList().size() - 1)
					sb.append(",");
			}
			return sb.toString();
		} else {
			return "无";
		}

	}

	public String getCurrentDiseaseStrForApp() {
		return CattleStringUtils.getDiseaseNameString(getCurrentDisease());
	}

	public Date getCurrentDryMilkDate() {
		return cattleInfo.getCurrentDryMilkDate();
	}

	/**
	 * 获取最近事件
	 * 
	 * @return 最近事件
	 */
	public EventInfo getCurrentEventInfo() {
		List<EventInfo> list = getEventInfoList();
		if (list == null || list.size() == 0)
			return null;

		return list.get(0);
	}

	/**
	 * 获取指定大类的最近事件
	 * 
	 * @param eventSummaryId
	 *            指定的事件大类
	 * @return 最近事件
	 */
	public EventInfo getCurrentEventInfo(String eventSummaryId) {

		// The newest event of that category, or null when it has none or the code maps to a null
		// list.
		List<EventInfo> list = getListByEventSummary(eventSummaryId);

		if (list == null || list.size() == 0)
			return null;

		return list.get(0);
	}

	public Date getDateOfCurrentBreed() {
		return getDateOfCurrentEvent("003");
	}

	/**
	 * 获取指定大类的最近事件日期
	 * 
	 * @param eventSummaryId
	 *            指定的事件大类
	 * @return 最近事件日期
	 */
	public Date getDateOfCurrentEvent(String eventSummaryId) {
		EventInfo info = getCurrentEventInfo(eventSummaryId);
		return info == null ? null : info.getEventTime();
	}

	public Date getDateOfFirstBreed() {
		return getDateOfFirstEvent(getBreedEventList());
	}

	/**
	 * 获取最近一次产犊后的首次配种事件的发生日期
	 * 
	 * @return
	 */
	public Date getDateOfFirstBreedAfterBirth() {

		Date date = null;
		// Without a current calving date the oldest breeding is used; otherwise the earliest
		// breeding strictly after the calving time.
		Date calvingDate = getCurrentCalvingDate();
		// 未产犊
		if (calvingDate == null) {
			// 取最初的配种事件
			EventInfo ei = getFirstEventInfo("003");
			if (ei != null)
				date = ei.getEventTime();
		} else {
			// 最近一次产犊后的首次配种事件
			EventInfo ei = getNearestEventInfoAfterDate(
					"003", calvingDate);
			if (ei != null)
				date = ei.getEventTime();
		}

		return date;
	}

	/**
	 * 获取事件列表中最初事件的日期
	 * 
	 * @param list
	 *            事件列表
	 * @return 最初事件日期
	 */
	public Date getDateOfFirstEvent(List<EventInfo> list) {

		if (list == null || list.size() == 0)
			return null;

		// The last element of a newest-first list is the oldest event.
		EventInfo info = list.get(list.size() - 1);

		return info.getEventTime();
	}

	/**
	 * 计算当前(未淘汰则当日日期，已淘汰则最近一次离场事件的日期)的日龄
	 * 
	 * @return
	 */
	public int getDayAge() {

		// The birth day counts as day 1 against calcDate, for example birth on day 1 and calcDate
		// on day 10 gives 10. An invalid birth date gives -1, which showAge turns into "-".
		if (FarmsUtils.isValidBirthday(cattleInfo.getCattleBrt()))
			return DateUtils.daysBetween(cattleInfo.getCattleBrt(), calcDate) + 1;
		else
			return -1;
	}

	/**
	 * 计算指定日期的日龄
	 * 
	 * @return
	 */
	public int getDayAgeOfSpecifyDate(Date date) {

		if (date == null || !isValidBirthday())
			return -1;

		int days = FarmsUtils.getDayAgeInDate(cattleInfo.getCattleBrt(), date);

		return days;
	}

	/**
	 * 计算流产后天数
	 * 
	 * @return
	 */
	public int getDaysAfterAbortion() {

		// -1 when no abortion date is stored; otherwise the abortion day counts as day 1, to
		// calcDate.
		return getCurrentAbortionDate() == null ? -1
				: DateUtils.daysBetween(getCurrentAbortionDate(), calcDate) + 1;
	}

	/**
	 * 计算产后天数
	 * 
	 * @return 产后天数
	 */
	public int getDaysAfterBirth() {

		// -1 when no calving date is stored; otherwise the calving day counts as day 1, to
		// calcDate.
		return getCurrentCalvingDate() == null ? -1 : DateUtils.daysBetween(
				getCurrentCalvingDate(), calcDate) + 1;
	}

	public String getDaysAfterBirthStr() {
		return CattleStringUtils.getDaysAfterBirthStr(getCurrentCalvingDate());
	}

	/**
	 * 计算配种后天数
	 * 
	 * @return 配种后天数
	 */
	public int getDaysAfterBreed() {

		// -1 when no breeding date is stored; otherwise the breeding day counts as day 1, to
		// calcDate.
		return getCurrentBreedingDate() == null ? -1 : DateUtils.daysBetween(
				getCurrentBreedingDate(), calcDate) + 1;
	}

	public String getDaysAfterBreedStr() {
		return CattleStringUtils.getDaysAfterBreedStr(getCurrentBreedingDate());
	}

	/**
	 * 获取指定日期产后天数
	 * 
	 * @param date
	 * @return
	 */
	public int getDaysAfterBrithOfDate(Date date) {

		if (date == null)
			return -1;

		// 寻找指定日期前离这个日期最近的产犊事件
		EventInfo info = getNearestEventInfoBeforeDate(
				"006", date);
		// Uses the nearest calving strictly before date, not before the day after as canBeBreeded
		// does, and counts the calving day as 1.
		if (info == null || info.getEventTime() == null) {
			return -1;
		} else {
			int day = DateUtils.daysBetween(info.getEventTime(), date);
			return day + 1;
		}
	}

	/**
	 * 获取指定日期产后天数
	 * 
	 * @param date
	 * @return
	 */
	public String getDaysAfterBrithOfDateStr(Date date) {

		return CattleStringUtils.getDaysAfterBirthStr(getDaysAfterBrithOfDate(date));
	}

	/**
	 * @return the disProhibitEventList
	 */
	public List<EventInfo> getDisProhibitEventList() {
		if (!disProhibitEventFlag) {
			disProhibitEventList = new ArrayList<EventInfo>();
			disProhibitEventFlag = true;

			for (EventInfo event : getEventInfoList()) {
				if (event.getEventSummaryId().equals("020"))
					disProhibitEventList.add(event);
			}
		}

		// 返回排序完的事件列表
		return disProhibitEventList;
	}

	/**
	 * @return the diseaseCheckEventList
	 */
	public List<EventInfo> getDiseaseCheckEventList() {

		if (!diseaseCheck) {
			diseaseCheckEventList = new ArrayList<EventInfo>();
			diseaseCheck = true;

			for (EventInfo event : getEventInfoList()) {
				if (event.getEventSummaryId().equals("016"))
					diseaseCheckEventList.add(event);
			}
		}

		// 返回排序完的事件列表
		return diseaseCheckEventList;
	}

	/**
	 * 获取当前疾病列表(首页)
	 * 
	 * @return
	 */
	public List<CattleDiseaseInfo> getDiseaseList() {
		initDiseaseList();
		return diseaseList;
	}

	public Date getDivideDate() {
		return cattleInfo.getDivideDate();
	}

	/**
	 * 当前（淘汰则以淘汰日期计算，未淘汰则以当天计算）月龄（小数点1位）
	 * 
	 * @return
	 */
	public double getDoubleMonthAge() {
		// Measured at calcDate, so cattle with status "02" stop ageing at the leave date.
		return getDoubleMonthAgeOfSpecifyDate(calcDate);
	}

	/**
	 * 计算指定日期得月龄（小数点1位）
	 * 
	 * @param date
	 * @return
	 */
	public double getDoubleMonthAgeOfSpecifyDate(Date date) {

		if (date == null || !isValidBirthday())
			return -1.0;

		double month = FarmsUtils.getDoubleMonthAgeInDate(cattleInfo
				.getCattleBrt(), date);

		return month;
	}

	/**
	 * @return the dryMilkEventList
	 */
	public List<EventInfo> getDryMilkEventList() {

		if (!dryMilkEventFlag) {
			dryMilkEventList = new ArrayList<EventInfo>();
			dryMilkEventFlag = true;

			for (EventInfo event : getEventInfoList()) {
				if (event.getEventSummaryId().equals("005"))
					dryMilkEventList.add(event);
			}
		}

		// 返回排序完的事件列表
		return dryMilkEventList;
	}

	public List<EventInfo> getEliminateEventList() {

		// Leave events ("007"). setCalcDate and canBeBreeded(Date) read index 0 as the latest
		// leave.
		if (!eliminateEventFlag) {
			eliminateEventList = new ArrayList<EventInfo>();
			eliminateEventFlag = true;

			for (EventInfo event : getEventInfoList()) {
				if (event.getEventSummaryId().equals("007"))
					eliminateEventList.add(event);
			}
		}

		// 返回排序完的事件列表
		return eliminateEventList;
	}

	/**
	 * 获取事件列表（反向）
	 * 
	 * @return
	 */
	public List<EventInfo> getEventInfoAscList() {

		// A reversed copy that runs oldest first. The cached list keeps its order.
		List<EventInfo> list = new ArrayList<EventInfo>();
		list.addAll(getEventInfoList());
		Collections.reverse(list);
		return list;
	}

	/**
	 * 根据事件ID获取此事件
	 * 
	 * @param eventId
	 *            事件ID
	 * @return
	 */
	public EventInfo getEventInfoByEventId(String eventId) {

		EventInfo resultInfo = null;

		// The matching event is decorated in place with captions, so its Z detail map is filled
		// for the caller.
		for (EventInfo info : getEventInfoList()) {
			if (info.getEventId().equals(eventId)) {
				resultInfo = info;
				// 设置事件的其他附加信息
				FarmsUtils.addDetailString2EventInfo(info, getConstMap(),
						cattleService);
				break;
			}
		}

		return resultInfo;
	}

	public EventInfo getEventInfoByEventIdNoZ(String eventId) {

		EventInfo resultInfo = null;

		// Same lookup without decoration. eventDeleteCheck and the simulation use it because they
		// need only IDs, dates and codes.
		for (EventInfo info : getEventInfoList()) {
			if (info.getEventId().equals(eventId)) {
				resultInfo = info;
				break;
			}
		}

		return resultInfo;
	}

	/**
	 * 获取全部事件列表
	 * 
	 * @return 事件列表
	 */
	public List<EventInfo> getEventInfoList() {

		if (!eventFlag) {

			// All events of this cattle (type null) are loaded once and sorted. Every category
			// list, status derivation and simulation reads this same list object, so removing from
			// it, as the simulation does on a copy, changes later results for that instance.
			eventInfoList = cattleService.findEventByCattleIdAndType(
					cattleInfo.getCattleId(), null);
			sortList(eventInfoList);

			eventFlag = true;
		}

		return eventInfoList;
	}

	/**
	 * 根据最近事件日期和参数天数计算预计日期
	 * 
	 * @return
	 */
	public Date getEventPreDate(List<EventInfo> list, String dateName) {

		if (list == null || list.size() == 0)
			return null;

		// Uses only the newest event of the given list.
		EventInfo event = list.get(0);
		Date currentDate = event.getEventTime();

		int minDays = getParamMap().get(dateName);
		// The event day counts as day 1: parameter 5 with an event on day 10 gives day 14.
		Date date = DateUtils.addDay(currentDate, minDays - 1);

		return date;
	}

	/**
	 * 获取事件内容
	 * 
	 * @return
	 */
	public String getEventSummaryStr(String summaryId) {
		return convertConstCaption("EVENT_SUMMARY_ID", summaryId);
	}

	public List<EventInfo> getExamEventList() {

		if (!examEventFlag) {
			examEventList = new ArrayList<EventInfo>();
			examEventFlag = true;

			for (EventInfo event : getEventInfoList()) {
				if (event.getEventSummaryId().equals("004"))
					examEventList.add(event);
			}
		}

		// 返回排序完的事件列表
		return examEventList;
	}

	public List<EventInfo> getExcessBreastEventList() {
		if (!excessBreastEventFlag) {
			excessBreastEventList = new ArrayList<EventInfo>();
			excessBreastEventFlag = true;

			for (EventInfo event : getEventInfoList()) {
				if (event.getEventSummaryId().equals("032"))
					excessBreastEventList.add(event);
			}
		}

		// 返回排序完的事件列表
		return excessBreastEventList;
	}

	/**
	 * 获取牛场编号
	 * 
	 * @return
	 */
	public String getFarmId() {
		return cattleInfo.getFarmId();
	}

	/**
	 * 取得父牛标识
	 * 
	 * @return
	 */
	public String getFatherNo() {
		return cattleInfo.getFatherNo();
	}

	public String getFatherStr() {
		return CattleStringUtils.getFatherStr(cattleInfo.getFatherNo());
	}

	/**
	 * @return the fileEditEventList
	 */
	public List<EventInfo> getFileEditEventList() {

		if (!fileEditEventFlag) {
			fileEditEventList = new ArrayList<EventInfo>();
			fileEditEventFlag = true;

			for (EventInfo event : getEventInfoList()) {
				if (event.getEventSummaryId().equals("018"))
					fileEditEventList.add(event);
			}
		}

		// 返回排序完的事件列表
		return fileEditEventList;
	}

	/**
	 * 获取建档日期
	 * 
	 * @return
	 */
	public Date getFilingDate() {
		EventInfo event = getFilingEvent();
		return event == null ? null : event.getEventTime();
	}

	/**
	 * 获取建档事件
	 * 
	 * @return
	 */
	public EventInfo getFilingEvent() {
		return getCurrentEventInfo("001");
	}

	/**
	 * @param eventSummary
	 *            获取某个事件的最初事件
	 * @return
	 */
	public EventInfo getFirstEventInfo(String eventSummary) {

		List<EventInfo> list = getListByEventSummary(eventSummary);
		if (list == null || list.size() == 0)
			return null;

		return list.get(list.size() - 1);
	}

	/**
	 * 获取来源内容
	 * 
	 * @return
	 */
	public String getFromStr() {
		return CattleStringUtils.getFromStr(getSorContent());
	}

	/**
	 * 获取最近一次配种时候的冻精编号
	 * 
	 * @return
	 */
	public String getFrozenSemenOfCurrentBreed() {

		// Reads the raw detail map of the newest breeding after the latest calving, and returns an
		// empty string when there is no such breeding or no semen entry.
		EventInfo info = getCurrentBreedAfterBirth();
		if (info == null)
			return "";

		Map<String, String> map = info.getEventDetail();
		if (map == null)
			return "";

		if (!map.containsKey("冻精编号"))
			return "";

		return map.get("冻精编号");
	}

	/**
	 * @return the gnRHEventList
	 */
	public List<EventInfo> getGnRHEventList() {
		if (!gnRHEventFlag) {
			gnRHEventList = new ArrayList<EventInfo>();
			gnRHEventFlag = true;

			for (EventInfo event : getEventInfoList()) {
				if (event.getEventSummaryId().equals("027"))
					gnRHEventList.add(event);
			}
		}

		// 返回排序完的事件列表
		return gnRHEventList;
	}

	public String getGrandFatherNo() {
		return cattleInfo.getGrandFatherNo();
	}

	public String getGrandpaStr() {
		return CattleStringUtils.getGrandpaStr(null);
	}

	/**
	 * 获取成长阶段内容
	 * 
	 * @return
	 */
	public String getGrowthContent() {
		return convertConstCaption("GROWTH_ST_ID", cattleInfo.getGrowthSt());
	}

	/**
	 * 获取成长阶段
	 * 
	 * @return
	 */
	public String getGrowthSt() {
		return cattleInfo.getGrowthSt();
	}

	/**
	 * @return the healingEventList
	 */
	public List<EventInfo> getHealingEventList() {

		if (!healingEventFlag) {
			healingEventList = new ArrayList<EventInfo>();
			healingEventFlag = true;

			for (EventInfo event : getEventInfoList()) {
				if (event.getEventSummaryId().equals("024"))
					healingEventList.add(event);
			}
		}

		// 返回排序完的事件列表
		return healingEventList;
	}

	public String getHealth() {
		return isIll() ? "患病" : "健康";
	}

	/**
	 * @return the healthCareEventList
	 */
	public List<EventInfo> getHealthCareEventList() {

		if (!healthCareEventFlag) {
			healthCareEventList = new ArrayList<EventInfo>();
			healthCareEventFlag = true;

			for (EventInfo event : getEventInfoList()) {
				if (event.getEventSummaryId().equals("023"))
					healthCareEventList.add(event);
			}
		}

		// 返回排序完的事件列表
		return healthCareEventList;
	}

	/**
	 * 健康状态显示字符串
	 * 
	 * @return
	 */
	public String getHealthStrForApp() {
		return CattleStringUtils.getHealthString(getHealth());
	}

	public String getImagePath() {
		// The path has the form farmId/cattleId/ with a trailing slash.
		return getCattleInfo().getFarmId() + "/" + getCattleInfo().getCattleId() + "/";
	}

	/**
	 * @return the immuneEventList
	 */
	public List<EventInfo> getImmuneEventList() {

		if (!immuneEventFlag) {
			immuneEventList = new ArrayList<EventInfo>();
			immuneEventFlag = true;

			for (EventInfo event : getEventInfoList()) {
				if (event.getEventSummaryId().equals("031"))
					immuneEventList.add(event);
			}
		}

		// 返回排序完的事件列表
		return immuneEventList;
	}

	/**
	 * 在舍天数
	 * 
	 * @return
	 */

	public int getInBarnDay() {
		return inBarnDay;
	}

	/**
	 * 获取最新产犊日期到现在的配种事件列表
	 * 
	 * @return
	 */
	List<EventInfo> getLastCalDateAfterBreedEventList() {

		if (!lastCalDateAfterBreedFlag) {

			// The flag is set first, so the early returns below cache their empty or partial
			// result. getCurrentBreedCount and isBackBreedEventDel read this list.
			lastCalDateAfterBreedFlag = true;
			lastCalDateAfterBreedEventList = new ArrayList<EventInfo>();

			// 查询当前繁育事件
			breedEventList = getListByEventSummary("003");
			// With no breeding events the list stays empty.
			if (breedEventList == null || breedEventList.size() == 0)
				return lastCalDateAfterBreedEventList;

			// 最近配种日期
			Date currentBreedingDate = getCurrentBreedingDate();
			// 最近产犊日期
			Date currentCalvingDate = getCurrentCalvingDate();

			// 无产犊日期、显示全部配种时间
			if (currentCalvingDate == null) {
				// Without a calving date every breeding counts.
				lastCalDateAfterBreedEventList.addAll(breedEventList);
				return lastCalDateAfterBreedEventList;
			}

			// 最近配种日期在产犊日期之前
			if (currentBreedingDate.before(currentCalvingDate))
				return lastCalDateAfterBreedEventList;

			// 查询产犊日之后的配种事件
			for (EventInfo event : breedEventList) {

				// A daysBetween result of 0 or more keeps breedings on the calving day too. Once
				// the current breeding date precedes the calving, no breeding counts.
				if (DateUtils.daysBetween(currentCalvingDate, event
						.getEventTime()) >= 0) {
					lastCalDateAfterBreedEventList.add(event);
				}
			}
		}

		// 返回配种事件列表
		return lastCalDateAfterBreedEventList;
	}

	public CattleDiseaseInfo getLastCattleDiseaseInfoByDiseaseCode(
			String diseaseCode) {
		// 获取所有发病信息
		List<CattleDiseaseInfo> list = getAllDiseaseList();
		if (list == null || list.size() == 0)
			return null;

		// Returns the first record in the cached list's order that carries this code.
		for (CattleDiseaseInfo info : list) {
			if (diseaseCode.equals(info.getDiseaseCode()))
				return info;
		}

		return null;
	}

	/**
	 * 获取事件ID所对应的牛的病信息
	 * 
	 * @param eventReferenceId
	 * @return
	 */
	public CattleDiseaseInfo getLastCattleDiseaseInfoByEventId(
			String eventReferenceId) {

		// 根据发病事件ID获取发病事件对应的牛病信息
		CattleDiseaseInfo diseaseInfo = getCattleDiseaseInfoByEventId(eventReferenceId);

		// 根据疾病编号获取最近的疾病信息
		return getLastCattleDiseaseInfoByDiseaseCode(diseaseInfo
				.getDiseaseCode());
	}

	/**
	 * Returns the newest event accepted by FarmsUtils.isChangenoEvent, or null when there is none.
	 */
	public EventInfo getLastestChangenoEvent() {

		List<EventInfo> eventList = getEventInfoList();
		if (eventList == null || eventList.size() == 0)
			return null;

		for (EventInfo event : eventList) {
			if (FarmsUtils.isChangenoEvent(event))
				return event;
		}
		return null;
	}

	public String getLastestEventId(String summaryId) {

		if (StringUtils.isEmpty(summaryId))
			return null;

		List<EventInfo> list = getListByEventSummary(summaryId);
		if (list == null || list.size() == 0)
			return null;

		return list.get(0).getEventId();
	}

	public EventInfo getLastestExamEvent() {

		EventInfo info = null;

		// 获取初检、复检事件
		EventInfo exam = getCurrentEventInfo("004");
		EventInfo review = getCurrentEventInfo("025");

		// 存在初检事件
		if (exam != null) {
			// 不存在复检事件
			if (review == null) {
				info = exam;
			} else {
				// 存在复检事件，取最近的一条
				if (exam.getEventTime().after(review.getEventTime())) {
					info = exam;
				} else {
					info = review;
				}
			}
		} else {
			info = review;
		}

		return info;
	}

	/**
	 * 获取最近一次转舍时间
	 * 
	 * @return
	 */
	public Date getLastestShiftDate() {

		Date lastestDate = null;
		EventInfo info = getCurrentCalcShiftEventInfo();
		if (info != null)
			lastestDate = info.getEventTime();
		return lastestDate;
	}

	/**
	 * 获取牛只的泌乳记录
	 * 
	 * @return
	 */
	public ArrayList<MilkRecord> getMilkRecords() {

		// 找牛的泌乳记录信息
		ArrayList<MilkRecord> milkRecordList = cattleService
				.findMilkRecordListByCattle(cattleInfo.getCattleId());

		return milkRecordList;
	}

	/**
	 * 获取泌乳状态
	 * 
	 * @return
	 */
	public String getMilkSt() {
		return cattleInfo.getMilkSt();
	}

	/**
	 * 获取泌乳状态内容
	 * 
	 * @return
	 */
	public String getMilkStContent() {
		return convertConstCaption("MILK_STATUS_ID", cattleInfo.getMilkSt());
	}

	/**
	 * 当前月龄（整数月龄）
	 * 
	 * @return
	 */
	public String getMonthAge() {
		return FarmsUtils.getMonthAge(cattleInfo.getCattleBrt());
	}

	/**
	 * 获取母牛标识
	 * 
	 * @return
	 */
	public String getMontherID() {
		if (cattleInfo.getMotherNo() == null)
			return "";

		// Only a 32-character mother value is looked up as a cattle ID. It is returned only when a
		// filed cattle with that ID exists. Each call builds a new instance and queries the
		// service.
		if (cattleInfo.getMotherNo().length() != 32)
			return "";

		CattleCommonInfo mother = new CattleCommonInfo(cattleInfo
				.getMotherNo(), cattleService);
		if (mother.isNull())
			return "";

		return cattleInfo.getMotherNo();
	}

	/**
	 * 获取母牛编号
	 * 
	 * @return
	 */
	public String getMontherNo() {

		if (cattleInfo.getMotherNo() == null)
			return null;

		// 母牛标识不是牛ID时直接返回
		if (cattleInfo.getMotherNo().length() != 32)
			return cattleInfo.getMotherNo();

		// 如果没有建档则返回空
		CattleCommonInfo mother = new CattleCommonInfo(cattleInfo.getMotherNo(), cattleService);
		if (mother.isNull())
			return null;

		return mother.getCattleNo();
	}

	/**
	 * 获取母牛标识
	 * 
	 * @return
	 */
	public String getMotherNo() {
		return cattleInfo.getMotherNo();
	}

	public String getMotherStr() {
		return CattleStringUtils.getMotherStr(getMontherNo());
	}

	/**
	 * 获取指定日期之后的最近一个事件
	 * 
	 * @param summaryId
	 *            指定事件大类
	 * @param date
	 *            指定日期，为空则查询最初一个事件，否则查询指定日期之后
	 * @return
	 */
	public EventInfo getNearestEventInfoAfterDate(String summaryId, Date date) {

		// 指定日期为空的情况，寻找最初一次事件
		if (date == null)
			return getFirstEventInfo(summaryId);

		List<EventInfo> list = getListByEventSummary(summaryId);

		if (list == null || list.size() == 0)
			return null;

		// The list is newest first, so the element just before the first event not after date is
		// the earliest event after date. Events on days 20, 15 and 10 with date 12 give day 15,
		// date 25 gives null, and date 5 gives day 10.
		for (int i = 0; i < list.size(); i++) {

			EventInfo info = list.get(i);
			if (!info.getEventTime().after(date))
				return i > 0 ? list.get(i - 1) : null;
		}

		return list.get(list.size() - 1);
	}

	/**
	 * 锁定一个时间点，寻找此时间点前的某个事件，如找不到，则返回空
	 * 
	 * @param summaryId
	 * @param date
	 * @return
	 */
	public EventInfo getNearestEventInfoBeforeDate(String summaryId, Date date) {

		// 指定日期为空的情况，寻找最近一次事件
		if (date == null)
			return getCurrentEventInfo(summaryId);

		List<EventInfo> list = getListByEventSummary(summaryId);

		if (list == null || list.size() == 0)
			return null;

		// The first event strictly before date in newest-first order is the latest one before it.
		// Callers pass the next day to include events on date itself.
		for (EventInfo info : list) {
			if (info.getEventTime().before(date))
				return info;
		}

		return null;
	}

	/**
	 * 获取最近流产日期，如果最近流产日期早于最近一次产犊日期则为空
	 * 
	 * @return
	 */
	public Date getNewAbortionDate() {

		// 查找最近的流产事件
		EventInfo breedInfo = getCurrentEventInfo("021");
		if (breedInfo == null)
			return null;

		// 查找最近的产犊事件
		EventInfo calvingInfo = getCurrentEventInfo("006");
		// An abortion at the same time as the calving is kept. Only a strictly earlier abortion is
		// hidden.
		if (calvingInfo != null && breedInfo.getEventTime().before(calvingInfo.getEventTime()))
			return null;
		return breedInfo.getEventTime();
	}

	/**
	 * 获取最近配种日期，如果当前配种日期早于最近一次产犊日期则为空
	 * 
	 * @return
	 */
	public Date getNewBreedingDate() {

		// 查找最近的配种事件
		EventInfo breedInfo = getCurrentEventInfo("003");
		if (breedInfo == null)
			return null;

		// 查找最近的产犊事件
		EventInfo calvingInfo = getCurrentEventInfo("006");
		// Same rule for breeding: it is hidden only when strictly before the newest calving.
		if (calvingInfo != null && breedInfo.getEventTime().before(calvingInfo.getEventTime()))
			return null;
		return breedInfo.getEventTime();
	}

	/**
	 * 获取最近产犊日期
	 * 
	 * @return
	 */
	public Date getNewCalvingDate() {

		// 查找最近的产犊事件
		EventInfo calvingInfo = getCurrentEventInfo("006");
		if (calvingInfo == null)
			return null;
		return calvingInfo.getEventTime();
	}

	/**
	 * 获取最近干奶日期，如果干奶日期早于最近一次产犊日期则为空
	 * 
	 * @return
	 */
	public Date getNewDryMilkDate() {

		// 查找最近的干奶事件
		EventInfo dryMilkInfo = getCurrentEventInfo("005");
		if (dryMilkInfo == null)
			return null;

		// 查找最近的产犊事件
		EventInfo calvingInfo = getCurrentEventInfo("006");
		// Same rule for dry-off: it is hidden only when strictly before the newest calving.
		if (calvingInfo != null && dryMilkInfo.getEventTime().before(calvingInfo.getEventTime()))
			return null;

		return dryMilkInfo.getEventTime();
	}

	/**
	 * 获取建档事件以外的最近事件
	 * 
	 * @return 最近事件
	 */
	public EventInfo getNoFilingCurrentEventInfo() {
		List<EventInfo> list = getEventInfoList();
		if (list == null || list.size() == 0)
			return null;

		// Skips filing events so that the leave check compares against real activity.
		for (EventInfo info : list) {
			if (!info.getEventSummaryId().equals("001"))
				return info;
		}
		return null;
	}

	/**
	 * @return the oestrusEventList
	 */
	public List<EventInfo> getOestrusEventList() {

		if (!oestrusEventFlag) {
			oestrusEventList = new ArrayList<EventInfo>();
			oestrusEventFlag = true;

			for (EventInfo event : getEventInfoList()) {
				if (event.getEventSummaryId().equals("002"))
					oestrusEventList.add(event);
			}
		}

		// 返回排序完的事件列表
		return oestrusEventList;
	}

	/**
	 * @return the pGEventList
	 */
	public List<EventInfo> getPGEventList() {
		if (!pGEventFlag) {
			pGEventList = new ArrayList<EventInfo>();
			pGEventFlag = true;

			for (EventInfo event : getEventInfoList()) {
				if (event.getEventSummaryId().equals("022"))
					pGEventList.add(event);
			}
		}

		// 返回排序完的事件列表
		return pGEventList;
	}

	/**
	 * 获取参数表Map
	 * 
	 * @return
	 */
	public Map<String, Integer> getParamMap() {

		// 如果未设置参数表Map
		if (!paramMapFlag) {
			// Loaded once by farm ID. Call sites unbox these Integers into int, so every key they
			// read must be present in the map.
			paramMap = cattleService.findParamListByFarmId(cattleInfo
					.getFarmId());
			paramMapFlag = true;
		}

		return paramMap;
	}

	/**
	 * @return the periodEventList
	 */
	public List<EventInfo> getPeriodEventList() {
		if (!periodEventFlag) {
			periodEventList = new ArrayList<EventInfo>();
			periodEventFlag = true;

			for (EventInfo event : getEventInfoList()) {
				if (event.getEventSummaryId().equals("013"))
					periodEventList.add(event);
			}
		}

		// 返回排序完的事件列表
		return periodEventList;
	}

	/**
	 * 获取预计干奶日期
	 * 
	 * @return
	 */
	public Date getPreDryMilk() {
		Date preVal = getPreProductPeriod();
		if (preVal == null)
			return null;

		// The expected calving date plus parameter 0017 days. It is null whenever isPreProduct is
		// false.
		return DateUtils.addDay(preVal, (int) getParamMap().get("0017"));
	}

	/**
	 * 获取预计干奶日期内容
	 * 
	 * @return
	 */
	public String getPreDryMilkStr() {
		return CattleStringUtils.getPreDryMilkStr(getPreDryMilk());
	}

	/**
	 * 产前期结束日期
	 * 
	 * @return
	 */
	public Date getPrePerinatalDate() {

		Date preVal = getPreProductPeriod();
		if (preVal == null)
			return null;

		// The expected calving date plus parameter 0018 days, with the same null rule.
		return DateUtils.addDay(preVal, (int) getParamMap().get("0018"));
	}

	/**
	 * 产前期结束日期描述
	 * 
	 * @return
	 */
	public String getPrePerinatalStr() {
		return CattleStringUtils.getPrePerinatalStr(getPrePerinatalDate());
	}

	/**
	 * 计算预期妊检时间
	 * 
	 * @return
	 */
	public Date getPrePregnantCheckDate() {

		// 配种日期加参数0022的天数
		int calcDays = (int) getParamMap().get("0022");

		// The breeding day counts as day 1, so parameter 10 with a breeding on day 1 gives day 10.
		return DateUtils.addDay(getCurrentBreedingDate(), calcDays - 1);
	}

	/**
	 * 获取妊检日期内容
	 * 
	 * @return
	 */
	public String getPrePregnantStr() {
		return CattleStringUtils.getPrePregnantStr(getPrePregnantCheckDate());
	}

	/**
	 * 计算预产日期
	 * 
	 * @return
	 */
	public Date getPreProductPeriod() {

		// 不在产前期内则不显示
		if (!isPreProduct())
			return null;

		// 查找最近的一次配种日
		Date breedDate = getCurrentBreedingDate();
		int durationDays = (int) getParamMap().get("0001");

		// Same counting: breeding on day 1 with parameter 0001 = 10 gives day 10.
		return DateUtils.addDay(breedDate, durationDays - 1);

	}

	/**
	 * 获取预产期内容
	 * 
	 * @return
	 */
	public String getPrebirthStr() {
		return CattleStringUtils.getPrebirthStr(getPreProductPeriod());
	}

	/**
	 * @return the prohibitEventList
	 */
	public List<EventInfo> getProhibitEventList() {
		if (!prohibitEventFlag) {
			prohibitEventList = new ArrayList<EventInfo>();
			prohibitEventFlag = true;

			for (EventInfo event : getEventInfoList()) {
				if (event.getEventSummaryId().equals("019"))
					prohibitEventList.add(event);
			}
		}

		// 返回排序完的事件列表
		return prohibitEventList;
	}

	/**
	 * @return the quarantineEventList
	 */
	public List<EventInfo> getQuarantineEventList() {
		if (!quarantineEventFlag) {
			quarantineEventList = new ArrayList<EventInfo>();
			quarantineEventFlag = true;

			for (EventInfo event : getEventInfoList()) {
				if (event.getEventSummaryId().equals("030"))
					quarantineEventList.add(event);
			}
		}

		// 返回排序完的事件列表
		return quarantineEventList;
	}

	public String getRecallBarnId() {

		List<EventInfo> eventList = getEventInfoList();
		if (eventList == null || eventList.size() == 0)
			return null;

		int shiftNum = 0;
		// Counts events accepted by FarmsUtils.isShiftEvent, newest first, and uses the second
		// one. A filing event gives its 当前牛舍ID; any other gives 转入牛舍ID. Fewer than two gives null.
		for (EventInfo event : eventList) {
			if (FarmsUtils.isShiftEvent(event))
				shiftNum++;
			else
				continue;
			if (shiftNum == 2) {
				if (event.getEventSummaryId().equals("001"))
					return event.getEventInsByName("当前牛舍ID");
				else
					return event.getEventInsByName("转入牛舍ID");
			}
		}
		
		return null;
	}

	public String getRecallCattleNo() {

		List<EventInfo> eventList = getEventInfoList();
		if (eventList == null || eventList.size() == 0)
			return null;

		int changenoNum = 0;
		// Same second-newest rule for number changes: a filing event gives 牛号 and any other gives
		// 更换牛号.
		for (EventInfo event : eventList) {
			if (FarmsUtils.isChangenoEvent(event))
				changenoNum++;
			else
				continue;
			if (changenoNum == 2) {
				if (event.getEventSummaryId().equals("001"))
					return event.getEventInsByName("牛号");
				else
					return event.getEventInsByName("更换牛号");
			}
		}

		return null;
	}

	/**
	 * @return the recoveryEventList
	 */
	public List<EventInfo> getRecoveryEventList() {
		if (!recoveryEventFlag) {
			recoveryEventList = new ArrayList<EventInfo>();
			recoveryEventFlag = true;

			for (EventInfo event : getEventInfoList()) {
				if (event.getEventSummaryId().equals("014"))
					recoveryEventList.add(event);
			}
		}

		// 返回排序完的事件列表
		return recoveryEventList;
	}

	/**
	 * @return the reviewEventList
	 */
	public List<EventInfo> getReviewEventList() {

		if (!reviewEventFlag) {
			reviewEventList = new ArrayList<EventInfo>();
			reviewEventFlag = true;

			for (EventInfo event : getEventInfoList()) {
				if (event.getEventSummaryId().equals("025"))
					reviewEventList.add(event);
			}
		}

		// 返回排序完的事件列表
		return reviewEventList;
	}

	/**
	 * 获取性别内容
	 * 
	 * @return
	 */
	public String getSexContent() {
		return convertConstCaption("CATTLE_SEX_ID", cattleInfo.getCattleSex());
	}

	/**
	 * @return the shiftEventList
	 */
	public List<EventInfo> getShiftEventList() {
		if (!shiftEventFlag) {
			shiftEventList = new ArrayList<EventInfo>();
			shiftEventFlag = true;

			for (EventInfo event : getEventInfoList()) {
				if (event.getEventSummaryId().equals("008"))
					shiftEventList.add(event);
			}
		}

		// 返回排序完的事件列表
		return shiftEventList;
	}

	/**
	 * @return the shoeingEventList
	 */
	public List<EventInfo> getShoeingEventList() {
		if (!shoeingEventFlag) {
			shoeingEventList = new ArrayList<EventInfo>();
			shoeingEventFlag = true;

			for (EventInfo event : getEventInfoList()) {
				if (event.getEventSummaryId().equals("028"))
					shoeingEventList.add(event);
			}
		}

		// 返回排序完的事件列表
		return shoeingEventList;
	}

	public List<Map<String, String>> getSimulateBreedingInfoList() {
		return simulateBreedingInfoList;
	}

	/**
	 * 获取数据来源内容
	 * 
	 * @return
	 */
	public String getSorContent() {
		return convertConstCaption("CATTLE_SOURCE_ID", cattleInfo
				.getCattleSor());
	}

	/**
	 * 获取数据来源
	 * 
	 * @return
	 */
	public String getSourceContent() {

		return convertConstCaption("CATTLE_SOURCE_ID", cattleInfo
				.getCattleSor());
	}

	/**
	 * 获取全部治疗记录
	 * 
	 * @return
	 */
	public List<CattleDiseaseInfo> getTreatList() {
		initDiseaseList();
		// Sorted in place with CattleDiseaseInfo as the comparator on every call, so the cached
		// list's order changes.
		if (treatList != null && treatList.size() > 0)
			Collections.sort(treatList, new CattleDiseaseInfo());
		return treatList;
	}

	public String getVarietyContent() {
		return convertConstCaption("CATTLE_VARIETIES", cattleInfo
				.getCattleVariety());
	}

	public String getVarietyStr() {
		return CattleStringUtils.getVarietyStr(getVarietyContent());
	}

	/**
	 * @return the weaningEventList
	 */
	public List<EventInfo> getWeaningEventList() {
		if (!weaningEventFlag) {
			weaningEventList = new ArrayList<EventInfo>();
			weaningEventFlag = true;

			for (EventInfo event : getEventInfoList()) {
				if (event.getEventSummaryId().equals("015"))
					weaningEventList.add(event);
			}
		}

		// 返回排序完的事件列表
		return weaningEventList;
	}

	public List<EventInfo> getXXXXXXXXEventList() {

		if (!XXXXXXXXEventFlag) {
			XXXXXXXXEventList = new ArrayList<EventInfo>();
			XXXXXXXXEventFlag = true;

			for (EventInfo event : getEventInfoList()) {
				if (event.getEventSummaryId().equals("999"))
					XXXXXXXXEventList.add(event);
			}
		}

		// 返回排序完的事件列表
		return XXXXXXXXEventList;
	}

	/**
	 * 岁龄
	 * 
	 * @return
	 */
	public String getYearAge() {
		return FarmsUtils.getYearAge(cattleInfo.getCattleBrt());
	}

	public boolean isAfterLastShiftDate(long milis) {
		return isAfterLastShiftDate(new Date(milis));
	}

	/**
	 * 检查指定时间是否在上一次转舍事件之后（包括相等）
	 * 
	 * @param test
	 * @return
	 */
	public boolean isAfterLastShiftDate(Date test) {

		// No transfer gives true. An equal time counts as after.
		Date date = getLastestShiftDate();
		if (date == null)
			return true;

		return !test.before(date);
	}

	/**
	 * 新增配种事件是否与最近配种日期间隔不足3天
	 */
	public boolean isBackBreedEventAdd(Date eventTime) {

		Date currentBreedingDate = cattleInfo.getCurrentBreedingDate();
		// True when eventTime is less than 3 days after the current breeding date: 2 days gives
		// true, 3 gives false.
		if (currentBreedingDate != null
				&& DateUtils.daysBetween(currentBreedingDate, eventTime) < 3)
			return true;

		return false;
	}

	/**
	 * 删除配种事件时是否与前一次配种间隔不足3天
	 */
	public boolean isBackBreedEventDel(Date eventTime) {

		// 判断删除时间和配种之间的关系
		List<EventInfo> list = getLastCalDateAfterBreedEventList();
		// Index 1 is the breeding before the newest one since calving. A gap under 3 days keeps
		// the deleted breeding in the same batch under getCurrentBreedCount's rule, so the
		// simulation leaves the count unchanged.
		if (list.size() <= 1)
			return false;

		// 判断是否在间隔天数内
		EventInfo info = list.get(1);
		if (DateUtils.daysBetween(info.getEventTime(), eventTime) < 3)
			return true;

		return false;
	}

	/**
	 * @return the birthEventFlag
	 */
	public boolean isBirthEventFlag() {
		return birthEventFlag;
	}

	/**
	 * @return the bodyScoreEventFlag
	 */
	public boolean isBodyScoreEventFlag() {
		return bodyScoreEventFlag;
	}

	/**
	 * @return the breedEventFlag
	 */
	public boolean isBreedEventFlag() {
		return breedEventFlag;
	}

	/**
	 * 是否已经建档
	 * 
	 * @return
	 */
	public boolean isCattleFlag() {
		return cattleFlag;
	}

	/**
	 * @return
	 */
	public boolean isConstFlag() {
		return constFlag;
	}

	public boolean isCurrentCalcBreedEventInfo(EventInfo event) {

		if (event == null)
			return false;

		return isCurrentCalcBreedEventInfo(event.getEventId());
	}

	/**
	 * 检测指定事件是否为最新的计算繁育状态的事件
	 * 
	 * @param eventId
	 *            事件ID
	 * @return
	 */
	public boolean isCurrentCalcBreedEventInfo(String eventId) {

		if (StringUtils.isEmpty(eventId))
			return false;

		// True only when the ID matches the current breed source event.
		EventInfo event = getCurrentCalcBreedEventInfo();
		if (event == null)
			return false;
		else
			return eventId.equals(event.getEventId());
	}

	public boolean isCurrentMilkEvent(EventInfo event) {
		if (event == null)
			return false;

		return isCurrentMilkEvent(event.getEventId());
	}

	/**
	 * 检查事件ID对应的事件是否是当前泌乳状态的源头事件
	 * 
	 */
	public boolean isCurrentMilkEvent(String eventId) {

		if (StringUtils.isEmpty(eventId))
			return false;

		EventInfo event = getCurrentCalcMilkEventInfo();
		if (event == null)
			return false;
		else
			return eventId.equals(event.getEventId());
	}

	/**
	 * 检测参数日期是否可以作为当前泌乳状态的源头事件
	 * 
	 * @param test
	 * @return
	 */
	public boolean isCurrentMilkEvent(Date test) {

		boolean result = false;

		// 如果为无效事件，则返回false
		if (test == null)
			return false;

		// Dates before the divide date never qualify. Otherwise the date must not be before the
		// current milk source; with no source any date qualifies.
		if (test.before(getDivideDate()))
			return false;

		EventInfo event = getCurrentCalcMilkEventInfo();
		if (event == null) {
			result = true;
		} else {

			// 参数日期不早于最近的泌乳事件
			if (!test.before(event.getEventTime()))
				result = true;
		}

		return result;
	}

	/**
	 * 判断事件id是否为最新的转舍事件
	 * 
	 * @param eventId
	 * @return
	 */
	public boolean isCurrentShiftEvent(String eventId) {

		if (StringUtils.isEmpty(eventId))
			return false;

		EventInfo event = getCurrentCalcShiftEventInfo();
		if (event == null)
			return false;
		else
			return eventId.equals(event.getEventId());
	}

	/**
	 * 查询当前牛只是否被淘汰
	 * 
	 * @return
	 */
	public boolean isEliminated() {
		// Status "02" drives setCalcDate, the eliminated check in checkOption, canBeBreeded and
		// syncCheck.
		return "02".equals(cattleInfo
				.getCattleSt());
	}

	/**
	 * @return the eventFlag
	 */
	public boolean isEventFlag() {
		return eventFlag;
	}

	/**
	 * @return the examEventFlag
	 */
	public boolean isExamEventFlag() {
		return examEventFlag;
	}

	public boolean isExist() {
		return this.existFlg;
	}

	/**
	 * 检查是否为母牛
	 * 
	 * @return
	 */
	public boolean isFemale() {
		return "01".equals(cattleInfo.getCattleSex());
	}

	public boolean isFiling() {
		return cattleInfo.isFiling();
	}

	/**
	 * 查询牛只当前是否患病
	 * 
	 * @return
	 */
	public boolean isIll() {

		// 存在未痊愈的疾病
		return getDiseaseList() == null || getDiseaseList().size() > 0;
	}

	/**
	 * 查询当前是否在产奶中
	 * 
	 * @return
	 */
	public boolean isLactating() {

		return "02".equals(cattleInfo.getMilkSt());
	}

	public boolean isLastChangenoEvent(long currentTimeMillis) {
		return isLastChangenoEvent(new Date(currentTimeMillis));
	}

	/**
	 * 检查id指定的事件是否最近的牛号更换事件
	 * 
	 * @param eventId
	 * @return
	 */
	public boolean isLastChangenoEvent(String eventId) {

		if (StringUtils.isEmpty(eventId))
			return false;

		EventInfo info = getLastestChangenoEvent();
		// With no change event at all, any non-empty ID counts as the latest.
		if (info == null)
			return true;
		else
			return eventId.equals(info.getEventId());
	}

	public boolean isLastChangenoEvent(Date date) {

		EventInfo lastEvent = getLastestChangenoEvent();
		if (lastEvent == null)
			return true;

		// With no change event any date passes; an equal time also passes.
		return !date.before(lastEvent.getEventTime());
	}

	/**
	 * 检测指定事件是否最近的转舍事件
	 * 
	 * @param eventId
	 *            时间ID
	 * @return
	 */
	public boolean isLastShiftEvent(String eventId) {

		if (StringUtils.isEmpty(eventId))
			return false;

		EventInfo lastEvent = getCurrentCalcShiftEventInfo();
		return eventId.equals(lastEvent.getEventId());
	}

	/**
	 * 检查是否为公牛
	 * 
	 * @return
	 */
	public boolean isMale() {
		return "02".equals(cattleInfo.getCattleSex());
	}

	/**
	 * @return the notFilingCalfFlag
	 */
	public boolean isNotFilingCalf() {
		return notFilingCalfFlag;
	}

	/**
	 * 判断牛只是否存在
	 * 
	 * @return
	 */
	public boolean isNull() {
		// True also for a calf found only through the calf lookup, since only a filed record sets
		// cattleFlag.
		return !cattleFlag;
	}

	/**
	 * @return the oestrusEventFlag
	 */
	public boolean isOestrusEventFlag() {
		return oestrusEventFlag;
	}

	/**
	 * 判断牛只是否是本牧场生产（来源）
	 * 
	 * @return
	 */
	public boolean isOwnProduct() {
		return cattleInfo.isOwnProduct();
	}

	/**
	 * @return the paramMapFlag
	 */
	public boolean isParamMapFlag() {
		return paramMapFlag;
	}

	/**
	 * 查询是否处于怀孕状态
	 * 
	 * @return
	 */
	public boolean isPregnant() {

		return "03".equals(cattleInfo.getBreedSt());
	}

	/**
	 * 判断是否为同一头已存在的牛
	 * 
	 * @param cattleId
	 * @return
	 */
	public boolean isSameCattle(String cattleId) {
		return isExist() && cattleInfo.getCattleId().equals(cattleId);
	}

	/**
	 * @return the shiftEventFlag
	 */
	public boolean isShiftEventFlag() {
		return shiftEventFlag;
	}

	/**
	 * 判断是否为哺乳犊牛
	 * 
	 * @return
	 */
	public boolean isSucklingCalf() {
		return "01".equals(cattleInfo.getGrowthSt());
	}

	/**
	 * 判断牛只是否存在同期信息
	 * 
	 * @return
	 */
	public boolean isSync() {
		// Queries the service on each call. Any non-empty sync map counts.
		Map<String, String> map = cattleService.findSyncInfoByCattleId(getCattleId());
		return map != null && map.size() > 0;
	}

	public boolean isUpdateBreedNo() {
		return this.updateBreedNo;
	}

	public boolean isUpdateBreedSt(String eventId, Date date) {
		return canBeCurrentBreedEvent(date);
	}

	/**
	 * 检测指定事件是否会引起成长阶段的更改
	 * 
	 * @param summaryId
	 *            事件大类
	 * @return
	 */
	public boolean isUpdateGrowthSt(String summaryId, Date date) {
		// A calving that could become the current breed source, or weaning code "015" on any date.
		return (summaryId.equals("006") && canBeCurrentBreedEvent(date))
				|| summaryId.equals("015");
	}

	public boolean isUpdateMilkSt(String eventId, Date date) {
		return isCurrentMilkEvent(date);
	}

	public boolean isValidBirthday() {
		return FarmsUtils.isValidBirthday(cattleInfo.getCattleBrt());
	}

	/**
	 * 判断是否为断奶犊牛
	 * 
	 * @return
	 */
	public boolean isWeanedCalf() {
		return "06"
				.equals(getCattleInfo().getGrowthSt());
	}

	public void minusBreedNo() {
		cattleInfo.minusBreedNo();
	}

	/**
	 * 胎次-1
	 */
	public void minusCalvingNo() {
		cattleInfo.minusCalvingNo();
	}

	public OperationChecker operateCheck(String cd, MessageService ms) {
		// Without a date, the future and before-birth checks and every date-based rule are
		// skipped.
		return operateCheck(cd, null, ms);
	}

	public OperationChecker operateCheck(String cd, Date eventDate, MessageService ms) {

		// Checks run in order: empty code, leave status (except filing "001"), future date, date
		// before birth, then per-code rules. Only an error stops the chain, so a later check's
		// message can replace an earlier prompt. An unknown code is an error.
		OperationChecker opst = new OperationChecker(ms);

		if (StringUtils.isEmpty(cd)) {
		    opst.setERROR();
		    opst.setMessage("无法识别的操作。");
            return opst;
        }

		// 建档事件不做检查
		if ("001".equals(cd))
			return opst;
		
		// 已离场的牛不能录入事件
		if (!checkOption(opst, CHK_TYPE_ELIMINATED, "") && opst.isERROR()) return opst;
		
        // Dates are compared as whole days: today is allowed and tomorrow is not.
        if (eventDate != null) {
            // 不能录入未来日期
            if (DateUtils.longOfDateWithoutTime(eventDate) > DateUtils.longOfDateWithoutTime()) {
                opst.setERROR();
                opst.setMessage("不能录入未来日期。");
                return opst;
            }
            
            if (isValidBirthday() && DateUtils.longOfDateWithoutTime(eventDate) < DateUtils.longOfDateWithoutTime(
                    this.cattleInfo.getCattleBrt())) {
                opst.setERROR();
                opst.setMessage("事件不能发生在牛只出生前。");
                return opst;
            }
        }
        
        if (!checkExitEvent(opst, cd, eventDate)) {
            if (opst.isERROR()) return opst;
        }
		
        // Each case checks sex first. Most breeding-related codes add the underage prompt and a
        // status check, and some add checkPreEvent interval rules.
        switch (cd) {
        case "002":
            if (!checkOption(opst, CHK_TYPE_MALE, "发情") && opst.isERROR()) break;
            if (!checkOption(opst, CHK_TYPE_UNDERAGE, "发情", eventDate) && opst.isERROR()) break;
            
            if (checkInvalidSt(opst, cd, eventDate) && !opst.isERROR()) {
                break;
            }
            
            break;
        case "003":
            if (!checkOption(opst, CHK_TYPE_MALE, "配种") && opst.isERROR()) break;
            if (!checkOption(opst, CHK_TYPE_UNDERAGE, "配种", eventDate) && opst.isERROR()) break;
            
            // 不允许配种的繁育状态
            if (!checkInvalidSt(opst, cd, eventDate) && opst.isERROR()) break;
            
            // 与产犊、流产事件的间隔检查
            if (checkPreEvent(opst, cd, eventDate) && opst.isERROR()) break;
            
            break;
        case "004":
            if (!checkOption(opst, CHK_TYPE_MALE, "初检") && opst.isERROR()) break;
            if (!checkOption(opst, CHK_TYPE_UNDERAGE, "初检", eventDate) && opst.isERROR()) break;
            
            // 允许初检的繁育状态
            if (!checkValidSt(opst, cd, eventDate) && opst.isERROR()) break;
            
            // 与配种事件的间隔检查
            if (checkPreEvent(opst, cd, eventDate) && opst.isERROR()) break;
            
            break;
        case "025":
            if (!checkOption(opst, CHK_TYPE_MALE, "复检") && opst.isERROR()) break;
            if (!checkOption(opst, CHK_TYPE_UNDERAGE, "复检", eventDate) && opst.isERROR()) break;
            
            if (checkValidSt(opst, cd, eventDate) && opst.isERROR()) break;

            break;
        case "005":
            if (!checkOption(opst, CHK_TYPE_MALE, "干奶") && opst.isERROR()) break;
            if (!checkOption(opst, CHK_TYPE_UNDERAGE, "干奶", eventDate) && opst.isERROR()) break;
            // Dry-milk also needs at least one calving, in addition to sex and age.
            if (!checkOption(opst, CHK_TYPE_NOCALVED, "干奶", eventDate) && opst.isERROR()) break;
            
            if (checkValidSt(opst, cd, eventDate) && opst.isERROR()) break;
            
            break;
        case "006":
            if (!checkOption(opst, CHK_TYPE_MALE, "产犊") && opst.isERROR()) break;
            if (!checkOption(opst, CHK_TYPE_UNDERAGE, "产犊", eventDate) && opst.isERROR()) break;

            if (!checkValidSt(opst, cd, eventDate) && opst.isERROR()) break;
            
            if (!checkPreEvent(opst, cd, eventDate) && opst.isERROR()) break;
            
            // 分界日期之前的产犊事件不能超过当前胎次
            if (null != eventDate && eventDate.before(getDivideDate())) {
                // A calving dated before the divide date is refused when the recorded calvings
                // already number at least the current parity: parity 2 with two recorded calvings
                // gives E0071.
                List<EventInfo> list = getBirthEventList();
                if (list.size() >= getCalvingNo()) {
                    opst.setERROR();
                    opst.setMsgCode("E0071", getCalvingNo(), getCalvingNo());
                    break;
                }
            }
            break;
        case "007":
            if (null != eventDate) {
                // The leave date must be strictly after the entry date.
                if (!eventDate.after(getCattleODate())) {
                    opst.setERROR();
                    opst.setMsgCode("E0008", "离场日期", "入场日期", DateUtils.formatDate(getCattleODate(), "yyyy/MM/dd"));
                    break;
                }
                
                EventInfo latestEvent = getNoFilingCurrentEventInfo();
                // The leave date plus one day must be after the newest non-filing event. With that
                // event on day 10 at noon, a leave on day 10 at midnight passes and one on day 9
                // at midnight fails.
                if (latestEvent != null && !DateUtils.addDay(eventDate, 1).after(latestEvent.getEventTime())) {
                    opst.setERROR();
                    opst.setMsgCode("E0151");
                    break;
                }
            }
            break;
        case "008":
            break;
        case "026":
            // A number change may fall on the entry date but not before it.
            if (null != eventDate && eventDate.before(getCattleODate())) {
                opst.setERROR();
                opst.setMsgCode("E0008", "更换日期", "入场日期", DateUtils.formatDate(getCattleODate(), "yyyy/MM/dd"));
                break;
            }
            break;
        case "012":
            break;
        case "015":
            // Weaning is allowed only for growth stage "01".
            if (!isSucklingCalf()) {
                opst.setERROR();
                opst.setMsgCode("E1031");
            }
            break;
        case "016":
        case "017":
        case "018":
            break;
        case "019":
            if (!checkOption(opst, CHK_TYPE_MALE, "禁配") && opst.isERROR()) break;
            if (!checkOption(opst, CHK_TYPE_UNDERAGE, "禁配", eventDate) && opst.isERROR()) break;
            
            if (checkInvalidSt(opst, cd, eventDate) && opst.isERROR()) break;
            break;
        case "020":
            if (!checkOption(opst, CHK_TYPE_MALE, "解禁") && opst.isERROR()) break;
            if (!checkOption(opst, CHK_TYPE_UNDERAGE, "解禁", eventDate) && opst.isERROR()) break;
            
            if (checkValidSt(opst, cd, eventDate) && opst.isERROR()) break;
            break;
        case "021":
            if (!checkOption(opst, CHK_TYPE_MALE, "流产") && opst.isERROR()) break;
            if (!checkOption(opst, CHK_TYPE_UNDERAGE, "流产", eventDate) && opst.isERROR()) break;

            if (!checkValidSt(opst, cd, eventDate) && opst.isERROR()) break;
            
            // 与配种事件的间隔检查
            if (checkPreEvent(opst, cd, eventDate) && opst.isERROR()) break;
            
            break;
        case "022":
            if (!checkOption(opst, CHK_TYPE_MALE, "PG") && opst.isERROR()) break;
            
            if (checkInvalidSt(opst, cd, eventDate) && opst.isERROR()) break;
            break;
        case "023":
            if (!checkOption(opst, CHK_TYPE_MALE, "保健") && opst.isERROR()) break;
            break;
        case "024":
            break;
        case "027":
            if (!checkOption(opst, CHK_TYPE_MALE, "GnRH") && opst.isERROR()) break;
            
            if (checkInvalidSt(opst, cd, eventDate) && opst.isERROR()) break;
            break;
        case "028":
        case "029":
        case "030":
        case "031":
        case "032":
            break;
        case "033":
            if (!checkOption(opst, CHK_TYPE_MALE, "盲乳") && opst.isERROR()) break;
            break;
        case "034":
            break;
        case "999":
            break;
        default:
            opst.setERROR();
            opst.setMessage("无法识别的操作。");
            break;
        }

		return opst;
	}

	/**
	 * 选中牛舍后的选项检查
	 * 
	 * @param cd
	 * @param eventDate
	 * @param newBarn
	 * @param ms
	 * @return
	 */
	public OperationChecker operateCheck(String cd, Date eventDate, String newBarn, MessageService ms) {

		// The barn rule runs only after the general checks pass and a barn ID is given. For these
		// codes choosing the current barn gives E1067.
		OperationChecker opst = operateCheck(cd, eventDate, ms);
		if (opst.isERROR())
			return opst;

		if (StringUtils.isEmpty(newBarn))
			return opst;

		// 新事件的牛舍id是否和当前牛舍一致，一致则不能录入
		if (newBarn.equals(cattleInfo.getBarnId())) {

			switch (cd) {
			case "005":
			case "006":
			case "008":
			case "015":
			case "016":
			case "024":
				opst.setERROR();
				opst.setMsgCode("E1067");
			default:
				break;
			}
		}
		return opst;
	}

	public void plusBreedNo() {

		cattleInfo.plusBreedNo();
	}

	/**
	 * 胎次+1
	 */
	public void plusCalvingNo() {
		cattleInfo.plusCalvingNo();
	}

	public CattleCommonInfo refresh() {
		CattleCommonInfo refresh = null;

		// 重新读取牛只信息
		if (!isNull()) {
			try {
				refresh = new CattleCommonInfo(this.getCattleInfo()
						.getCattleId(), cattleService);
			} catch (Exception e) {
			}
		}

		return refresh;
	}

	/**
	 * @param birthEventFlag
	 *            the birthEventFlag to set
	 */
	public void setBirthEventFlag(boolean birthEventFlag) {
		this.birthEventFlag = birthEventFlag;
	}

	/**
	 * @param birthEventList
	 *            the birthEventList to set
	 */
	public void setBirthEventList(List<EventInfo> birthEventList) {
		this.birthEventList = birthEventList;
	}

	/**
	 * @param bodyScoreEventFlag
	 *            the bodyScoreEventFlag to set
	 */
	public void setBodyScoreEventFlag(boolean bodyScoreEventFlag) {
		this.bodyScoreEventFlag = bodyScoreEventFlag;
	}

	/**
	 * @param breedEventFlag
	 *            the breedEventFlag to set
	 */
	public void setBreedEventFlag(boolean breedEventFlag) {
		this.breedEventFlag = breedEventFlag;
	}

	/**
	 * @param breedEventList
	 *            the breedEventList to set
	 */
	public void setBreedEventList(List<EventInfo> breedEventList) {
		this.breedEventList = breedEventList;
	}

	/**
	 * @param cattleFlag
	 *            the cattleFlag to set
	 */
	public void setCattleFlag(boolean cattleFlag) {
		this.cattleFlag = cattleFlag;
	}

	/**
	 * @param cattleInfo
	 *            the cattleInfo to set
	 */
	public void setCattleInfo(CattleInfo cattleInfo) {
		this.cattleInfo = cattleInfo;
	}

	/**
	 * 设置牛只服务类
	 * 
	 * @param ms
	 */
	public void setCattleService(CattleService ms) {
		this.cattleService = ms;
	}

	/**
	 * @param constFlag
	 *            the constFlag to set
	 */
	public void setConstFlag(boolean constFlag) {
		this.constFlag = constFlag;
	}

	/**
	 * @param cMap
	 *            the Const Map to set
	 */
	public void setConstMap(Map<String, Map<String, String>> cMap) {

		// A null map is ignored so that the lazy load still happens. A non-null map is used as is
		// and marks constants loaded, so DISEASE_INFO is not added to it.
		if (cMap != null) {
			this.constMap = cMap;
			this.constFlag = true;
		}
	}

	public void setDiseaseService(DiseaseService ds) {
		this.diseaseService = ds;
	}

	/**
	 * @param examEventFlag
	 *            the examEventFlag to set
	 */
	public void setExamEventFlag(boolean examEventFlag) {
		this.examEventFlag = examEventFlag;
	}

	/**
	 * @param examEventList
	 *            the examEventList to set
	 */
	public void setExamEventList(List<EventInfo> examEventList) {
		this.examEventList = examEventList;
	}

	/**
	 * @param flag
	 *            the notFilingCalfFlag to set
	 */
	public void setNotFilingCalf(boolean flag) {
		this.notFilingCalfFlag = flag;
	}

	/**
	 * @param oestrusEventFlag
	 *            the oestrusEventFlag to set
	 */
	public void setOestrusEventFlag(boolean oestrusEventFlag) {
		this.oestrusEventFlag = oestrusEventFlag;
	}

	/**
	 * @param oestrusEventList
	 *            the oestrusEventList to set
	 */
	public void setOestrusEventList(List<EventInfo> oestrusEventList) {
		this.oestrusEventList = oestrusEventList;
	}

	/**
	 * 设置参数表Map
	 * 
	 * @param pMap
	 *            the Parameter Map to set
	 */
	public void setParamMap(Map<String, Integer> pMap) {

		// A null map is ignored so that getParamMap still loads by farm ID.
		if (pMap != null) {
			this.paramMap = pMap;
			this.paramMapFlag = true;
		}
	}

	/**
	 * @param paramMapFlag
	 *            the paramMapFlag to set
	 */
	public void setParamMapFlag(boolean paramMapFlag) {
		this.paramMapFlag = paramMapFlag;
	}

	/**
	 * @param shiftEventFlag
	 *            the shiftEventFlag to set
	 */
	public void setShiftEventFlag(boolean shiftEventFlag) {
		this.shiftEventFlag = shiftEventFlag;
	}

	/**
	 * @param shiftEventList
	 *            the shiftEventList to set
	 */
	public void setShiftEventList(List<EventInfo> shiftEventList) {
		this.shiftEventList = shiftEventList;
	}

	public void setSimulateBreedingInfoList(
			List<Map<String, String>> simulateBreedingInfoList) {
		this.simulateBreedingInfoList = simulateBreedingInfoList;
	}

	/**
	 * @param updateBreedNo
	 *            the updateBreedNo to set
	 */
	public void setUpdateBreedNo(boolean updateBreedNo) {
		this.updateBreedNo = updateBreedNo;
	}

	/**
	 * 显示流产
	 * 
	 * @return
	 */
	public String showAbortion() {

		// 最近流产日期
		Date abortionDate = getCurrentAbortionDate();
		if (abortionDate == null)
			return "-";

		// Formats the abortion date followed by the days since it in parentheses, e.g. "yyyy/MM/dd
		// (12天) ".
		StringBuffer result = new StringBuffer();
		result.append(DateUtils.formatDate(abortionDate, "yyyy/MM/dd")).append(
				" (").append(getDaysAfterAbortion()).append("天) ");
		return result.toString();
	}

	/**
	 * 显示日龄或月龄
	 * 
	 * @return 日龄，日龄为空则为"-"
	 */
	public String showAge() {

		// Below 60.8 days the day count is shown, below 730 getMonthAge, otherwise getYearAge: 45
		// gives "45", and 400 gives the month age. showAgeTitle uses the same thresholds.
		String strResult = "-";
		// 显示日龄
		if (getDayAge() < 0) {
			return strResult;
		} else if (getDayAge() < 60.8) {
			strResult = String.valueOf(getDayAge());
		} else if (getDayAge() < 730) {
			strResult = getMonthAge();
		} else {
			strResult = getYearAge();
		}

		return strResult;
	}

	public String showAgeTitle() {
		if (getDayAge() < 60.8) {
			return "日龄";
		} else if (getDayAge() < 730) {
			return "月龄";
		} else {
			return "年龄";
		}
	}

	/**
	 * 显示舍名
	 * 
	 * @return
	 */
	public String showBarnName() {

		String strResult = "-";
		if (StringUtils.isEmpty(cattleInfo.getBarnName())) {
			return strResult;
		}

		return cattleInfo.getBarnName();
	}

	/**
	 * 出生体重
	 */
	public String showBirthWeight() {
		String strResult = "-";
		if (StringUtils.isEmpty(this.getCattleInfo().getBirthWeight())) {
			return strResult;
		}

		strResult = this.getCattleInfo().getBirthWeight() + "kg";
		return strResult;
	}

	/**
	 * 显示出生年月日
	 * 
	 * @return 年月日，出生日期无效时返回"-"
	 */
	public String showBirthday() {

		String strResult = "-";

		if (!isValidBirthday()) {
			return strResult;
		}

		Date cdate = getCattleInfo().getCattleBrt();
		strResult = DateUtils.formatDate(cdate, "yyyy/MM/dd");
		return strResult;
	}

	/**
	 * 当前配种次数
	 * 
	 * @return
	 */
	public String showBreedNo() {
		return String.valueOf(cattleInfo.getBreedNo());
	}

	/**
	 * 显示繁育状态
	 * 
	 * @return
	 */
	public String showBreedSt() {
		return getBreedContent();
	}

	/**
	 * 显示最近配种
	 * 
	 * @return
	 */
	public String showBreeded() {

		// 最近产犊后的配种事件
		EventInfo info = getCurrentBreedAfterBirth();
		// Needs both a breeding after the latest calving and a stored breeding date. The stored
		// date is shown, not the event's own time, followed by the days since and the semen
		// caption.
		if (info == null || getCurrentBreedingDate() == null)
			return "-";

		// 最近一次配种日期
		String breedDate = DateUtils.formatDate(getCurrentBreedingDate(),
				"yyyy/MM/dd");

		// 附加详细信息
		FarmsUtils.addDetailString2EventInfo(info, getConstMap(),
				cattleService);

		int days = getDaysAfterBreed();

		StringBuffer result = new StringBuffer();
		result.append(breedDate).append(" (").append(days).append("天) ");
		result.append(StringUtils.convNull(info.getEventZDetail().get("冻精编号")));
		return result.toString();
	}

	/**
	 * 显示最近产犊
	 * 
	 * @return
	 */
	public String showCalved() {

		// 判断当前有没有产犊事件
		EventInfo calvedInfo = getCurrentEventInfo("006");
		// Needs both a calving event and a stored calving date. It shows the stored date, the days
		// since and the calving result caption.
		if (calvedInfo == null || getCurrentCalvingDate() == null)
			return "-";

		FarmsUtils.addDetailString2EventInfo(calvedInfo, getConstMap(),
				cattleService);

		// 产犊日期
		String calvingDate = DateUtils.formatDate(getCurrentCalvingDate(),
				"yyyy/MM/dd");
		int days = getDaysAfterBirth();

		StringBuffer result = new StringBuffer();
		result.append(calvingDate).append(" (").append(days).append("天) ");
		result.append(StringUtils.convNull(calvedInfo.getEventZDetail().get(
				"分娩结果")));
		return result.toString();
	}

	/**
	 * 当前胎次
	 * 
	 * @return
	 */
	public String showCalvingNo() {
		return String.valueOf(cattleInfo.getCalvingNo());
	}

	/**
	 * 入场日期
	 * 
	 * @return
	 */
	public String showCattleODate() {
		return getCattleODate() == null ? "-" : DateUtils.formatDate(
				getCattleODate(), "yyyy/MM/dd");
	}

	/**
	 * 显示最近治疗
	 * 
	 * @return
	 */
	public String showCure() {

		// 最近的治疗事件
		EventInfo cureInfo = getCurrentEventInfo("017");
		if (cureInfo == null)
			return "-";

		FarmsUtils.addDetailString2EventInfo(cureInfo, getConstMap(),
				cattleService);

		// 治疗日期
		String cureDate = DateUtils.formatDate(cureInfo.getEventTime(),
				"yyyy/MM/dd");

		// Shows the newest treatment's date and disease caption, with no check against cure
		// status.
		return cureDate + " " + StringUtils.convNull(
				cureInfo.getEventZDetail().get("疾病"));
	}

	public String showDisease() {
		return getCurrentDisease();
	}

	/**
	 * 显示最近干奶
	 * 
	 * @return
	 */
	public String showDryMilk() {

		// 最近的干奶事件
		EventInfo dryMilkInfo = getCurrentEventInfo("005");
		// Needs both a dry-milk event and a stored dry date. A dry date before the latest calving
		// is hidden.
		if (dryMilkInfo == null || getCurrentDryMilkDate() == null)
			return "-";

		FarmsUtils.addDetailString2EventInfo(dryMilkInfo, getConstMap(),
				cattleService);

		// 干奶日期早于最近产犊日期则不显示
		if (getCurrentCalvingDate() != null)
			if (getCurrentDryMilkDate().before(getCurrentCalvingDate()))
				return "-";

		// 干奶日期
		String dayMilkDate = DateUtils.formatDate(getCurrentDryMilkDate(),
				"yyyy/MM/dd");

		StringBuffer result = new StringBuffer();
		result.append(dayMilkDate);
		if (dryMilkInfo.getEventZDetail().containsKey("干奶原因")) {
			result.append(" ");
			result.append(StringUtils.convNull(dryMilkInfo.getEventZDetail()
					.get("干奶原因")));
		}
		return result.toString();

	}

	/**
	 * 显示最近检查
	 * 
	 * @return
	 */
	public String showExamed() {

		// 获取最近一次初检事件或者复检事件
		EventInfo examedInfo = getLastestExamEvent();
		if (examedInfo == null)
			return "-";

		FarmsUtils.addDetailString2EventInfo(examedInfo, getConstMap(),
				cattleService);

		// An exam older than the current calving or breeding date is hidden, so only an exam of
		// the current cycle shows.
		if (getCurrentCalvingDate() != null) {
			if (examedInfo.getEventTime().before(getCurrentCalvingDate())) {
				return "-";
			}
		}
		if (getCurrentBreedingDate() != null) {
			if (examedInfo.getEventTime().before(getCurrentBreedingDate())) {
				return "-";
			}
		}

		// 检查日期
		String examedDate = DateUtils.formatDate(examedInfo.getEventTime(),
				"yyyy/MM/dd");
		StringBuffer result = new StringBuffer();
		result.append(examedDate);
		result.append(" ");
		if (examedInfo.getEventSummaryId().equals("004")) {
			result.append("初检");
			if (examedInfo.getEventZDetail().containsKey("初检结果")) {
				result.append(StringUtils.convNull(examedInfo
						.getEventZDetail().get("初检结果")));
			}
		} else {
			result.append("复检");
			if (examedInfo.getEventZDetail().containsKey("复检结果")) {
				result.append(StringUtils.convNull(examedInfo
						.getEventZDetail().get("复检结果")));
			}
		}

		return result.toString();
	}

	/**
	 * 显示成长阶段
	 * 
	 * @return
	 */
	public String showGrowthSt() {
		return getGrowthContent();
	}

	/**
	 * 显示健康状态健康或者患病
	 * 
	 * @return
	 */
	public String showHealthStatus() {

		String healthStatus = getHealth();

		if (StringUtils.isEmpty(healthStatus))
			return "-";

		return healthStatus;
	}

	/**
	 * 返回母牛
	 * 
	 * @return 母牛牛号
	 */
	public String showMaternal() {

		String strResult = "-";
		strResult = StringUtils.convNull(getMontherNo(), "-");
		return strResult;
	}

	/**
	 * 显示泌乳状态
	 * 
	 * @return
	 */
	public String showMilkStatus() {
		return StringUtils.isEmpty(getMilkStContent()) ? "-"
				: getMilkStContent();
	}

	/**
	 * 获取预产期
	 * 
	 * @return
	 */
	public String showNextCalve() {

		Date prePeriod = getPreProductPeriod();
		if (prePeriod == null)
			return "-";

		// 只有怀孕的牛显示预产日期
		if (!getCattleInfo().getBreedSt().equals("03")
				|| getCurrentBreedingDate() == null) {
			// Only status "03" with a breeding date shows an expected calving.
			return "-";
		}

		String nextCalveDate = DateUtils
				.formatDate(prePeriod, "yyyy/MM/dd");
		// daysBetween(expected, now): a negative count is printed with its sign, zero shows
		// "(今天)", and a positive count shows "超n天".
		int days = DateUtils.daysBetween(prePeriod, new Date());

		// 距离现在天数
		String calveCount = days < 0 ? " (" + days + "天)"
				: (days == 0 ? "(今天)" : " (超" + days + "天)");

		StringBuffer sb = new StringBuffer();
		sb.append(nextCalveDate).append(calveCount);

		return sb.toString();
	}

	/**
	 * 父牛
	 * 
	 * @return 父牛牛号
	 */
	public String showPaternal() {

		String strResult = "-";
		strResult = StringUtils.convNull(getCattleInfo().getFatherNo(), "-");
		return strResult;

	}

	/**
	 * 显示转舍牛舍
	 * 
	 * @return
	 */
	public String showShift() {

		// 最近的转舍事件
		EventInfo shiftInfo = getCurrentEventInfo("008");
		if (shiftInfo == null)
			return "-";

		// 日期
		String shiftDate = DateUtils.formatDate(shiftInfo.getEventTime(),
				"yyyy/MM/dd");

		return shiftDate
				+ " "
				+ StringUtils.convNull(shiftInfo.getEventDetail().get("转入牛舍"));
	}

	/**
	 * 来源
	 * 
	 * @return 来源内容
	 */
	public String showSource() {

		String strResult = "-";
		strResult = StringUtils.convNull(getSourceContent());
		return strResult;
	}

	/**
	 * 品种
	 * 
	 * @return 品种内容
	 */
	public String showVariety() {

		String strResult = "-";
		strResult = StringUtils.convNull(getVarietyContent(), "-");
		return strResult;
	}

	/**
	 * 撤销某一事件后的状态
	 * 
	 * @param eventId
	 * @return
	 * @throws DradeVoException
	 */
	public CattleCommonInfo simulateDeleteEventCattleCommonInfo(
			String eventId) throws DradeVoException {
		// Delegates with option true.
		return simulateDeleteEventCattleCommonInfo(eventId, true);
	}

	/**
	 * 撤销某一事件后的状态
	 * 
	 * @param eventId
	 * @param option
	 * @return
	 * @throws DradeVoException
	 */
	public CattleCommonInfo simulateDeleteEventCattleCommonInfo(
			String eventId, boolean option) throws DradeVoException {

		// The copy is reloaded from the service, so edits below never touch this instance's lists.
		CattleCommonInfo clone = clone();

		// 获得要删除的事件
		EventInfo deleteEvent = clone.getEventInfoByEventIdNoZ(eventId);

		// An id that is not among this cattle's events raises DradeVoException rather than
		// returning null.
		if (deleteEvent == null)
			throw new DradeVoException("没有找到事件记录");

		// 分界日期之前的事件不影响当前状态
		if (!deleteEvent.getEventTime().before(getDivideDate())) {

			// 当前胎次
			int calvingNo = clone.cattleInfo.getCalvingNo();
			// 取得当前配种状况
			Map<String, String> breedingInfoMap = cattleService
					.findBreedingInfoByCattle(clone.getCattleInfo().getCattleId());

			// 需要更新的配种信息
			List<Map<String, String>> simulateBreedingInfoList = new ArrayList<Map<String, String>>();

			// Only events on or after the divide date change the copy's statuses. For earlier ones
			// only the growth stage is recomputed.
			String eventSummaryId = deleteEvent.getEventSummaryId();
			switch (eventSummaryId) {
			case "003":

				// 判断是否是需要回退配种次数的情况
				if (!isBackBreedEventDel(deleteEvent.getEventTime())) {
					// 回退配种次数
					String key = calvingNo + "胎配次";
					// Per-parity counts live under keys like "2胎配次". When the deleted breeding is
					// not within 3 days of the previous one, checked on this instance, the count
					// drops by one: 3 becomes 2, recorded with deal "1", and the copy's count and
					// updateBreedNo follow. A count of 0 is left unchanged.
					if (breedingInfoMap.containsKey(key)) {

						int breedNum = Integer.parseInt(breedingInfoMap
								.get(key));
						if (breedNum > 0) {
							breedNum = breedNum - 1;
							Map<String, String> map = new HashMap<String, String>();
							map.put(key, String.valueOf(breedNum));
							map.put("deal", "1");
							simulateBreedingInfoList.add(map);

							clone.setSimulateBreedingInfoList(simulateBreedingInfoList);

							// 设置配种次数
							clone.minusBreedNo();
							clone.setUpdateBreedNo(true);
						}
					}
				} else {
					clone.setUpdateBreedNo(false);
				}
				break;
			case "006":

				// 胎次为0时不回退
				if (calvingNo == 0)
					break;

				// The pre-decrement makes deleteCalTag the previous parity. Example: parity 2,
				// "1胎配次" = 3 and a breeding count of 1 give breedNo 4, stored as "1胎配次" with deal
				// "1". Without that key the current count is stored with deal "0". An existing
				// "2胎配次" gets "0" with deal "2".
				String currentCalTag = calvingNo + "胎配次";
				String deleteCalTag = --calvingNo + "胎配次";
				clone.minusCalvingNo();

				// 胎次回退，配种次数结转
				if (breedingInfoMap.containsKey(deleteCalTag)) {
					int orignBreedCount = Integer.parseInt(breedingInfoMap
							.get(deleteCalTag));
					clone.getCattleInfo().setBreedNo(
							orignBreedCount + clone.getCattleInfo().getBreedNo());

					Map<String, String> newValue = new HashMap<String, String>();
					newValue.put(deleteCalTag, String.valueOf(clone
							.getCattleInfo().getBreedNo()));
					newValue.put("deal", "1");

					simulateBreedingInfoList.add(newValue);

				} else {
					Map<String, String> newValue = new HashMap<String, String>();
					newValue.put(deleteCalTag, String.valueOf(clone
							.getCattleInfo().getBreedNo()));
					newValue.put("deal", "0");

					simulateBreedingInfoList.add(newValue);
				}

				if (breedingInfoMap.containsKey(currentCalTag)) {
					Map<String, String> newValue = new HashMap<String, String>();
					newValue.put(currentCalTag, "0");
					newValue.put("deal", "2");

					simulateBreedingInfoList.add(newValue);
				}
				clone.setUpdateBreedNo(true);

				break;

			default:
				break;
			}

			// Stored even when empty, so the caller always reads this simulation's list.
			clone.setSimulateBreedingInfoList(simulateBreedingInfoList);
			// 删除一条事件记录并更新牛的繁育状态和泌乳状态
			clone.getEventInfoList().remove(deleteEvent);

			// 根据新的源头事件计算当前的繁育状态
			EventInfo nearestEvent = clone.getCurrentCalcBreedEventInfo();
			// The event is removed from the copy's cached list and the breed source is recomputed
			// from what remains. A calving source uses getBreedStByCalvingDate, any other uses
			// FarmsUtils.calcBreedStByEventInfo, and no source gives "08".
			if (nearestEvent != null) {
				String updateBreedSt = null;

				if (nearestEvent.getEventSummaryId().equals("006"))
					updateBreedSt = getBreedStByCalvingDate(nearestEvent
							.getEventTime());
				else
					updateBreedSt = FarmsUtils
							.calcBreedStByEventInfo(nearestEvent);

				clone.cattleInfo.setBreedSt(updateBreedSt);
			} else {
				clone.cattleInfo.setBreedSt("08");
			}

			// 根据新的源头事件计算当前的泌乳状态
			EventInfo nearestMilkEvent = clone.getCurrentCalcMilkEventInfo();
			// The milk status comes from the new milk source, or is "01" when none remains.
			if (nearestMilkEvent != null) {
				String updateMilkSt = FarmsUtils
						.calcMilkStByEventInfo(nearestMilkEvent);
				clone.cattleInfo.setMilkSt(updateMilkSt);
			} else {
				clone.cattleInfo.setMilkSt("01");
			}
		}

		clone.calcNewGrowthSt();

		return clone;
	}

	/**
	 * 同期检查
	 * 
	 * @param ms
	 * @param syncId
	 * @return
	 */
	public OperationChecker syncCheck(MessageService ms, String syncId) {

		OperationChecker opst = new OperationChecker(ms);

		// Checks run in order and only the first failure is recorded: leave status E0153, male
		// E0161, month age under parameter 0009 E1072, a status in FarmsUtils.syncInvalidBreedSt
		// E1073, and then existing sync info.
		if (isEliminated()) {
			opst.setERROR();
			opst.setMsgCode("E0153");
		} else if (isMale()) {
			opst.setERROR();
			opst.setMsgCode("E0161");
		} else {
			// 最小配种月龄
			int minMonth = getParamMap().get("0009");
			if (getDoubleMonthAge() < minMonth) {
				opst.setERROR();
				opst.setMsgCode("E1072", minMonth);
			} else if (FarmsUtils.syncInvalidBreedSt().contains(getBreedSt())) {
				opst.setERROR();
				opst.setMsgCode("E1073", getBreedContent());
			} else {
				// 已存在同期信息
				Map<String, String> map = cattleService.findSyncInfoByCattleId(getCattleId());
				if (map != null && map.size() > 0) {
					// Sync info keyed by the given syncId gives E0157. Any other existing entry
					// gives E1068 with whichever value the map yields first.
					if (!StringUtils.isEmpty(syncId) && map.containsKey(syncId)) {
						opst.setERROR();
						opst.setMsgCode("E0157");
					} else {
						opst.setERROR();
						opst.setMsgCode("E1068", map.values().iterator().next());
					}
				}
			}
		}

		return opst;
	}
}
