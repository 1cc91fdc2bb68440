package com.privizo.innobase.service;

import com.privizo.innobase.model.CattleDiseaseInfo;
import com.privizo.innobase.model.CattleInfo;
import com.privizo.innobase.model.EventInfo;
import com.privizo.utils.business.MilkRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 这是一个用于取得牛信息的服务
 * */
public interface CattleService {
	/**
	 * 获取牛的基本信息
	 * @param cattleId 牛的Id
	 * */
	public CattleInfo findCattleInfoByCattleId(String cattleId);
	
	/**
	 * 根据牛的编号，查询牛基本信息
	 * @param cattleNo 牛的编号
	 * @param farmId 牛场Id
	 * */
	public CattleInfo findCattleInfoByCattleNo(String cattleNo,String farmId);
	
	/**
	 * 根据母牛的ID得到小牛信息
	 * @param cattleId 牛的Id
	 * @param balseYear bolus of cow 's year of birth
	 * */
	public CattleInfo findCalfInfoByCattleId(String cattleId,String balseYear);
	
	/**
	 * 根据母牛的ID得到小牛信息
	 * @param cattleId 牛的Id
	 * */
	public CattleInfo findCalfInfoByCattleId(String cattleId);
	
	/**
	 * 获取牛的生产记录
	 * @param cattleId 牛的Id
	 * */
	public ArrayList<MilkRecord> findMilkRecordListByCattle(String cattleId);

	/**
	 * 根据疾病的类型，如（隐患，诊断，检疫）查询疾病的症状或表征
	 * @param diseaseType 疾病的值 如 “诊断”、“隐患”、“检疫”
	 * @param cattleId 牛的 cattleId
	 * @return list of symptom or signs
	 */
	List<CattleDiseaseInfo> findCattleDiseaseListByDiseaseType(String diseaseType, String cattleId);
	
	/**
	 * 根据疾病的编码，如（隐患，诊断，检疫）查询疾病的症状或表征
	 * @param diseaseCode 疾病的值 如 “001”、“024”、“301”
	 * @param cattleId 牛的 cattleId
	 * @return list of symptom or signs
	 */
	List<CattleDiseaseInfo> findCattleDiseaseListByDiseaseCode(String diseaseCode,String cattleId);

	/**
	 * 根据疾病事件ID，查询疾病相关记录
	 * @param eventId 治疗事件ID
	 * @return list of symptom or signs
	 */
	List<CattleDiseaseInfo> findCattleDiseaseList(String eventId);
	
	/**
	 * 根据疾病事件ID，查询疾病相关记录
	 * @param eventId 治疗事件ID
	 * @return 疾病记录
	 */
	CattleDiseaseInfo findCattleDiseaseByEventId(String eventId);
	
	
	/**
	 * 获取牛的指定类型的事件
	 * @param cattleId 牛的Id
	 * @param eventType 事件的类型
	 * */
	List<EventInfo> findEventByCattleIdAndType(String cattleId,String eventType);
	
	/**
	 * 获取疾病的治疗
	 * @param diseaseId 疾病的Id
	 * */
	List<EventInfo> findEventByDiseaseId(String diseaseId);

	/***
	 * 查询牛体同步信息
	 * @return 返回Map key的顺序依次 bodyWeight(体重)，chestGirth(胸围),bodySlope（体斜长):left,bodySlope:right,bodyHigh:left,bodyHigh:right,diaphragm(尻差):left,diaphragm:right
	 */
	Map<String,String> findSyncInfoByCattleId(String cattleId);

	/**
	 * 查询公牛与母牛情况
	 * @return 公牛与母牛的情况 如精液类型，是否选配，精液号，与配精牛的关系类型，近交系数，卵泡状态，配种员（精液员）ol
	 *  如：	<bull>02754321241854289</bull> <cowRelationNo>160218160514</cowRelationNo>
			<bullnum> 43241854289</bullnum><bullName>SSS</bullName> <semenType>01</semenType>
			<isAI>1</isAI><bullus></bullus><relationTypeId>004</relationTypeId><closeNess>0.256</closeNess>
			<cowButch>001</cowButch><semenerId>1033</semenerId><isPress>021</isPress><bodyStatus></bodyStatus>
	 * 与OL相同 
	 * @return key 为ol的字段，如 OL=3 key=ISAI Momdel OL=11 key:closeNess
	 *  cfjd 直肠检查 jx 精液号 eye 卵泡状态 jxy精液员
	 */
	Map<String, String> findBreedingInfoByCattle(String cattleId);
	
	
	//====================================================牛的方法
	/**
	 * 获取所有的常量表 <contype,ArrayMap>
	 */
	Map<String,Map<String,String>> findConst();
	
	/**
	 * Returns the farm parameters for farmId as a map from a String name to an Integer value.
	 * FarmService declares the same signature, and findConst above repeats
	 * CommonService.findConst, so a change to these shared lookups belongs on every interface that
	 * declares them. Values are boxed, so Map.get on an absent name returns null rather than zero.
	 * Unboxing that null into an int throws NullPointerException, so callers need a containsKey or
	 * null check first.
	 */
	Map<String, Integer> findParamListByFarmId(String farmId);
}
