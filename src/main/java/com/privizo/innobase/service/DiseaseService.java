package com.privizo.innobase.service;

import com.privizo.innobase.model.DiseaseInfo;

import java.util.List;

/**
 * 这是一个用于取得疾病信息的服务
 * */
public interface DiseaseService {

	/**
	 * 查疾病树形列表
	 * @return
	 */
	List<DiseaseInfo> findList();
	
	/**
	 * 查疾病树形列表
	 * @param type
	 * @return
	 */
	List<DiseaseInfo> findListByType(String type);
	
	
	/**
	 * 通过疾病编码查找疾病信息
	 * @param diseaseNm 疾病编码
	 * @return
	 */
	DiseaseInfo findDiseaseInfoByCode(String diseaseNm);

}
