/*
 * Holds one event record: its time, type code, operator and recorder, and two string maps of
 * details keyed by Chinese field labels. The type code in eventSummaryId picks an ordered label
 * array, and the eventZDetail map is read through that array in two forms: getEventDefList builds
 * name/value row maps, and getEventDefStr builds one " | "-joined summary line. Type "018" also
 * renders edits from label keys suffixed 修改前 (before) and 修改后 (after). compareTo(Object) sorts
 * newest first, while after and before use a separate plain time comparison. eventSummaryId must
 * be set before any display method runs, because a switch on a null String throws
 * NullPointerException.
 */
package com.privizo.innobase.model;

import com.privizo.utils.base.DateUtils;
import com.privizo.utils.base.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件信息
 *
 */
public class EventInfo implements Serializable,Comparable{
	private static final long serialVersionUID = 1L;
	/**
	 * Must be non-null for either compareTo overload and for the formatted time strings.
	 */
	private Date eventTime;       //事件时间
    private String eventId;     //事件ID
    /**
     * Type code such as "003" or "018" that every switch lookup keys on; a code with no case falls
     * back to the default arrays and labels.
     */
    private String eventSummaryId; //事件类型ID
    private String eventSummaryName;//事件类型名
    private String eventOpName;      //事件者
    /**
     * Tie-breaker in compareTo(Object) when two events fall on the same compared time, so it must
     * be non-null whenever event times tie.
     */
    private Date recordTime;           //登记时间
    private String recorderName;       //登记者名
	private String recordUserId;       //登记者ID
    /**
     * Not read by either display builder; it is reached only through getEventDetail,
     * getEventInsByName and toString.
     */
    private Map<String, String> eventDetail;    //事件详细
    /**
     * Source map for both display builders; each key is a plain field label, or a label plus
     * 修改前/修改后 holding before and after values of an edit.
     */
    private Map<String, String> eventZDetail;   //事件详细
    private Date logChangeTime;           //更新时间

    /**
     * Keys of every row map built by getEventDefList: NAME is the shown label, VALUE1 the value
     * (or the after value of an edit), VALUE2 the before value of an edit.
     */
    private final String DEFKEY_NAME = "DEF_NAME";
    private final String DEFKEY_VALUE1 = "DEF_VALUE1";
    private final String DEFKEY_VALUE2 = "DEF_VALUE2";
    /**
     * Placeholder labels in the app arrays that are never looked up in eventZDetail; they are
     * replaced by a computed event-time row or operator row.
     */
    private final String DEFNAME_EVENTTIME = "事件时间";
    private final String DEFNAME_OPERATER = "操作者";
    public final String DEFNAME_FROZEN_SEMEN = "冻精编号";

    /**
     * Builds "label:before -> after" from the edit key pair, e.g. label 牛舍 with before A and after
     * B gives "牛舍:A -> B"; returns an empty string unless both keys are present.
     */
    private String concatFileEditDef(String defName) {
        String defEdit = "";
        if (eventZDetail.containsKey(defName + "修改前") && eventZDetail.containsKey(defName + "修改后") ) {
            StringBuffer sbText = new StringBuffer();
            sbText.append(defName).append(":");
            String value1 = eventZDetail.get(defName + "修改前");
            String value2 = eventZDetail.get(defName + "修改后");
            defEdit = sbText.append(value1).append(" -> ").append(value2).toString();
        }
        return defEdit;
    }

    /**
     * Ordered labels for the summary string; the output follows this order, and a label prints
     * only if eventZDetail has it. 操作者 here is looked up as an ordinary map key, not replaced.
     */
    private String[] getEventDefArray() {
        switch(this.eventSummaryId){
            case "001" :
                return new String[]{
                        "来源","牛只来源","性别","入场日期","出生日期","当前牛舍","当前胎次","胎次","最近产犊",
                        "牛只品种","父系编号","母系编号","出生体重","备注","操作者"
                };
            case "002" :
                return new String[]{
                        "现象描述","备注","操作者"
                };
            case "003" :
                return new String[]{
                        "发情类型","冻精编号","冻精数量","备注","操作者"
                };
            case "004" :
                return new String[]{
                        "初检结果","妊检方式","备注","操作者"
                };
            case "005" :
                return new String[]{
                        "干奶类型","干奶原因","备注","操作者"
                };
            case "006" :
                return new String[]{
                        "生产方式","犊牛数量","分娩结果","备注","操作者","犊牛信息"
                };
            case "007" :
                return new String[]{
                        "淘汰原因","离场类别","离场原因","处理方式","牛只重量","出售单价","出售总额","出售对象","备注","操作者"
                };
            case "008" :
                return new String[]{
                        "转移原因","转入牛舍","备注","操作者"
                };
            case "012":
                return new String[]{
                        "评分","备注","操作者"
                };
            case "013":
                return new String[]{
                        "备注","操作者"
                };
            case "014":
                return new String[]{
                        "备注","操作者"
                };
            case "015":
                return new String[]{
                        "备注","操作者"
                };
            case "016":
                return new String[]{
                        "疾病类型","疾病","备注","操作者"
                };
            case "017":
                return new String[]{
                        "疾病类型","疾病","药品名称","用药方式","备注","操作者"
                };
            case "018":
                return new String[]{
                        "牛号", "性别","出生日期","来源","牛只来源","父系编号","母系编号","牛只品种",
                        "出生体重","繁育状态","泌乳状态","当前胎次","胎次","本胎配次","配次","牛舍",
                        "操作者"
                };
            case "019":
                return new String[]{
                        "禁配原因","备注","操作者"
                };
            case "020":
                return new String[]{
                        "备注","操作者"
                };
            case "021":
                return new String[]{
                        "流产原因","流产现象","备注","操作者"
                };
            case "022":
                return new String[]{
                        "备注","操作者"
                };
            case "023":
                return new String[]{
                        "保健内容","备注","操作者"
                };
            case "024":
                return new String[]{
                        "疾病类型","疾病","备注","操作者"
                };
            case "025":
                return new String[]{
                        "复检结果","妊检方式","备注","操作者"
                };
            case "026":
                return new String[]{
                        "更换牛号","备注","操作者"
                };
            case "027":
                return new String[]{
                        "备注","操作者"
                };
            case "028":
                return new String[]{
                        "备注","操作者"
                };
            case "029":
                return new String[]{
                        "去角方式","备注","操作者"
                };
            case "030":
                return new String[]{
                        "检疫类型","检疫结果","备注","操作者"
                };
            case "031":
                return new String[]{
                        "免疫疾病","疫苗名称","注射量","备注","操作者"
                };
            case "032":
                return new String[]{
                        "副乳个数","备注","操作者"
                };
            case "033":
                return new String[]{
                        "盲乳位置","备注","操作者"
                };
            case "034":
                return new String[]{
                        "体重","体高","备注","操作者"
                };
            case "999":
                return new String[]{
                        "例子","备注","操作者"
                };
        }
        // Any unlisted or unknown code still shows remark and operator if the map holds them.
        return new String[]{"备注","操作者"};
    }

    /**
     * Ordered labels for the row list. 事件时间 and 操作者 act as placeholders, so codes "001" and "018",
     * whose arrays lack both, never get time or operator rows, and the fallback array gives only
     * an operator row.
     */
    private String[] getEventDefArray4App() {
        switch(this.eventSummaryId) {
            case "001" :
                return new String[] {
                        "来源","牛只来源","性别","出生日期","入场日期","当前牛舍","当前胎次","胎次","最近产犊",
                        "父系编号","母系编号","牛只品种","出生体重","备注"
                };
            case "002" :
                return new String[] {
                        "事件时间","现象描述","操作者","备注"
                };
            case "003" :
                return new String[] {
                        "事件时间","发情类型","冻精编号","冻精数量","操作者","备注"
                };
            case "004" :
                return new String[] {
                        "事件时间","初检结果","妊检方式","操作者","备注"
                };
            case "005" :
                return new String[] {
                        "事件时间","干奶类型","干奶原因","操作者","备注"
                };
            case "006" :
                return new String[] {
                        "事件时间","生产方式","犊牛数量","分娩结果","操作者","备注","犊牛信息"
                };
            case "007" :
                return new String[] {
                        "事件时间","淘汰原因","离场类别","离场原因","处理方式","牛只重量","出售单价","出售总额","出售对象","操作者","备注"
                };
            case "008" :
                return new String[] {
                        "事件时间","转移原因","转入牛舍","操作者","备注"
                };
            case "012":
                return new String[] {
                        "事件时间","评分","操作者","备注"
                };
            case "013":
                return new String[] {
                        "事件时间","操作者","备注"
                };
            case "014":
                return new String[] {
                        "事件时间","操作者","备注"
                };
            case "015":
                return new String[] {
                        "事件时间","操作者","备注"
                };
            case "016":
                return new String[] {
                        "事件时间","疾病类型","疾病","备注","操作者"
                };
            case "017":
                return new String[] {
                        "事件时间","疾病类型","疾病","药品名称","用药方式","备注","操作者"
                };
            case "018":
                return new String[] {
                        "牛号", "出生日期","来源","牛只来源","性别","牛舍","牛只品种","母系编号","父系编号",
                        "繁育状态","泌乳状态","当前胎次","胎次","本胎配次","配次","出生体重"
                };
            case "019":
                return new String[] {
                        "事件时间","禁配原因","操作者","备注"
                };
            case "020":
                return new String[] {
                    "事件时间","操作者","备注"
                };
            case "021":
                return new String[] {
                    "事件时间","流产原因","流产现象","操作者","备注"
                };
            case "022":
                return new String[] {
                    "事件时间","操作者","备注"
                };
            case "023":
                return new String[] {
                    "事件时间","保健内容","操作者","备注"
                };
            case "024":
                return new String[] {
                    "事件时间","疾病类型","疾病","备注","操作者"
                };
            case "025":
                return new String[] {
                "事件时间","复检结果","妊检方式","操作者","备注"
                };
            case "026":
                return new String[] {
                    "事件时间","更换牛号","操作者","备注"
                };
            case "027":
                return new String[] {
                    "事件时间","操作者","备注"
                };
            case "028":
                return new String[] {
                    "事件时间","操作者","备注"
                };
            case "029":
                return new String[] {
                    "事件时间","去角方式","操作者","备注"
                };
            case "030":
                return new String[] {
                    "事件时间","检疫类型","检疫结果","操作者","备注"
                };
            case "031":
                return new String[] {
                    "事件时间","免疫疾病","疫苗名称","注射量","操作者","备注"
                };
            case "032":
                return new String[] {
                    "事件时间","副乳个数","操作者","备注"
                };
            case "033":
                return new String[] {
                    "事件时间","盲乳位置","操作者","备注"
                };
            case "034":
                return new String[] {"事件时间","体重","体高","操作者","备注"};
            case "999":
                return new String[] {"事件时间","例子","操作者","备注"};
        }
        return new String[] {"操作者","备注"};
    }

    /**
     * Label for the computed event-time row in getEventDefList; unlisted codes keep the generic
     * 事件时间.
     */
    private String getEventTimeName(){
        switch(this.eventSummaryId) {
            case "001" :
                return "建档日期";
            case "002" :
                return "发情时间";
            case "003" :
                return "配种时间";
            case "004" :
                return "初检日期";
            case "005" :
                return "干奶日期";
            case "006" :
                return "产犊日期";
            case "007" :
                return "离场日期";
            case "008" :
                return "转移日期";
            case "012":
                return "评分日期";
            case "013":
                return "操作日期";
            case "014":
                return "操作日期";
            case "015":
                return "断奶日期";
            case "016":
                return "发病日期";
            case "017":
                return "治疗日期";
            case "018":
                return "编辑日期";
            case "019":
                return "禁配日期";
            case "020":
                return "解禁日期";
            case "021":
                return "流产日期";
            case "022":
                return "日期";
            case "023":
                return "保健日期";
            case "024":
                return "治愈日期";
            case "025":
                return "复检日期";
            case "026":
                return "更换日期";
            case "027":
                return "日期";
            case "028":
                return "修蹄日期";
            case "029":
                return "去角日期";
            case "030":
                return "检疫日期";
            case "031":
                return "免疫日期";
            case "032":
                return "处理日期";
            case "033":
                return "发现日期";
            case "034":
                return "测定日期";
            case "999":
                return "日期";
        }
        return "事件时间";
    }

    /**
     * Adds hours and minutes only when hasTime is true, i.e. for codes "002" and "003"; every
     * other code shows the date alone.
     */
    private String getEventTimeString(){
        return hasTime()?DateUtils.formatDate(eventTime,"yyyy/MM/dd HH:mm"):DateUtils.formatDate(eventTime,"yyyy/MM/dd");
    }

    /**
     * Only codes 002, 006, 012, 016 and 017 get a specific operator label; every other code,
     * listed or not, yields 操作者.
     */
    private String getOperaterName() {
        switch(this.eventSummaryId) {
            case "002" :
                return "观察者";
            case "006":
                return "接产者";
            case "012":
                return "评分者";
            case "016":
                return "检查者";
            case "017":
                return "治疗者";
            case "019":
                return "操作者";
            case "020":
                return "操作者";
            case "021":
                return "操作者";
            case "999":
                return "操作者";
        }
        return "操作者";
    }

    /**
     * Row-map form of an edit: VALUE1 takes the after value and VALUE2 the before value. Returns
     * null when either key of the pair is missing.
     */
    private Map<String, String> makeFileEditDef(String defName) {
        Map<String, String> eventDef = null;
        if (eventZDetail.containsKey(defName + "修改前") && eventZDetail.containsKey(defName + "修改后") ) {
            eventDef = new HashMap<String, String>();
            eventDef.put(DEFKEY_NAME, defName);
            eventDef.put(DEFKEY_VALUE1, eventZDetail.get(defName + "修改后"));
            eventDef.put(DEFKEY_VALUE2, eventZDetail.get(defName + "修改前"));
        }
        return eventDef;
    }

    /**
     * Argument type EventInfo binds to compareTo(EventInfo), so this means a strictly later
     * eventTime, with no negation and no recordTime tie-break.
     */
    public boolean after(EventInfo e){
        return this.compareTo(e) > 0;
    }

    public boolean before(EventInfo e){
        return this.compareTo(e) < 0;
    }

    /**
     * A null argument counts as earlier (returns 1); otherwise full timestamps are compared in
     * ascending order, ignoring hasTime.
     */
    public int compareTo(EventInfo info) {
        return info == null? 1:this.eventTime.compareTo(info.getEventTime());
    }

    /**
     * The Comparable entry point used by sorting. It returns the negated natural order, so sorted
     * lists run newest first.
     */
    @Override
    public int compareTo(Object obj) {

        // An argument that is not an EventInfo leaves -1, which the final negation turns into 1.
        int result = -1;
        if (obj instanceof EventInfo) {
            EventInfo info = (EventInfo)obj;
            // Exact timestamps are compared only when both events are of a timed type ("002" or
            // "003"); otherwise each time goes through the day-only pattern and
            // DateUtils.string2Date, so a "003" event at 09:00 and a "005" event on the same day
            // compare equal here.
            if (this.hasTime() && info.hasTime()) {
                result = this.eventTime.compareTo(info.eventTime);
            }
            else {
                result = DateUtils.string2Date(DateUtils.formatDate(this.eventTime,"yyyy/MM/dd"))
                        .compareTo(DateUtils.string2Date(DateUtils.formatDate(info.eventTime,"yyyy/MM/dd")));
            }
            // Equal compared times fall back to recordTime, so two same-day events order by when
            // each was recorded.
            if (result == 0) {
                result = this.recordTime.compareTo(info.recordTime);
            }
        }
        // Negation: if a is later than b, the raw result is positive and the method returns
        // negative, which sorts a before b.
        return -result;
    }

    /**
     * Returns null when eventZDetail is null; otherwise one row map per matching label, in the
     * order of getEventDefArray4App, with labels absent from the map skipped.
     */
    public List<Map> getEventDefList() {
        if (this.eventZDetail == null) return null;
        List<Map> eventDefList = new ArrayList<Map>();
        String[] eventDefArray = this.getEventDefArray4App();

        // Type "018" has its own branch. It adds an operator row even when the name is empty, and
        // adds edit rows for labels that have only a before key.
        if (eventSummaryId.equals("018")) {
            for (String defName : eventDefArray) {
                if (DEFNAME_EVENTTIME.equals(defName)) {
                    Map<String, String> eventDef = new HashMap<String, String>();
                    eventDef.put(DEFKEY_NAME, getEventTimeName());
                    eventDef.put(DEFKEY_VALUE1, getEventTimeString());
                    eventDefList.add(eventDef);
                }
                else if (DEFNAME_OPERATER.equals(defName)) {
                    Map<String, String> eventDef = new HashMap<String, String>();
                    eventDef.put(DEFKEY_NAME, getOperaterName());
                    eventDef.put(DEFKEY_VALUE1, getEventOpName());
                    eventDefList.add(eventDef);
                }
                else if (this.eventZDetail.containsKey(defName)) {
                    Map<String, String> eventDef = new HashMap<String, String>();
                    eventDef.put(DEFKEY_NAME, defName);
                    eventDef.put(DEFKEY_VALUE1, this.eventZDetail.get(defName));
                    eventDefList.add(eventDef);
                }
                else if (this.eventZDetail.containsKey(defName + "修改前")) {
                    eventDefList.add(makeFileEditDef(defName));
                }
            }
        }
        else {
            for (String defName : eventDefArray) {
                if (DEFNAME_EVENTTIME.equals(defName)) {
                    Map<String, String> eventDef = new HashMap<String, String>();
                    eventDef.put(DEFKEY_NAME, getEventTimeName());
                    eventDef.put(DEFKEY_VALUE1, getEventTimeString());

                    eventDefList.add(eventDef);
                }
                else if (DEFNAME_OPERATER.equals(defName)) {
                    // Outside "018", the operator row is dropped when StringUtils.isEmpty reports
                    // the operator name empty.
                    if (!StringUtils.isEmpty(getEventOpName())) {
                        Map<String, String> eventDef = new HashMap<String, String>();
                        eventDef.put(DEFKEY_NAME, getOperaterName());
                        eventDef.put(DEFKEY_VALUE1, getEventOpName());
                        eventDefList.add(eventDef);
                    }
                }
                else if (this.eventZDetail.containsKey(defName)) {
                    Map<String, String> eventDef = new HashMap<String, String>();
                    eventDef.put(DEFKEY_NAME, defName);
                    eventDef.put(DEFKEY_VALUE1, this.eventZDetail.get(defName));
                    eventDefList.add(eventDef);
                }
            }
        }
        return eventDefList;
    }

    /**
     * Returns null when eventZDetail is null and an empty string when no label matches; otherwise
     * "label:value" segments in getEventDefArray order, e.g. "发情类型:X | 备注:Y" for code "003".
     */
    public String getEventDefStr() {
        if (this.eventZDetail == null) return null;

        // True until the first segment is written, so " | " goes only between segments, never
        // before the first.
        boolean yes = true;
        StringBuffer sbText = new StringBuffer();
        String[] eventDefArray = this.getEventDefArray();

        if (eventSummaryId.equals("018")) {
            for (String defName : eventDefArray) {
                if (this.eventZDetail.containsKey(defName)) {
                    if (yes) {
                        yes = false;
                    }
                    else {
                        sbText.append(" | ");
                    }
                    sbText.append(defName).append(":").append(this.eventZDetail.get(defName));
                }
                else if (this.eventZDetail.containsKey(defName + "修改前")) {
                    if (yes) {
                        yes = false;
                    }
                    else {
                        sbText.append(" | ");
                    }
                    sbText.append(concatFileEditDef(defName));
                }
            }
        }
        else {
            for (String defName : eventDefArray) {
                if (this.eventZDetail.containsKey(defName)) {
                    if (yes) {
                        yes = false;
                    }
                    else {
                        sbText.append(" | ");
                    }
                    sbText.append(defName).append(":").append(this.eventZDetail.get(defName));
                    // Units are added only outside "018" and only after values actually present,
                    // e.g. 体重 with value 500 becomes "体重:500kg".
                    if (defName.equals("出生体重") || defName.equals("牛只重量") || defName.equals("体重")) {
                        sbText.append("kg");
                    }
                    if (defName.equals("注射量")) {
                        sbText.append("ml");
                    }
                    if (defName.equals("体高")) {
                        sbText.append("cm");
                    }
                    if (defName.equals("出售单价")) {
                        sbText.append("元/斤");
                    }
                    if (defName.equals("出售总额")) {
                        sbText.append("元");
                    }
                }
            }
        }
        // Writes the full toString, including both detail maps, to standard output on every call.
        System.out.println(this.toString());
        return sbText.toString();
    }

    /**
     * A null eventDetail yields a fresh empty map each call, so puts into that returned map are
     * not kept on this object.
     */
    public Map<String, String> getEventDetail() {
        return this.eventDetail == null? new HashMap<String, String>():this.eventDetail;
    }

    public String getEventId() {
        return eventId;
    }

    /**
     * Null both when eventDetail is null and when the name is absent.
     */
    public String getEventInsByName(String name) {
        return this.eventDetail == null?null:this.eventDetail.get(name);
    }

    public String getEventOpName() {
        return eventOpName;
    }

    public String getEventSummaryId() {
        return eventSummaryId;
    }

    public String getEventSummaryName() {
        return eventSummaryName;
    }

    public Date getEventTime() {
        return eventTime;
    }

    /**
     * Uses the same two codes as hasTime, checked separately, so it matches getEventTimeString
     * only while the two code lists agree.
     */
    public String getEventTimeStr() {
        return ("002".equals(eventSummaryId) || "003".equals(eventSummaryId))?
                DateUtils.formatDate(eventTime,"yyyy/MM/dd HH:mm"):DateUtils.formatDate(eventTime,"yyyy/MM/dd");
    }

    /**
     * Returns the stored map itself, possibly null; changes to it change what both display
     * builders read.
     */
    public Map<String, String> getEventZDetail() {
        return eventZDetail;
    }

    public Date getLogChangeTime() {
        return logChangeTime;
    }

    public Date getRecordTime() {
        return recordTime;
    }

    public String getRecordUserId() {
        return recordUserId;
    }

    public String getRecorderName() {
        return recorderName;
    }

    /**
     * Only codes "003" and "002" count as having a clock time; this choice drives both time
     * formatting and the exact-versus-day comparison in compareTo(Object).
     */
    public boolean hasTime(){
        return "003".equals(eventSummaryId) || "002".equals(eventSummaryId);
    }

    public void setEventDetail(Map<String, String> eventDetail) {
        this.eventDetail = eventDetail;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventOpName(String eventOpName) {
        this.eventOpName = eventOpName;
    }

    public void setEventSummaryId(String eventSummaryId) {
        this.eventSummaryId = eventSummaryId;
    }

    public void setEventSummaryName(String eventSummaryName) {
        this.eventSummaryName = eventSummaryName;
    }

    public void setEventTime(Date eventTime) {
        this.eventTime = eventTime;
    }

    /**
     * Stores the caller's map reference directly, so later changes made by the caller show in this
     * object's output.
     */
    public void setEventZDetail(Map<String, String> eventZDetail) {
        this.eventZDetail = eventZDetail;
    }

    public void setLogChangeTime(Date logChangeTime) {
        this.logChangeTime = logChangeTime;
    }

    public void setRecordTime(Date recordTime) {
        this.recordTime = recordTime;
    }

    public void setRecordUserId(String recordUserId) {
        this.recordUserId = recordUserId;
    }

    public void setRecorderName(String recorderName) {
        this.recorderName = recorderName;
    }

    /**
     * Lists every field, including both detail maps, which getEventDefStr also prints to standard
     * output.
     */
    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append("EventInfo[")
                .append("eventId=")
                .append(eventId)
                .append(",eventTime=")
                .append(eventTime)
                .append(",eventSummaryId=")
                .append(eventSummaryId)
                .append(",eventSummaryName=")
                .append(eventSummaryName)
                .append(",eventOpName=")
                .append(eventOpName)
                .append(",logChangeTime=")
                .append(logChangeTime)
                .append(",recordUserId=")
                .append(recordUserId)
                .append(",recordTime=")
                .append(recordTime)
                .append(",eventDetail=")
                .append(eventDetail)
                .append(",eventZDetail=")
                .append(eventZDetail)
                .append(",recorderName=")
                .append(recorderName)
                .append("]");

        return builder.toString();
    }

}
