/*
 * Gathers disease types and diseases from ConstService and DiseaseService into lists, code tables
 * and maps for display. Disease types come from the DISEASE_TYPE constants, and a type's diseases
 * come from DiseaseService, with a null or empty type switching to findList. Both
 * getDiseaseListInfo methods return a map with the keys diseaseTypeList and diseaseListMap, the
 * latter mapping each type code to its diseases. One covers every type plus a synthetic
 * common-disease type; the other covers only the types and diseases a given cattle already has.
 */
package com.privizo.utils.business;

import com.privizo.innobase.model.CattleDiseaseInfo;
import com.privizo.innobase.model.Const;
import com.privizo.innobase.model.DiseaseInfo;
import com.privizo.innobase.service.CattleService;
import com.privizo.innobase.service.ConstService;
import com.privizo.innobase.service.DiseaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 疾病信息的common info util。
 * 
 */
public class DiseaseCommonInfo {
	private ConstService constSerivce;
	private DiseaseService diseaseService;

	public DiseaseCommonInfo(ConstService constSerivce,
			DiseaseService diseaseService) {
		this.constSerivce = constSerivce;
		this.diseaseService = diseaseService;
	}

	public List<DiseaseInfo> getDiseaseList() {
		return getDiseaseListByType(null);
	}

	/**
	 * A null or empty type means no filter, and the full list comes from findList.
	 */
	public List<DiseaseInfo> getDiseaseListByType(String diseaseType) {
		if (diseaseType == null || "".equals(diseaseType)) {
			return diseaseService.findList();
		}

		return diseaseService.findListByType(diseaseType);
	}

	/**
	 * 查询所有类型的疾病信息，包括：<br/>
	 * <ul>
	 * <li>常见疾病</li>
	 * <li>自定义疾病类别</li>
	 * </ul>
	 */
	public Map<String, Object> getDiseaseListInfo() {
		Map<String, Object> diseasesInfoMap = new HashMap<String, Object>();

		List<Const> diseaseTypeList = new ArrayList<Const>();
		// This synthetic type with code 000 goes first, so the common-disease group leads the type
		// list. It is not a DISEASE_TYPE constant.
		Const commonDiseaseType = new Const();
		commonDiseaseType.setCodeId("000");
		commonDiseaseType
				.setCodeCaption("常见病");
		diseaseTypeList.add(commonDiseaseType);

		List<Const> diseaseTypeConst = getDiseaseTypeList();
		diseaseTypeList.addAll(diseaseTypeConst);
		diseasesInfoMap.put("diseaseTypeList", diseaseTypeList);

		/* for disease list */
		Map<String, List<DiseaseInfo>> diseaseMap = new HashMap<String, List<DiseaseInfo>>();
		List<DiseaseInfo> commonDiseaseList = new ArrayList<DiseaseInfo>();

		// The loop also queries type 000 itself. Every disease flagged isCommon, from any type, is
		// gathered into commonDiseaseList.
		for (Const diseaseType : diseaseTypeList) {
			List<DiseaseInfo> diseaseList = getDiseaseListByType(diseaseType
					.getCodeId());
			for (DiseaseInfo disease : diseaseList) {
				if (disease.isCommon()) {
					commonDiseaseList.add(disease);
				}
			}

			diseaseMap.put(diseaseType.getCodeId(), diseaseList);
		}
		// Replaces the list the loop stored under 000 with the gathered common diseases, so this
		// put must stay after the loop.
		diseaseMap.put("000",
				commonDiseaseList);

		/* 放入方法返回信息 */
		diseasesInfoMap.put("diseaseListMap", diseaseMap);

		return diseasesInfoMap;
	}

	/**
	 * 查询牛只已有疾病所属的疾病类型及对应的疾病信息。
	 */
	public Map<String, Object> getDiseaseListInfo(
			CattleService cattleService,
			String cattleId) {
		Map<String, Object> diseasesInfoMap = new HashMap<String, Object>();

		final List<Const> diseaseTypeConst = getDiseaseTypeList();
		final List<CattleDiseaseInfo> cattleDiseaseList = new CattleCommonInfo(
				cattleId, cattleService).getDiseaseList();

		Map<String, List<String>> typeNCodeMap = new HashMap<String, List<String>>();
		// Groups the cattle's disease codes by disease type. A repeated code is added again, but
		// later steps only check membership.
		for (CattleDiseaseInfo cDisease : cattleDiseaseList) {
			if (typeNCodeMap.containsKey(cDisease.getDiseaseType())) {
				typeNCodeMap.get(cDisease.getDiseaseType()).add(
						cDisease.getDiseaseCode());
			} else {
				List<String> codes = new ArrayList<String>();
				codes.add(cDisease.getDiseaseCode());
				typeNCodeMap.put(cDisease.getDiseaseType(), codes);
			}
		}

		/* for disease type list */
		List<Const> diseaseTypeList = new ArrayList<Const>();
		// Keeps the DISEASE_TYPE constants in service order, limited to types the cattle has.
		// Disease types on the cattle that are not DISEASE_TYPE constants are left out.
		for (Const diseaseType : diseaseTypeConst) {
			if (typeNCodeMap.containsKey(diseaseType.getCodeId())) {
				diseaseTypeList.add(diseaseType);
			}
		}

		/* for disease list */
		Map<String, List<DiseaseInfo>> diseaseMap = new HashMap<String, List<DiseaseInfo>>();
		for (Const diseaseType : diseaseTypeList) {
			if (typeNCodeMap.containsKey(diseaseType.getCodeId())) {
				List<DiseaseInfo> diseaseList = getDiseaseListByType(diseaseType
						.getCodeId());
				List<DiseaseInfo> singleDiseaseList = new ArrayList<DiseaseInfo>();
				// Narrows the type's full disease list to the codes recorded for this cattle. A
				// code with no matching DiseaseInfo does not appear.
				for (DiseaseInfo disease : diseaseList) {
					if (typeNCodeMap.get(diseaseType.getCodeId())
							.contains(disease.getDiseaseCode())) {
						singleDiseaseList.add(disease);
					}
				}

				diseaseMap.put(diseaseType.getCodeId(), singleDiseaseList);
			}
		}

		/* method return */
		diseasesInfoMap.put("diseaseTypeList", diseaseTypeList);
		diseasesInfoMap.put("diseaseListMap", diseaseMap);

		return diseasesInfoMap;
	}

	/**
	 * A null or empty code returns null without calling the service.
	 */
	public String getDiseaseNameByCode(String diseaseCode) {
		if (diseaseCode == null || "".equals(diseaseCode)) {
			return null;
		}

		final DiseaseInfo disease = diseaseService
				.findDiseaseInfoByCode(diseaseCode);
		return disease == null ? null : disease.getDiseaseName();
	}

	public List<Const> getDiseaseTypeList() {
		return constSerivce.findConstListByType("DISEASE_TYPE");
	}

	public String getDiseaseTypeNameByCode(String diseaseTypeCode) {
		final Const diseaseTypeConst = constSerivce.findConstByTypeNCode(
				"DISEASE_TYPE", diseaseTypeCode);
		return diseaseTypeConst == null ? null : diseaseTypeConst
				.getCodeCaption();
	}

	/**
	 * Returns null, not an empty array, when no types exist. Each row holds the code id, then the
	 * caption.
	 */
	public String[][] getDiseaseTypes() {
		List<Const> diseaseTypes = getDiseaseTypeList();

		if (diseaseTypes == null || diseaseTypes.size() == 0) {
			return null;
		}

		String[][] result = new String[diseaseTypes.size()][2];
		for (int i = 0; i < diseaseTypes.size(); i++) {
			result[i][0] = diseaseTypes.get(i).getCodeId();
			result[i][1] = diseaseTypes.get(i).getCodeCaption();
		}

		return result;
	}

	/**
	 * 传入疾病类型编号，返回该类型下的所有疾病，为String数组,其中[][0]存放疾病编号,[][1]存放疾病名称
	 * 
	 * @param diseaseType
	 * @return String[][]
	 */
	public String[][] getDiseasesByType(String diseaseType) {
		// A null or empty type returns every disease, and a null or empty result gives null rather
		// than an empty array.
		List<DiseaseInfo> diseases = getDiseaseListByType(diseaseType);

		if (diseases == null || diseases.size() == 0) {
			return null;
		}

		String[][] result = new String[diseases.size()][2];
		for (int i = 0; i < diseases.size(); i++) {
			result[i][0] = diseases.get(i).getDiseaseCode();
			result[i][1] = diseases.get(i).getDiseaseName();
		}

		return result;
	}
}
