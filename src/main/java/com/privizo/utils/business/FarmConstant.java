/*
 * Holds the farm system's shared constants as public static final fields, with no methods and no
 * state that changes. It covers category keys such as "BARN_TYPE" that name a lookup list, the
 * short string codes valid inside each list, Chinese labels for display, four-digit farm parameter
 * codes and a few numbers. A code only means something together with its category, because values
 * like "01" and "99" recur across many groups. HEADER_IMG_URL is built at class initialization
 * from the file.separator system property, so with "/" it reads "dradevo/images/header/". The
 * literal String and int fields are compile-time constants that get inlined into callers, so
 * changing one needs those callers recompiled; that field and the boxed Integer are read at run
 * time instead.
 */
package com.privizo.utils.business;

/**
 * 系统常量表
 */
public class FarmConstant {
	/** 错误flg 未发生错误 */
	public static final int FLG_OFF = 0;
	/** 错误flg 发生错误 */
	public static final int FLG_ON = 1;
	/** 牧场信息参数缓存 */
	public static final String FARM_PARAM_CACHE = "farmParamMap";

	// 常量以CONST开始
	/* -------------------------询问事项区分-------------------------- */
	/** 排序配方专用牛舍区分 */
	public static final String[] CONST_SORT_RECIPE_BARN_TYPE = {
			"BARN_TYPE", "01" };
	/** 牛只性别区分 */
	public static final String CONST_CATTLE_SEX_ID = "CATTLE_SEX_ID";
	/** 牛只品种区分 */
	public static final String CONST_CATTLE_VARIETIES = "CATTLE_VARIETIES";
	/** 发情类型区分 */
	public static final String CONST_ESTROUS_TYPE_ID = "ESTROUS_TYPE_ID";
	/** 牛舍主要区分 */
	public static final String CONST_BARN_MAIN_TYPE = "BARN_MAIN_TYPE";
	/** 牛舍区分 */
	public static final String CONST_BARN_TYPE = "BARN_TYPE";
	/** 转移原因 */
	public static final String CONST_MOVE_REASON_ID = "MOVE_REASON_ID";
	/** 日历种类区分 */
	public static final String CONST_ALERT_TYPE_ID = "ALERT_TYPE_ID";
	/** 牛只生长阶段区分 */
	public static final String CONST_GROWTH_ST_ID = "GROWTH_ST_ID";
	/** 繁育状态区分 */
	public static final String CONST_BREEDING_STATUS_ID = "BREEDING_STATUS_ID";
	/** 乳牛产奶状态区分 */
	public static final String CONST_MILK_STATUS_ID = "MILK_STATUS_ID";
	/** 配种判定区分 */
	public static final String CONST_BREED_JUDGE_ID = "BREED_JUDGE_ID";
	/** 干奶类型区分 */
	public static final String CONST_DRY_MILK_TYPE_ID = "DRY_MILK_TYPE_ID";
	/** 干奶原因区分 */
	public static final String CONST_DRY_MILK_REASON_ID = "DRY_MILK_REASON_ID";
	/** 发情表征区分 */
	public static final String CONST_ESTROUS_CHARACTER_ID = "ESTROUS_CHARACTER_ID";
	/** 发情观察区分 */
	public static final String CONST_ESTROUS_MONITOR_ID = "ESTROUS_MONITOR_ID";
	/** 保健选项区分 */
	public static final String CONST_HEALTH_CARE_OPT_ID = "HEALTH_CARE_OPT_ID";
	/** 同期栏区分 */
	public static final String CONST_SYNC_OPT_ID = "SYNC_OPT_ID";
	/** 用药方式区分 */
	public static final String CONST_MEDICATION_METHOD_ID = "MEDICATION_METHOD_ID";
	/** 流产原因区分 */
	public static final String CONST_ABORTION_REASON_ID = "ABORTION_REASON_ID";
	/** 流产性状区分 */
	public static final String CONST_ABORTION_CHARACTER_ID = "ABORTION_CHARACTER_ID";
	/** 饲料类型区分 */
	public static final String CONST_FODDER_TYPE = "FODDER_TYPE";
	/** 犊牛体征区分 */
	public static final String CONST_CALVES_SIGNS_ID = "CALVES_SIGNS_ID";
	/** 犊牛不留养原因区分 */
	public static final String CONST_CALF_NOTKEEP_REASON_ID = "CALF_NOTKEEP_REASON_ID";
	/** 犊牛处理方式区分 */
	public static final String CONST_CALF_TREATMENT_ID = "CALF_TREATMENT_ID";
	/** 用户职务区分 */
	public static final String CONST_USER_JOB_ID = "USER_JOB_ID";
	/** 用户业务权限区分 */
	public static final String CONST_USER_PERMISSION_ID = "USER_PERMISSION_ID";
	/** 用户性别区分 */
	public static final String CONST_USER_SEX_ID = "USER_SEX_ID";
	/** 牛只来源区分 */
	public static final String CONST_CATTLE_SOURCE_ID = "CATTLE_SOURCE_ID";
	/** 产犊类型区分 */
	public static final String CONST_CALVING_TYPE_ID = "CALVING_TYPE_ID";
	/** 产犊结果区分 */
	public static final String CONST_CALVING_RESULTS_ID = "CALVING_RESULTS_ID";
	/** 牛只状态区分 */
	public static final String CONST_CATTLE_STATUS_ID = "CATTLE_STATUS_ID";
	/** 断尾方式区分 */
	public static final String CONST_CHAMFER_METHOD = "CHAMFER_METHOD";
	/** 消息区分 */
	public static final String CONST_MSG_TYPE = "MSG_TYPE";
	/** 消息展示区分 */
	public static final String CONST_MSG_SHOW_TYPE = "MSG_SHOW_TYPE";
	/** 疾病类别区分 */
	public static final String CONST_DISEASE_TYPE = "DISEASE_TYPE";
	/** 疾病检查结果区分 */
	public static final String CONST_DISEASE_CHECK_RESULT_ID = "DISEASE_CHECK_RESULT_ID";
	/** 怀孕检查方式区分 */
	public static final String CONST_PREGNANCY_CHECK_MODE_ID = "PREGNANCY_CHECK_MODE_ID";
	/** 怀孕检查结果区分 */
	public static final String CONST_PREGNANCY_CHECK_RESULTS_ID = "PREGNANCY_CHECK_RESULTS_ID";
	/** 怀孕检查结果类型区分 */
	public static final String CONST_PREGNANCY_CHECK_RESULTS_TYPE_ID = "PREGNANCY_CHECK_RESULTS_TYPE_ID";
	/** 配额类型区分 */
	public static final String CONST_QUOTA_TYPE_ID = "QUOTA_TYPE_ID";
	/** 检疫结果区分 */
	public static final String CONST_QUARANTINE_RESULT = "QUARANTINE_RESULT";
	/** 检疫疾病区分 */
	public static final String CONST_QUARANTINE_TYPE = "QUARANTINE_TYPE";
	/** 事件概要区分 */
	public static final String CONST_EVENT_SUMMARY_ID = "EVENT_SUMMARY_ID";
	/** 事件种别区分 */
	public static final String CONST_EVENT_TYPE = "EVENT_TYPE_ID";
	/** 牧场状态区分 */
	public static final String CONST_FARM_STATUS_ID = "FARM_STATUS_ID";
	/** 牛只出场类型区分 */
	public static final String CONST_OUT_TYPE_ID = "OUT_TYPE_ID";
	/** 牛只出场原因区分 */
	public static final String CONST_OUT_REASON_ID = "OUT_REASON_ID";
	/** 精液种公牛区分 */
	public static final String CONST_SEMEN_CATTLE_TYPE = "SEMEN_CATTLE_TYPE";
	/** 精液类型区分 */
	public static final String CONST_SEMEN_TYPE = "SEMEN_TYPE";
	/** 牛只处理方式区分 */
	public static final String DEAL_TYPE_ID = "DEAL_TYPE_ID";
	/** 禁配原因 */
	public static final String CONST_REASON_PROHIBITBREED = "REASON_PROHIBITBREED";
	/** 事件删除原因 */
	public static final String CONST_REASON_EVENT_DEL = "REASON_EVENT_DEL";
	/** 盲乳位置区分 */
	public static final String CONST_BLIND_MILK_LOCATION = "BLIND_MILK_LOCATION";

	/** H5页面URL区分 */
	public static final String CONST_H5_URL_ID = "H5_URL_ID";

	/*----------------------日历区分-------------------*/
	/** 发情日历种类区分 */
	public static final String ALERT_TYPE_OESTRUS = "001";
	/** 配种日历种类区分 */
	public static final String ALERT_TYPE_BREEDING = "002";
	/** 检查日历种类区分 */
	public static final String ALERT_TYPE_EXAM = "003";
	/** 干奶日历种类区分 */
	public static final String ALERT_TYPE_DRY = "004";
	/** 产期计划日历种类区分 */
	public static final String ALERT_TYPE_PERIOD = "005";
	/** 产犊计划日历种类区分 */
	public static final String ALERT_TYPE_CALVING = "006";
	/** 康复计划日历种类区分 */
	public static final String ALERT_TYPE_RECOVERY = "007";

	/*----------------------事件种别区分-------------------*/
	/** 事件种别:开始 */
	public static final String EVENT_TYPE_001 = "001";
	/** 事件种别:配种 */
	public static final String EVENT_TYPE_002 = "002";
	/** 事件种别:关闭 */
	public static final String EVENT_TYPE_003 = "003";
	/** 事件种别:其他 */
	public static final String EVENT_TYPE_999 = "999";

	/*----------------------事件类型区分-------------------*/
	/** 事件类型:建档 */
	public static final String EVENT_SUMMARY_FILING = "001";
	/** 事件类型:发情 */
	public static final String EVENT_SUMMARY_OESTRUS = "002";
	/** 事件类型:配种 */
	public static final String EVENT_SUMMARY_BREEDING = "003";
	/** 事件类型:检查 */
	public static final String EVENT_SUMMARY_EXAM = "004";
	/** 事件类型:干奶 */
	public static final String EVENT_SUMMARY_DRY = "005";
	/** 事件类型:产犊 */
	public static final String EVENT_SUMMARY_CALVING = "006";
	/** 事件类型:淘汰 */
	public static final String EVENT_SUMMARY_ELIMINATE = "007";
	/** 事件类型:转移 */
	public static final String EVENT_SUMMARY_SHIFT = "008";
	/** 事件类型:个人提醒 */
	public static final String EVENT_SUMMARY_PERSONAL = "009";
	/** 事件类型:牧场服务 */
	public static final String EVENT_SUMMARY_FARM = "010";
	/** 事件类型:商品奶销售 */
	public static final String EVENT_SUMMARY_MILK = "011";
	/** 事件类型:体况评分 */
	public static final String EVENT_SUMMARY_SCORE = "012";
	/** 事件类型:产前围产 */
	public static final String EVENT_SUMMARY_PERIOD = "013";
	/** 事件类型:结束产后围产 */
	public static final String EVENT_SUMMARY_RECOVERY = "014";
	/** 事件类型:犊牛断奶 */
	public static final String EVENT_SUMMARY_WEANING = "015";
	/** 事件类型:发病 */
	public static final String EVENT_SUMMARY_DISEASE = "016";
	/** 事件类型:治疗 */
	public static final String EVENT_SUMMARY_CURE = "017";
	/** 事件类型:档案编辑 */
	public static final String EVENT_SUMMARY_FILEEDIT = "018";
	/** 事件类型:增加配种禁止 */
	public static final String EVENT_SUMMARY_PROHIBITBREED = "019";
	/** 事件类型:解除配种禁止 */
	public static final String EVENT_SUMMARY_DISPROHIBIT = "020";
	/** 事件类型:流产 */
	public static final String EVENT_SUMMARY_ABORTION = "021";
	/** 事件类型:PG */
	public static final String EVENT_SUMMARY_PG = "022";
	/** 事件类型:保健 */
	public static final String EVENT_SUMMARY_HEALTHCARE = "023";
	/** 事件类型:治愈 */
	public static final String EVENT_SUMMARY_HEALING = "024";
	/** 事件类型:复检 */
	public static final String EVENT_SUMMARY_REVIEW = "025";
	/** 事件类型:更换牛号 */
	public static final String EVENT_SUMMARY_CHANGENO = "026";
	/** 事件类型:GnRH */
	public static final String EVENT_SUMMARY_GNRH = "027";
	/** 事件类型:削蹄 */
	public static final String EVENT_SUMMARY_SHOEING = "028";
	/** 事件类型:断尾 */
	public static final String EVENT_SUMMARY_CHAMFER = "029";
	/** 事件类型:检疫 */
	public static final String EVENT_SUMMARY_QUARANTINE = "030";
	/** 事件类型:防疫 */
	public static final String EVENT_SUMMARY_IMMUNE = "031";
	/** 事件类型:多乳 */
	public static final String EVENT_SUMMARY_EXCESS_BREAST = "032";
	/** 事件类型:盲乳 */
	public static final String EVENT_SUMMARY_BLIND_MILK = "033";
	/** 事件类型:测径 */
	public static final String EVENT_SUMMARY_AUXOMETRY = "034";
	/** 事件类型:其他 */
	public static final String EVENT_SUMMARY_XXXXXXXX = "999";
	
	/*----------------------op事件种别区分-------------------*/
	/** op事件种别区分 */
	public static final String OP_EVENT_TYPE = "OP_EVENT_TYPE_ID";
	/**
	 * Codes in the list keyed by OP_EVENT_TYPE ("OP_EVENT_TYPE_ID"). They repeat the values of
	 * EVENT_TYPE_001 to EVENT_TYPE_003 but belong to a different category key. A stored "001" must
	 * therefore be read against the key it was saved under; comparing the code alone cannot tell
	 * an op event type from an event type.
	 */
	public static final String OP_EVENT_TYPE_001 = "001";
	/**
	 * Like every code here it is a string, so leading zeros matter: "002".equals("2") is false. A
	 * number parsed from input must be formatted back to three digits before it is compared with
	 * this constant.
	 */
	public static final String OP_EVENT_TYPE_002 = "002";
	/**
	 * Third op event code, "003". The three op codes are consecutive, so a check for "001" to
	 * "003" covers every op event type declared in this class.
	 */
	public static final String OP_EVENT_TYPE_003 = "003";
	
	/*-------------------------事件名区分-------------------*/
	/** 个人提醒 */
	public static final String STR_PERSONAL = "个人提醒";
	/** 牧场服务 */
	public static final String STR_FARM = "牧场服务";
	/** 商品奶销售 */
	public static final String STR_MILK = "商品奶销售";
	/** 体况评分 */
	public static final String STR_SCORE = "体况评分";
	/** 产前围产 */
	public static final String STR_PERIOD = "产前围产";
	/** 结束产后围产 */
	public static final String STR_RECOVERY = "结束产后围产";
	/** 犊牛断奶 */
	public static final String STR_WEANING = "犊牛断奶";
	/** 发病 */
	public static final String STR_DISEASE = "发病";
	/** 治疗 */
	public static final String STR_CURE = "治疗";
	/** 档案编辑 */
	public static final String STR_EDITFILE = "档案编辑";
	/** 增加配种禁止 */
	public static final String STR_PROHIBITBREED = "禁配";
	/** 解除配种禁止 */
	public static final String STR_DISPROHIBIT = "解禁";
	/** 流产 */
	public static final String STR_ABORTION = "流产";
	/** PG */
	public static final String STR_PG = "PG";
	/** 保健 */
	public static final String STR_HEALTHCARE = "保健";
	/** 治愈 */
	public static final String STR_HEALING = "治愈";
	/** 更换牛号 */
	public static final String STR_CHANGENO = "更换牛号";
	/** 复检 */
	public static final String STR_REVIEW = "复检";
	/** 复检结果 */
	public static final String STR_REVIEW_RESULT = "复检结果";
	/** 发情 */
	public static final String STR_OESTRUS = "发情";
	/** GnRH */
	public static final String STR_GNRH = "GnRH";
	/** 干奶 */
	public static final String STR_DRY = "干奶";
	/** 配种 */
	public static final String STR_BREEDING = "配种";
	/** 产犊 */
	public static final String STR_CALVING = "产犊";
	/** 建档 */
	public static final String STR_FILING = "牛只建档";
	/** 转出牛舍 */
	public static final String STR_BARNFROM = "转出牛舍";
	/** 转入牛舍 */
	public static final String STR_BARNTO = "转入牛舍";
	/** 当前牛舍ID */
	public static final String STR_BARN_ID = "当前牛舍ID";
	/** 转出牛舍ID */
	public static final String STR_BARNFROM_ID = "转出牛舍ID";
	/** 转入牛舍ID */
	public static final String STR_BARNTO_ID = "转入牛舍ID";
	/** 初检 */
	public static final String STR_EXAM = "初检";
	/** 初检结果 */
	public static final String STR_EXAM_RESULT = "初检结果";
	/** 牛只转移 */
	public static final String STR_SHIFT = "牛只转移";
	/** 牛号 */
	public static final String STR_CATTLE_NO = "牛号";
	/** 离场 */
	public static final String STR_ELIMINATE = "离场";
	/** 完善信息 */
	public static final String STR_INFO_PERFECT = "完善信息";
	/** 建档时录入的最近产犊 */
	public static final String STR_COMMENT_CURRENT_CAVLED = "建档时录入的最近产犊";

	/*-------------------------事件UI显示区分-------------------*/
	/** 泌乳状态 */
	public static final String SHOW_MILK_ST = "泌乳状态";
	/** 健康状态 */
	public static final String SHOW_HEALTH_ST = "健康状态";

	/*-------------------------断尾方式区分-------------------*/
	/** 软膏 */
	public static final String CHAMFER_METHOD_UNGUENT = "01";
	/** 烙铁 */
	public static final String CHAMFER_METHOD_SOLDERING_IRON = "02";
	/** 锯 */
	public static final String CHAMFER_METHOD_SAW = "03";
	/** 其它 */
	public static final String CHAMFER_METHOD_OTHER = "99";

	/*-------------------------性别区分-------------------*/
	/** 牛只性别(母) */
	public static final String CATTLE_SEX_FEMALE = "01";
	/** 牛只性别(公) */
	public static final String CATTLE_SEX_MALE = "02";

	/*-------------------------精液种公牛区分-------------------*/
	/** 西门塔尔 */
	public static final String SEMEN_CATTLE_TYPE_01 = "01";
	/** 荷斯坦 */
	public static final String SEMEN_CATTLE_TYPE_02 = "02";
	/** 安格斯 */
	public static final String SEMEN_CATTLE_TYPE_03 = "03";
	/** 和牛 */
	public static final String SEMEN_CATTLE_TYPE_04 = "04";
	/** 海福特 */
	public static final String SEMEN_CATTLE_TYPE_05 = "05";
	/** 利木赞 */
	public static final String SEMEN_CATTLE_TYPE_06 = "06";
	/** 夏洛来 */
	public static final String SEMEN_CATTLE_TYPE_07 = "07";
	/** 短角类 */
	public static final String SEMEN_CATTLE_TYPE_08 = "08";
	/** 其它 */
	public static final String SEMEN_CATTLE_TYPE_OTHER = "99";

	/*-------------------------精液类型区分-------------------*/
	/** 普通精液 */
	public static final String SEMEN_TYPE_NORMAL = "01";
	/** 性控精液 */
	public static final String SEMEN_TYPE_SEXCONTROL = "02";

	/*-------------------------牛只品种区分-------------------*/
	/** 黄牛 */
	public static final String CATTLE_VARIETIES_001 = "001";
	/** 杂交牛 */
	public static final String CATTLE_VARIETIES_002 = "002";
	/** 乳牛 */
	public static final String CATTLE_VARIETIES_003 = "003";
	/** 水牛 */
	public static final String CATTLE_VARIETIES_004 = "004";
	/** 其它 */
	public static final String CATTLE_VARIETIES_OTHER = "999";

	/*-------------------------牛只状态(包括生产线状态)-------------------*/
	/** 在场 */
	public static final String CATTLE_ST_EFFECTIVE = "01";
	/** 淘汰(离场) */
	public static final String CATTLE_ST_ELIMINATED = "02";

	/*-------------------------牛只来源区分-------------------*/
	/** 购入 */
	public static final String CATTLE_SOURCE_BUY = "01";
	/** 本场出生 */
	public static final String CATTLE_SOURCE_BIRTH = "02";

	/*-------------------------饲料类型区分-------------------*/
	/** 粗饲料 */
	public static final String FODDER_TYPE_ROUGHAGE = "01";
	/** 浓缩饲料 */
	public static final String FODDER_TYPE_CONCENTRATE = "02";
	/** 预混料 */
	public static final String FODDER_TYPE_MINERAL = "03";
	/** 辅助饲料 */
	public static final String FODDER_TYPE_AUXILIARY = "04";
	/** 其它 */
	public static final String FODDER_TYPE_OTHER = "99";

	/*-------------------------犊牛处理方式区分-------------------*/
	/** 留养 */
	public static final String CALF_TREATMENT_KEEP = "01";
	/** 离场 */
	public static final String CALF_TREATMENT_NOTKEEP = "02";

	/*-------------------------犊牛不留养原因区分-------------------*/
	/** 死胎 */
	public static final String CALF_NOTKEEP_REASON_STILLBIRTH = "01";
	/** 畸形 */
	public static final String CALF_NOTKEEP_REASON_DEFORMITY = "02";
	/** 体弱 */
	public static final String CALF_NOTKEEP_REASON_WEAK = "03";
	/** 死亡 */
	public static final String CALF_NOTKEEP_REASON_DEATH = "04";
	/** 其他 */
	public static final String CALF_NOTKEEP_REASON_OTHER = "99";

	/*-------------------------犊牛体征区分-------------------*/
	/** 正常 */
	public static final String CALVES_SIGNS_NORMAL = "01";
	/** 畸形 */
	public static final String CALVES_SIGNS_DEFORMITY = "02";
	/** 死亡 */
	public static final String CALVES_SIGNS_DEATH = "03";
	/** 异常 */
	public static final String CALVES_SIGNS_ABNORMAL = "04";
	/** 死胎 */
	public static final String CALVES_SIGNS_STILLBIRTH = "05";
	/** 体弱 */
	public static final String CALVES_SIGNS_WEAK = "06";
	/** 公犊 */
	public static final String CALVES_SIGNS_MALECALF = "07";
	/** 其他 */
	public static final String CALVES_SIGNS_OTHER = "99";

	/*-------------------------产犊类型区分-------------------*/
	/** 自产 */
	public static final String CALVING_TYPE_SELF = "01";
	/** 接产 */
	public static final String CALVING_TYPE_DELIVER = "02";
	/** 助产 */
	public static final String CALVING_TYPE_MIDWIFERY = "03";

	/*-------------------------产犊结果区分-------------------*/
	/** 正常 */
	public static final String CALVING_RESULTS_NORMAL = "01";
	/** 异常 */
	public static final String CALVING_RESULTS_ABNORMAL = "02";
	
	/*-------------------------消息处理方式区分-------------------*/
	/** 消息区分(业务消息) */
	public static final String MSG_TYPE_BUSINESS = "03";
	/** 消息区分(事件消息) */
	public static final String MSG_TYPE_EVENT = "02";
	/** 消息区分(系统消息)  */
	public static final String MSG_TYPE_SYSTEM = "01";
	/** 消息区分(服务消息)  */
	public static final String MSG_TYPE_SERVICE = "XX";
	/** 消息区分 (文字跳转) */
	public static final String MSG_SHOW_TYPE_TEXT = "01";
	/** 消息区分 (H5页面跳转)  */
	public static final String MSG_SHOW_TYPE_H5 = "02";
	/** 消息区分(banner展示) */
	public static final String MSG_SHOW_TYPE_BANNER = "03";
	/** 消息区分(其他) */
	public static final String MSG_TYPE_OTHER = "99";
	/** 消息区分 (其他) */
	public static final String MSG_SHOW_TYPE_OTHER = "99";

	/*-------------------------繁育状态区分-------------------*/
	public static final String BREED_ST_NOT_BREEDING = "01";
	/**
	 * Breeding status codes under CONST_BREEDING_STATUS_ID run "01" to "10" with no gaps. A status
	 * is paired with its label by the matching name suffix, here STR_BREED_ST_BREEDING ("已配未检"),
	 * not by position, because the labels further down are declared in a different order and some
	 * repeat text.
	 */
	public static final String BREED_ST_BREEDING = "02";
	/**
	 * Its label STR_BREED_ST_PREGNANCY has the same text, "怀孕", as STR_PREGNANT. Both render the
	 * same, so displayed text alone cannot show which constant produced it.
	 */
	public static final String BREED_ST_PREGNANCY = "03";
	/**
	 * Dry-milk breeding status "04" equals MILK_ST_DRY_ABNORMAL as a string, but the two belong to
	 * different categories. A breeding status must never be compared with a milk status, even
	 * where the strings match.
	 */
	public static final String BREED_ST_DRYMILK = "04";
	/**
	 * Perinatal status "05". MOVE_REASON_STARTPRENATAL is "02" and MOVE_TYPE_STARTPRENATAL is the
	 * int 3. Those describe a move, not this status, and none of the three values can stand in for
	 * another.
	 */
	public static final String BREED_ST_PERINATAL = "05";
	/**
	 * Calved status "06", labelled STR_BREED_ST_CALVED ("新产"). EVENT_SUMMARY_CALVING is the
	 * three-character "006", so a value copied from an event field into a status field will not
	 * equal this code even though the digits look alike.
	 */
	public static final String BREED_ST_CALVED = "06";
	/**
	 * Its label STR_BREED_ST_ABORTION has the same text as STR_ABORTION, the abortion event name.
	 * PREGNANCY_CHECK_RESULTS_ABORTION is "03" and EVENT_SUMMARY_ABORTION is "021", so the same
	 * outcome has a different code in each category.
	 */
	public static final String BREED_ST_ABORTION = "07";
	/**
	 * Status "08" is labelled by STR_BREED_ST_NO ("无"), the same text as STR_MILK_ST_NO. A "无" on
	 * screen can come from either the breeding status or the milk status.
	 */
	public static final String BREED_ST_NO = "08";
	/**
	 * Status "09" is labelled by STR_BREED_ST_NO_CHECK ("未孕"), which is not the same string as
	 * STR_NOTPREGNANT ("未怀孕"). Code that matches on display text must use the exact label it
	 * wrote.
	 */
	public static final String BREED_ST_NO_CHECK = "09";
	/**
	 * Prohibited-breeding status "10" is the highest code in this list. Its label
	 * STR_BREED_ST_PROHIBIT equals STR_PROHIBITBREED ("禁配"). Every code in the list is two
	 * characters wide, so sorting them as strings gives numeric order: "02" sorts before "10". A
	 * one-character code would break that order.
	 */
	public static final String BREED_ST_PROHIBIT = "10";

	/** 无生产状态 */
	public static final String MILK_ST_NONE = "01";
	/** 泌乳牛 */
	public static final String MILK_ST_LACTATION = "02";
	/** 正常干奶 */
	public static final String MILK_ST_DRY_NORMAL = "03";
	/** 异常干奶 */
	public static final String MILK_ST_DRY_ABNORMAL = "04";

	/*-------------------------干奶类型区分-------------------*/
	/** 正常干奶 */
	public static final String DRY_MILK_TYPE_ID_NORMAL = "01";
	/** 异常干奶 */
	public static final String DRY_MILK_TYPE_ID_ABNORMAL = "02";

	/*-------------------------出场类型区分-------------------*/
	/** 淘汰 */
	public static final String OUT_TYPE_ELIMINATE = "01";
	/** 死亡 */
	public static final String OUT_TYPE_DEATH = "02";
	/** 转移 */
	public static final String OUT_TYPE_TRANSFER = "03";
	/** 公犊 */
	public static final String OUT_TYPE_MALECALF = "04";
	/** 其他 */
	public static final String OUT_TYPE_OTHER = "99";

	/*-------------------------移动类型区分-------------------*/
	/** 犊牛->小牛 */
	public static final int MOVE_TYPE_CALf2SB = 1;
	/** 小牛-->后备牛 */
	public static final int MOVE_TYPE_SB2LB = 2;
	/** 开始产前围产 */
	public static final int MOVE_TYPE_STARTPRENATAL = 3;

	/*-------------------------转移原因区分-------------------*/
	/** 饲养 */
	public static final String MOVE_REASON_FEEDING = "01";
	/** 开始产前围产 */
	public static final String MOVE_REASON_STARTPRENATAL = "02";
	/** 结束产后围产 */
	public static final String MOVE_REASON_ENDPOSTPARTUM = "03";
	/** 疾病治愈 */
	public static final String MOVE_REASON_DISEASECURE = "04";
	/** 准备淘汰 */
	public static final String MOVE_REASON_FORELIMINATE = "05";
	/** 牛舍错误 */
	public static final String MOVE_REASON_WRONGBARN = "06";
	/** 其他 */
	public static final String MOVE_REASON_OTHER = "07";
	/** 干奶 */
	public static final String MOVE_REASON_DRYMILK = "08";
	/** 断奶 */
	public static final String MOVE_REASON_WEANING = "09";
	/** 产犊 */
	public static final String MOVE_REASON_CALVING = "10";
	/** 发病 */
	public static final String MOVE_REASON_DISEASE = "11";
	/** 治愈 */
	public static final String MOVE_REASON_HEALING = "12";

	/*-------------------------出场原因区分-------------------*/
	/** 低产 */
	public static final String OUT_REASON_LOWOUTPUT = "02";
	/** 公犊 */
	public static final String OUT_REASON_MALECALF = "03";
	/** 出场原因:死亡 */
	public static final String OUT_REASON_DEATH = "04";
	/** 出场原因:产科病 */
	public static final String OUT_REASON_OBSTETRIC_DISEASES = "05";
	/** 出场原因:乳房炎 */
	public static final String OUT_REASON_MASTITIS = "06";
	/** 出场原因:代谢病 */
	public static final String OUT_REASON_METABOLICDISEASE = "07";
	/** 出场原因:肢蹄病 */
	public static final String OUT_REASON_LIMBDISEASE = "08";
	/** 出场原因:老龄 */
	public static final String OUT_REASON_OVERAGE = "01";
	/** 出场原因:其他 */
	public static final String OUT_REASON_OTHER = "99";
	/** 出场原因:传染病 */
	public static final String OUT_REASON_DISEASES = "11";
	/** 出场原因:不孕 */
	public static final String OUT_REASON_INGERTILITY = "12";
	/** 出场原因:意外 */
	public static final String OUT_REASON_ACCIDENT = "13";

	/*-------------------------流产原因区分-------------------*/
	/** 流产原因:疾病 */
	public static final String ABORTION_REASON_DISEASE = "01";
	/** 流产原因:物理损伤 */
	public static final String ABORTION_REASON_PHYSICALDAMAGE = "02";
	/** 流产原因:药物 */
	public static final String ABORTION_REASON_MEDICINE = "03";
	/** 流产原因:其他 */
	public static final String ABORTION_REASON_OTHER = "99";

	/*-------------------------流产性状区分-------------------*/
	/** 流产性状:胚胎液化 */
	public static final String ABORTION_CHARACTER_01 = "01";
	/** 流产性状:死胎 */
	public static final String ABORTION_CHARACTER_02 = "02";
	/** 流产性状:木乃伊胎儿 */
	public static final String ABORTION_CHARACTER_03 = "03";
	/** 流产性状:浸纸样皮肤 */
	public static final String ABORTION_CHARACTER_04 = "04";
	/** 流产性状:胎儿自溶 */
	public static final String ABORTION_CHARACTER_05 = "05";
	/** 流产性状:其他 */
	public static final String ABORTION_CHARACTER_99 = "99";

	/*-------------------------发情类型区分-------------------*/
	/** 自然发情 */
	public static final String ESTROUS_TYPE_NATURE = "01";
	/** 同期发情 */
	public static final String ESTROUS_TYPE_SYNCHRON = "02";

	/*-------------------------表征区分-------------------*/
	/** 表征:爬跨 */
	public static final String ESTROUS_CHARACTER_CLIMB = "03";
	/** 表征:特征化 */
	public static final String ESTROUS_CHARACTER_CHARACTERIZATION = "02";
	/** 表征:活跃 */
	public static final String ESTROUS_CHARACTER_ACTIVITY = "01";
	/** 表征:异常接触 */
	public static final String ESTROUS_CHARACTER_ABNORMALTOUCH = "04";

	/*-------------------------发情观察区分-------------------*/
	/** 发情观察:发情 */
	public static final String ESTROUS_MONITOR_INHEAT = "01";
	/** 发情观察:未发情 */
	public static final String ESTROUS_MONITOR_NOTHEAT = "02";

	/*-------------------------配种判定区分-------------------*/
	/** 判定：不适合配种 */
	public static final String BREED_JUDGE_NOBREED = "01";
	/** 判定：适合配种 */
	public static final String BREED_JUDGE_DOBREED = "02";

	// 同期栏区分
	/** 同期栏：PG */
	public static final String SYNC_OPT_PG = "01";
	/** 同期栏：GNRH */
	public static final String SYNC_OPT_GNRH = "02";
	/** 同期栏：配种 */
	public static final String SYNC_OPT_BREED = "11";

	// 干奶原因区分
	public static final String DRY_MILK_REASON_01 = "01";
	/**
	 * Dry milk reason codes under CONST_DRY_MILK_REASON_ID, continuing from DRY_MILK_REASON_01.
	 * This class gives them no labels, so the names say nothing beyond the number each one holds.
	 */
	public static final String DRY_MILK_REASON_02 = "02";
	public static final String DRY_MILK_REASON_03 = "03";
	public static final String DRY_MILK_REASON_04 = "04";
	public static final String DRY_MILK_REASON_05 = "05";
	/**
	 * Reasons "01" to "10" are consecutive. A range check on the two-digit strings from "01" to
	 * "10" works, because equal width keeps string order the same as numeric order.
	 */
	public static final String DRY_MILK_REASON_06 = "06";
	public static final String DRY_MILK_REASON_07 = "07";
	public static final String DRY_MILK_REASON_08 = "08";
	public static final String DRY_MILK_REASON_09 = "09";
	public static final String DRY_MILK_REASON_10 = "10";
	/**
	 * The catch-all uses "99" rather than the next number, "11". Several lists do this, such as
	 * CHAMFER_METHOD_OTHER and FODDER_TYPE_OTHER. MOVE_REASON_OTHER ("07"), BARN_TYPE_OTHER ("14")
	 * and DEAL_TYPE_OTHER ("03") use ordinary numbers, so code must not assume "99" means other in
	 * every list.
	 */
	public static final String DRY_MILK_REASON_OTHER = "99";

	// 保健选项区分
	public static final String HEALTH_CARE_OPT_001 = "001";
	/**
	 * Health care option codes under CONST_HEALTH_CARE_OPT_ID are three characters wide, like the
	 * event summary codes. A two-digit "01" never equals "001", so input must be padded to three
	 * characters before it is compared.
	 */
	public static final String HEALTH_CARE_OPT_002 = "002";
	public static final String HEALTH_CARE_OPT_003 = "003";
	public static final String HEALTH_CARE_OPT_004 = "004";
	public static final String HEALTH_CARE_OPT_005 = "005";
	/**
	 * Options "001" to "008" are consecutive. Adding one means taking "009" so the catch-all "999"
	 * stays last in string order.
	 */
	public static final String HEALTH_CARE_OPT_006 = "006";
	public static final String HEALTH_CARE_OPT_007 = "007";
	public static final String HEALTH_CARE_OPT_008 = "008";
	/**
	 * The catch-all health care option is "999", the three-digit form of "99". With "001" to "008"
	 * the list holds nine options.
	 */
	public static final String HEALTH_CARE_OPT_OTHER = "999";

	/*-------------------------用药方式区分-------------------*/
	/** 灌注 */
	public static final String MEDICATION_METHOD_INFUSION = "01";
	/** 口服 */
	public static final String MEDICATION_METHOD_ORAL = "02";
	/** 肌肉注射 */
	public static final String MEDICATION_METHOD_INTRAMUSCULAR_INJECTION = "03";
	/** 皮下注射 */
	public static final String MEDICATION_METHOD_SKIN_POP = "04";
	/** 外用 */
	public static final String MEDICATION_METHOD_EXTERNAL = "05";

	/*-------------------------牛舍区分-------------------*/
	/** 牛舍：犊牛 */
	public static final String BARN_TYPE_CALVES = "01";
	/** 牛舍：小牛 */
	public static final String BARN_TYPE_SBCATTLE = "02";
	/** 牛舍：后备牛 */
	public static final String BARN_TYPE_LBCATTLE = "03";
	/** 牛舍：幼牛后备 */
	public static final String BARN_TYPE_YOUNG = "04";
	/** 牛舍：早期奶牛 */
	public static final String BARN_TYPE_MILK_EARLY = "05";
	/** 牛舍：晚期奶牛 */
	public static final String BARN_TYPE_MILK_LATE = "06";
	/** 牛舍：干奶牛 */
	public static final String BARN_TYPE_DRY_MILK = "07";
	/** 牛舍：围产牛 */
	public static final String BARN_TYPE_PERINATAL = "08";
	/** 牛舍：新产牛 */
	public static final String BARN_TYPE_NEW_CALVING = "09";
	/** 牛舍：产后 */
	public static final String BARN_TYPE_AGTERINATAL = "10";
	/** 牛舍：病牛 */
	public static final String BARN_TYPE_SICK = "11";
	/** 牛舍：隔离 */
	public static final String BARN_TYPE_SEGREGATE = "12";
	/** 牛舍：肥牛 */
	public static final String BARN_TYPE_FATBULL = "13";
	/** 牛舍：其他 */
	public static final String BARN_TYPE_OTHER = "14";
	/** 牛舍：断奶犊牛 */
	public static final String BARN_TYPE_WEANCALVES = "15";
	/** 牛舍：成母中期*/
	public static final String BARN_TYPE_MILK_MIDDLE = "16";

	/*-------------------------牛舍主要区分-------------------*/
	/** 正常饲养 */
	public static final String BARN_MAIN_TYPE_01 = "01";
	/** 异常饲养 */
	public static final String BARN_MAIN_TYPE_02 = "02";
	/** 离场 */
	public static final String BARN_MAIN_TYPE_99 = "99";
	/*-------------------------配额类型区分-------------------*/
	/** 配种配额 */
	public static final String QUOTA_TYPE_BREED = "01";
	/** 保健配额 */
	public static final String QUOTA_TYPE_HEALTH = "02";
	/** 其他配额 */
	public static final String QUOTA_TYPE_OTHER = "99";

	/*-------------------------牛只生长阶段区分-------------------*/
	/** 犊牛 */
	public static final String GROWTH_ST_CALVES = "01";
	/**  小牛 */
	public static final String GROWTH_ST_SBCATTLE = "02";
	/**  后备牛 */
	public static final String GROWTH_ST_LBCATTLE = "03";
	/**  幼牛后备牛  */
	public static final String GROWTH_ST_YOUNG = "04";
	/**  母牛  */
	public static final String GROWTH_ST_COW = "05";
	/**  断奶犊牛  */
	public static final String GROWTH_ST_WEANEDCALVE = "06";

	/*--------------------------疾病类别区分------------------*/
	public static final String DISEASE_TYPE_01 = "001";
	/**
	 * Disease category codes under CONST_DISEASE_TYPE. The names carry two-digit suffixes but the
	 * values have three digits: DISEASE_TYPE_02 is "002". Use the constants rather than building a
	 * value from the name suffix.
	 */
	public static final String DISEASE_TYPE_02 = "002";
	public static final String DISEASE_TYPE_03 = "003";
	public static final String DISEASE_TYPE_04 = "004";
	public static final String DISEASE_TYPE_05 = "005";
	/**
	 * "005" continues the run from "001" to "008". Equal width keeps string order the same as
	 * numeric order within this list.
	 */
	public static final String DISEASE_TYPE_06 = "006";
	public static final String DISEASE_TYPE_07 = "007";
	public static final String DISEASE_TYPE_08 = "008";
	/**
	 * DISEASE_TYPE_99 holds "999", not "99". Code that formats a catch-all in the two-digit
	 * pattern of most lists would not match it.
	 */
	public static final String DISEASE_TYPE_99 = "999";

	/*--------------------------疾病检查结果区分------------------*/
	/** 有病 */
	public static final String DISEASE_CHECK_RESULT_SICK = "01";
	/** 无病 */
	public static final String DISEASE_CHECK_RESULT_NOTSICK = "02";
	/** 治愈 */
	public static final String DISEASE_CHECK_RESULT_CURED = "03";

	/*--------------------------怀孕检查方式区分------------------*/
	/** 触摸 */
	public static final String PREGNANCY_CHECK_MODE_TOUCH = "01";
	/** 血检 */
	public static final String PREGNANCY_CHECK_MODE_BLOODTEST = "02";
	/** B超 */
	public static final String PREGNANCY_CHECK_MODE_BULTRASOUND = "03";
	/** 其他 */
	public static final String PREGNANCY_CHECK_MODE_OTHER = "04";

	/*--------------------------怀孕检查结果区分------------------*/
	/** 怀孕 */
	public static final String PREGNANCY_CHECK_RESULTS_PREGNANT = "01";
	/** 未怀孕 */
	public static final String PREGNANCY_CHECK_RESULTS_NOTPREGNANT = "02";
	/** 流产 */
	public static final String PREGNANCY_CHECK_RESULTS_ABORTION = "03";

	/*--------------------------怀孕检查结果类型区分------------------*/
	/** 初检怀孕 */
	public static final String PREGNANCY_CHECK_RESULTS_TYPE_INIT_PREGNANT = "01";
	/** 初检未怀孕 */
	public static final String PREGNANCY_CHECK_RESULTS_TYPE_INIT_NOTPREGNANT = "02";
	/** 复检怀孕 */
	public static final String PREGNANCY_CHECK_RESULTS_TYPE_REVIEW_PREGNANT = "03";
	/** 复检未怀孕 */
	public static final String PREGNANCY_CHECK_RESULTS_TYPE_REVIEW_NOTPREGNANT = "04";

	/*--------------------------复检结果区分------------------*/
	/** 有犊 */
	public static final String REVIEW_CHECK_RESULTS_HASCALVE = "01";
	/** 无犊 */
	public static final String REVIEW_CHECK_RESULTS_NOCALVE = "02";

	/*--------------------------检疫区分------------------*/
	/** 检疫结果：阴性 */
	public static final String QUARANTINE_TYPE_FEMININE = "01";
	/** 检疫结果：阳性 */
	public static final String QUARANTINE_TYPE_MASCULINE = "02";
	/** 检疫疾病：布病 */
	public static final String QUARANTINE_TYPE_BRUCELLOSIS = "01";
	/** 检疫疾病：结核 */
	public static final String QUARANTINE_TYPE_TUBERCULOSIS = "02";
	/** 检疫疾病：副结核 */
	public static final String QUARANTINE_TYPE_PERITUBERCULOSIS = "03";
	/** 检疫疾病：口蹄疫 */
	public static final String QUARANTINE_TYPE_APHTHA = "04";
	/** 检疫疾病：IBR */
	public static final String QUARANTINE_TYPE_IBR = "05";
	/** 检疫疾病：BVD */
	public static final String QUARANTINE_TYPE_BVD = "06";

	/*--------------------------事件删除原因区分------------------*/
	/** 录入错误 */
	public static final String REASON_EVENT_DEL_WRONGINPUT = "01";
	/** 选项错误 */
	public static final String REASON_EVENT_DEL_WRONGOPTION = "02";
	/** 数据错误 */
	public static final String REASON_EVENT_DEL_WRONGDATA = "03";
	/** 系统故障 */
	public static final String REASON_EVENT_DEL_BUG = "04";
	/** 其他 */
	public static final String REASON_EVENT_DEL_OTHER = "99";

	/*--------------------------禁配原因区分------------------*/
	/** 疾病 */
	public static final String REASON_PROHIBITBREED_SICK = "01";
	/** 损伤 */
	public static final String REASON_PROHIBITBREED_DAMAGE = "02";
	/** 淘汰 */
	public static final String REASON_PROHIBITBREED_ELIMINATE = "03";
	/** 其他 */
	public static final String REASON_PROHIBITBREED_OTHER = "99";

	/*--------------------------盲乳位置区分------------------*/
	/** 左前 */
	public static final String BLIND_MILK_LOCATION_LF = "01";
	/** 左后 */
	public static final String BLIND_MILK_LOCATION_LB = "02";
	/** 右前 */
	public static final String BLIND_MILK_LOCATION_RF = "03";
	/** 右后 */
	public static final String BLIND_MILK_LOCATION_RB = "04";

	/*--------------------------用户性别区分------------------*/
	/** 男性 */
	public static final String USER_SEX_MALE = "01";
	/** 女性 */
	public static final String USER_SEX_FEMALE = "02";

	/*--------------------------用户业务权限区分------------------*/
	/** 用户 */
	public static final String USER_PERMISSION_USER = "01";
	/** 老板 */
	public static final String USER_PERMISSION_BOSS = "02";
	/** 云管家 */
	public static final String USER_PERMISSION_CLOUDMANAGER = "03";
	
	/** 管理员 */
	public static final String USER_PERMISSION_admin= "04";

	/*--------------------------用户职务区分------------------*/
	public static final String USER_JOB_BOSS = "01";
	/**
	 * User job codes under CONST_USER_JOB_ID, separate from the permission list. USER_JOB_BOSS is
	 * "01" but USER_PERMISSION_BOSS is "02", so a user's job field and permission field cannot be
	 * checked against the same constant.
	 */
	public static final String USER_JOB_DIRECTOR = "02";
	public static final String USER_JOB_BREED = "03";
	/**
	 * Job "04". Note that USER_PERMISSION_admin is also "04"; the equal strings mean nothing
	 * across the two categories.
	 */
	public static final String USER_JOB_VET = "04";
	public static final String USER_JOB_FEED = "05";
	/**
	 * Job codes jump from "05" to "99". A loop that counts up numerically from "01" would need to
	 * reach 99 to cover this entry.
	 */
	public static final String USER_JOB_OTHER = "99";

	/*--------------------------牛只处理方式区分------------------*/
	/** 销售 */
	public static final String DEAL_TYPE_SELL = "01";
	/** 深埋或无害化处理 */
	public static final String DEAL_TYPE_BURY = "02";
	/** 其他 */
	public static final String DEAL_TYPE_OTHER = "03";

	/*--------------------------牧场参数区分------------------*/
	public static final String FARM_PRE_PREGNANCY = "0001";
	/**
	 * Farm parameter codes are four-digit strings from "0001" to "0039", each number used once,
	 * placeholders included. Besides CATTLE_LABEL_REVIEW they are the only four-character codes
	 * here, so as text they never equal a two- or three-digit lookup code.
	 */
	public static final String FARM_ABORTION = "0002";
	public static final String FARM_PREMATURE = "0003";
	/**
	 * FARM_FIRST_OESTRUS ("0004") and FARM_FIRST_OESTRUS_MONTH ("0011") are separate parameters
	 * with separate codes. Reading one in place of the other is not caught by the type system,
	 * because both are plain strings.
	 */
	public static final String FARM_FIRST_OESTRUS = "0004";
	public static final String FARM_OESTRUS = "0005";
	public static final String FARM_ATIRE_BREED = "0006";
	public static final String FARM_TWO_BREED = "0007";
	/**
	 * First breeding has three parameters, by day ("0008"), month ("0009") and weight ("0010").
	 * Each is looked up independently, so a caller must choose the one that matches the unit it
	 * handles.
	 */
	public static final String FARM_FIRST_BREED_DAY = "0008";
	public static final String FARM_FIRST_BREED_MONTH = "0009";
	public static final String FARM_FIRST_BREED_WEIGHT = "0010";
	public static final String FARM_FIRST_OESTRUS_MONTH = "0011";
	public static final String FARM_BIRTH_AFTER_OESTRUS = "0012";
	public static final String FARM_CALVE_ABLACT = "0013";
	public static final String FARM_OESTRUS_CYCLE = "0014";
	/**
	 * FARM_MAX_MILK ("0015"), FARM_HIGHPRO_CATTLE ("0016") and FARM_HIGHPRO_CATTLE_BREED ("0021")
	 * are distinct codes even though two share a name prefix. A prefix match on constant names
	 * would confuse them.
	 */
	public static final String FARM_MAX_MILK = "0015";
	public static final String FARM_HIGHPRO_CATTLE = "0016";
	public static final String FARM_DRY_MILK = "0017";
	public static final String FARM_PRE_PERINATAL = "0018";
	public static final String FARM_PRE_BIRTH = "0019";
	/**
	 * FARM_AFTER_PERINATAL is the String "0020", while FARM_AFTER_PERINATAL_20DAY further down is
	 * the Integer 20. They are different types, so equals between them is false, and neither can
	 * replace the other.
	 */
	public static final String FARM_AFTER_PERINATAL = "0020";
	public static final String FARM_HIGHPRO_CATTLE_BREED = "0021";
	public static final String FARM_GESTATION_DIGNOSE = "0022";
	public static final String FARM_GESTATION_CHECK = "0023";
	public static final String FARM_CALVE_DETERM = "0024";
	public static final String FARM_SMALL_BRED_CATTLE = "0025";
	public static final String FARM_GREAT_BRED_CATTLE = "0026";
	public static final String FARM_LACTATION = "0027";
	/**
	 * "0028" to "0031" are named only by their number. They keep the sequence unbroken, so
	 * FARM_ALERT_NOPREGNANCY_RESERVE stays at "0032". Giving a new parameter one of these values
	 * would make two names share a code.
	 */
	public static final String FARM_DUMMY_0028 = "0028";
	public static final String FARM_DUMMY_0029 = "0029";
	public static final String FARM_DUMMY_0030 = "0030";
	public static final String FARM_DUMMY_0031 = "0031";
	/**
	 * Four alert parameters take "0032" to "0035". Each name describes a different no-pregnancy or
	 * no-breeding situation and holds its own code.
	 */
	public static final String FARM_ALERT_NOPREGNANCY_RESERVE = "0032";
	public static final String FARM_ALERT_NOPREGNANCY_MULTIPLEBREED = "0033";
	public static final String FARM_ALERT_NOBREEDAFTERBIRTH = "0034";
	public static final String FARM_ALERT_NOPREGNANCY_AFTERBIRTH = "0035";
	/**
	 * Review-day parameters 1 to 4 take the consecutive codes "0036" to "0039"; the suffix n maps
	 * to "0035" plus n. For example, FARM_REVIEW_DAYS_3 is "0038".
	 */
	public static final String FARM_REVIEW_DAYS_1 = "0036";
	public static final String FARM_REVIEW_DAYS_2 = "0037";
	public static final String FARM_REVIEW_DAYS_3 = "0038";
	public static final String FARM_REVIEW_DAYS_4 = "0039";
	
	/** 牛只基本信息 */
	public static final String SHOW_TITLE_BREED_NO= "配次";
	/**
	 * Field titles for a cattle record begin with SHOW_TITLE_BREED_NO ("配次"). This title, "繁育状态",
	 * heads the values labelled by the STR_BREED_ST_ constants below.
	 */
	public static final String SHOW_TITLE_BREED_ST= "繁育状态";
	
	/**
	 * These titles are display text only and carry no code. Logic that branches on them ties
	 * behaviour to the Chinese wording.
	 */
	public static final String SHOW_TITLE_VARIETY = "品种";
	public static final String SHOW_TITLE_SOURCE = "来源";
	public static final String SHOW_TITLE_SEX = "性别";
	public static final String SHOW_TITLE_BIRTHDAY = "出生日期";
	public static final String SHOW_TITLE_BIRTH_WEIGHT = "出生体重";
	/**
	 * SHOW_TITLE_CATTLEODATE titles the entry date, separate from SHOW_TITLE_BIRTHDAY. Bought
	 * cattle (CATTLE_SOURCE_BUY) and home-born cattle (CATTLE_SOURCE_BIRTH) can therefore show
	 * both dates under different headings.
	 */
	public static final String SHOW_TITLE_CATTLEODATE = "入场日期";
	public static final String SHOW_TITLE_BARN = "当前牛舍";
	public static final String SHOW_TITLE_PATERNAL = "父系";
	public static final String SHOW_TITLE_MATERNAL = "母系";
	/**
	 * Age has three titles: years, months and days. A view that shows age picks one of these three
	 * constants to match the unit it has computed.
	 */
	public static final String SHOW_TITLE_AGE_YEAR = "年龄";
	public static final String SHOW_TITLE_AGE_MONTH = "月龄";
	public static final String SHOW_TITLE_AGE_DAY = "日龄";
	/**
	 * "胎次" (calving number) differs from SHOW_TITLE_BREED_NO ("配次") by one character. Copying one
	 * in place of the other changes the meaning of the field shown.
	 */
	public static final String SHOW_TITLE_CALVING_NO = "胎次";
	
	/**
	 * SHOW_TITLE_NEXT_CALVE is the only forward-looking title. The SHOW_TITLE_CURRENT_ titles that
	 * follow all begin with "最近" and head the latest past event of each kind.
	 */
	public static final String SHOW_TITLE_NEXT_CALVE = "预计产犊";
	public static final String SHOW_TITLE_CURRENT_SHIFT = "最近转移";
	public static final String SHOW_TITLE_CURRENT_CALVED = "最近产犊";
	public static final String SHOW_TITLE_CURRENT_BREED = "最近配种";
	/**
	 * "最近妊检" heads the latest pregnancy check of either stage, while STR_EXAM ("初检") and
	 * STR_REVIEW ("复检") name the individual stages.
	 */
	public static final String SHOW_TITLE_CURRENT_EXAM = "最近妊检";
	public static final String SHOW_TITLE_CURRENT_DRY = "最近干奶";
	public static final String SHOW_TITLE_CURRENT_ABORTION = "最近流产";
	public static final String SHOW_TITLE_CURRENT_DISEASE = "最近发病";
	public static final String SHOW_TITLE_CURRENT_CURE = "最近治疗";
	/**
	 * SHOW_TITLE_DISEASE ("在治疾病") heads diseases still under treatment. SHOW_TITLE_CURRENT_DISEASE
	 * ("最近发病") heads the latest onset; the two strings differ, so they title different values.
	 */
	public static final String SHOW_TITLE_DISEASE = "在治疾病";
	/**
	 * "生长状态" heads the growth stage, whose codes are the GROWTH_ST_ values "01" to "06" under
	 * CONST_GROWTH_ST_ID.
	 */
	public static final String SHOW_TITLE_GROWTH_ST = "生长状态";
	
	/*-------------------------状态显示文字-----------------------*/
	public static final String STR_PREGNANT = "怀孕";
	/**
	 * STR_NOTPREGNANT ("未怀孕") is a different string from STR_BREED_ST_NO_CHECK ("未孕"), so they are
	 * not interchangeable in comparisons.
	 */
	public static final String STR_NOTPREGNANT = "未怀孕";
	/**
	 * "同期" is the display word for synchronised oestrus, whose code is ESTROUS_TYPE_SYNCHRON
	 * ("02"). It is shown under the STR_ESTROUS_TYPE title.
	 */
	public static final String STR_SYNCHRON = "同期";
	public static final String STR_BREED_ST_ABORTION = "流产";
	public static final String STR_BREED_ST_NO_CHECK = "未孕";
	/**
	 * STR_BREED_ST_NOT_BREEDING ("待配") labels BREED_ST_NOT_BREEDING ("01"). Labels follow code
	 * names by suffix, so this one belongs to the first status code.
	 */
	public static final String STR_BREED_ST_NOT_BREEDING = "待配";
	/**
	 * "已配未检" labels BREED_ST_BREEDING ("02"). It is the only breeding label that is not also used
	 * as an event or check name here.
	 */
	public static final String STR_BREED_ST_BREEDING = "已配未检";
	public static final String STR_BREED_ST_PREGNANCY = "怀孕";
	/**
	 * "新产" labels BREED_ST_CALVED ("06"). It differs from STR_CALVING ("产犊"), the event name, so
	 * the status and the event read differently on screen.
	 */
	public static final String STR_BREED_ST_CALVED = "新产";
	public static final String STR_BREED_ST_PROHIBIT = "禁配";
	/**
	 * STR_BREED_ST_NO and STR_MILK_ST_NO below are both "无". Mapping from code to label works, but
	 * mapping back from "无" cannot tell which status it came from.
	 */
	public static final String STR_BREED_ST_NO = "无";
	/**
	 * STR_MILK_ST_LACTATION labels MILK_ST_LACTATION ("02"). STR_MILK_ST_DRY is a single label
	 * covering both MILK_ST_DRY_NORMAL ("03") and MILK_ST_DRY_ABNORMAL ("04").
	 */
	public static final String STR_MILK_ST_LACTATION = "泌乳";
	/**
	 * "干奶" is also the text of STR_DRY, the dry-milk event name. Status and event therefore read
	 * the same on screen.
	 */
	public static final String STR_MILK_ST_DRY = "干奶";
	public static final String STR_MILK_ST_NO = "无";
	/**
	 * Title for the dry type, whose codes are DRY_MILK_TYPE_ID_NORMAL ("01") and
	 * DRY_MILK_TYPE_ID_ABNORMAL ("02") under CONST_DRY_MILK_TYPE_ID.
	 */
	public static final String STR_DRY_TYPE = "干奶类型";
	/**
	 * Title for the oestrus type, whose values are ESTROUS_TYPE_NATURE ("01") and
	 * ESTROUS_TYPE_SYNCHRON ("02"). The second is shown with STR_SYNCHRON.
	 */
	public static final String STR_ESTROUS_TYPE = "发情类型";
	
	/** 产后围产天数 */
	public static final Integer FARM_AFTER_PERINATAL_20DAY = 20;
	/*--------------------------牧场状态区分------------------*/
	/** 服务中 */
	public static final String FARM_STATUS_INSERVICE = "01";
	/** 停止服务 */
	public static final String FARM_STATUS_ENDSERVICE = "02";
	/** 欠费 */
	public static final String FARM_STATUS_ARREARS = "03";
	/** 试用 */
	public static final String FARM_STATUS_TRIAL = "04";
	
	/**
	 * Android端最小日期
	 */
	public static final long MIN_DATE_ANDROID = -28800000L;
	
	/*-----------------系统消息处理结果-----------------------*/
	/** 阅读标记：文字 */
	public static final int USERMSG_READFLG_TEXT = 1;
	/** 阅读标记：H5画面 */
	public static final int USERMSG_READFLG_H5 = 2;
	
	/*--------------------------H5页面-------------------------*/
	/** H5页面:牧场详细介绍*/
	public static final String H5_URL_COMP_INTRODUCTION = "01";
	/** H5页面:功能详细介绍*/
	public static final String H5_URL_FUNC_INTRODUCTION = "02";
	/** H5页面:常见问答*/
	public static final String H5_URL_FAQ = "03";
	
	/**
	 * CATTLE_LABEL_REVIEW holds "2004", four digits wide like the farm parameters but outside
	 * their "0001" to "0039" range, so it never equals one of them.
	 */
	public static final String CATTLE_LABEL_REVIEW = "2004";
	
	/*--------------------------获取图像路径-------------------------*/
	public static final String HEADER_IMG_URL = "dradevo" + System.getProperty("file.separator")
			+ "images" + System.getProperty("file.separator") + "header"
			+ System.getProperty("file.separator");
	
}
