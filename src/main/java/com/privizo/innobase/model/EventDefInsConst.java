/*
 * Maps Chinese display labels for event detail items to code-type keys. Each constant stores a
 * code type and a label, and getCodeType looks a label up and returns its code type. Many labels
 * share one code type, such as the before and after labels for breeding status, so the lookup goes
 * from label to code type only. getNameList gives the labels in declaration order, and the
 * DEFNAME_DRY_TYPE text matches DRY_MILK_TYPE's label, so it can be passed to getCodeType.
 */
package com.privizo.innobase.model;

import java.util.ArrayList;
import java.util.List;

public enum EventDefInsConst {

	MOVE_REASON("MOVE_REASON_ID", "转移原因"),

	ESTROUS_CHARACTER("ESTROUS_CHARACTER_ID", "现象描述"),

	BREED_JUDGE("BREED_JUDGE_ID", "配种判断"),

	ESTROUS_TYPE("ESTROUS_TYPE_ID", "发情类型"),

	PREGNANCY_CHECK_MODE("PREGNANCY_CHECK_MODE_ID", "妊检方式"),

	PREGNANCY_CHECK_RESULTS("PREGNANCY_CHECK_RESULTS_ID", "初检结果"),

	REVIEW_CHECK_RESULTS("REVIEW_CHECK_RESULTS_ID", "复检结果"),

	DRY_MILK_TYPE("DRY_MILK_TYPE_ID", "干奶类型"),

	DRY_MILK_REASON("DRY_MILK_REASON_ID", "干奶原因"),

	CALVING_TYPE("CALVING_TYPE_ID", "生产方式"),

	CALVING_RESULTS("CALVING_RESULTS_ID", "分娩结果"),

	ABORTION_REASON("ABORTION_REASON_ID", "流产原因"),

	ABORTION_CHARACTER("ABORTION_CHARACTER_ID", "流产现象"),

	REASON_PROHIBITBREED("REASON_PROHIBITBREED", "禁配原因"),

	SYNC_OPTION("SYNC_OPT_ID", "操作"),

	HEALTH_CARE_OPTION("HEALTH_CARE_OPT_ID", "保健内容"),

	/**
	 * OUT_REASON_ID and OUT_REASON share the code type "OUT_REASON_ID" and differ only by label,
	 * so one code type can be reached under two labels.
	 */
	OUT_TYPE_ID("OUT_TYPE_ID", "离场类别"), OUT_REASON_ID("OUT_REASON_ID", "离场原因"), OUT_REASON("OUT_REASON_ID", "淘汰原因"), DEAL_TYPE(
			"DEAL_TYPE_ID", "处理方式"), MAKE_MODE("MAKE_MODE_ID", "操作方式"),

	CATTLE_SEX("CATTLE_SEX_ID", "性别"), CATTLE_SOURCE("CATTLE_SOURCE_ID", "来源"), CATTLE_SOURCE_OLD(
			"CATTLE_SOURCE_ID", "牛只来源"),

	BREED_ST("BREEDING_STATUS_ID", "繁育状态"), MILK_STATUS_ID("MILK_STATUS_ID", "泌乳状态"), CATTLE_VARIETIES(
			"CATTLE_VARIETIES", "牛只品种"), BREED_ST_BEFORE("BREEDING_STATUS_ID",
			"繁育状态修改前"), BREED_ST_AFTER("BREEDING_STATUS_ID", "繁育状态修改后"), MILK_STATUS_ID_BEFORE(
			"MILK_STATUS_ID", "泌乳状态修改前"), MILK_STATUS_ID_AFTER("MILK_STATUS_ID",
			"泌乳状态修改后"), CATTLE_SEX_BEFORE("CATTLE_SEX_ID", "性别修改前"), CATTLE_SEX_AFTER(
			"CATTLE_SEX_ID", "性别修改后"), CATTLE_VARIETIES_BEFORE(
			"CATTLE_VARIETIES", "牛只品种修改前"), CATTLE_VARIETIES_AFTER(
			"CATTLE_VARIETIES", "牛只品种修改后"), CATTLE_SOURCE_BEFORE_OLD(
			"CATTLE_SOURCE_ID", "牛只来源修改前"), CATTLE_SOURCE_AFTER_OLD(
			"CATTLE_SOURCE_ID", "牛只来源修改后"), CATTLE_SOURCE_BEFORE(
			"CATTLE_SOURCE_ID", "来源修改前"), CATTLE_SOURCE_AFTER(
			"CATTLE_SOURCE_ID", "来源修改后"),

	DISEASE_TYPE("DISEASE_TYPE", "疾病类型"), DISEASE_INFO("DISEASE_INFO", "疾病"), DISEASE_CHECK_RESULT_ID(
			"DISEASE_CHECK_RESULT_ID", "检查结果"), MEDICATION_METHOD_ID(
			"MEDICATION_METHOD_ID", "用药方式"),

	IMMUNE("DISEASE_INFO", "免疫疾病"),

	QUARANTINE_RESULT("QUARANTINE_RESULT", "检疫结果"), QUARANTINE_TYPE(
			"QUARANTINE_TYPE", "检疫类型"),

	CHAMFER_METHOD("CHAMFER_METHOD", "去角方式"),

	BLIND_MILK_LOCATION("BLIND_MILK_LOCATION", "盲乳位置"), FARM_STATUS(
			"FARM_STATUS_ID", "服务类型"), BARN_TYPE("BARN_TYPE", "牛舍类型");

	/**
	 * Scans values() in declaration order and returns the code type of the first constant whose
	 * label equals the trimmed argument, or null if none matches. Only the argument is trimmed: "
	 * 干奶类型 " matches DRY_MILK_TYPE and gives "DRY_MILK_TYPE_ID". A null argument throws
	 * NullPointerException at name.trim().
	 */
	public static String getCodeType(String name) {
		for (EventDefInsConst edic : EventDefInsConst.values()) {
			if (edic.getName().equals(name.trim())) {
				return edic.codeType;
			}
		}
		return null;
	}

	private String codeType;
	private String name;

	/**
	 * Fills both fields through the public setters, so construction and later changes go through
	 * the same code.
	 */
	EventDefInsConst(String codeType, String name) {
		this.setName(name);
		this.setCodeType(codeType);
	}

	public String getCodeType() {
		return codeType;
	}

	public String getName() {
		return name;
	}

	/**
	 * Enum constants are single shared instances, so calling this or setName changes the value for
	 * every caller in the JVM, and getCodeType and getNameList return the changed values.
	 */
	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Builds a new list on each call, with labels in declaration order; callers can change it
	 * without affecting the enum.
	 */
	public static List<String> getNameList() {
		List<String> list = new ArrayList<String>();
		EventDefInsConst[] edics = EventDefInsConst.values();
		for (EventDefInsConst item : edics) {
			list.add(item.getName());
		}
		return list;
	}

	/**
	 * 干奶类型
	 */
	public static final String DEFNAME_DRY_TYPE = "干奶类型";

	/**
	 * 冻精编号
	 */
	public static final String DEFNAME_FROZEN_SEMEN = "冻精编号";
}
