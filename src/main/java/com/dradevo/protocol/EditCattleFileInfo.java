/*
 * Bundles everything returned for editing one cattle file: the status and sync-open flags, the
 * mother's latest birth number and id, a transfer event, event definitions, the cattle record, its
 * extra info, the barn list and the state. It only holds values, and each getter returns the
 * stored object itself, so changing a returned list changes this instance.
 */
package com.dradevo.protocol;

import com.dradevo.model.BarnInfoModel;
import com.dradevo.model.CattleAddInfoModel;
import com.dradevo.model.CattleModel;
import com.dradevo.model.CattleSt;
import com.dradevo.model.EventDef;
import com.dradevo.model.EventModel;

import java.util.ArrayList;

public class EditCattleFileInfo {
  private String return_sts;//0:返回成功 非0:失败
  private String resultFlag;//0:开放同步 1:未开放
  private String motherNo;//母畜最新出生事件的牛号
  private String motherId;//母畜牛ID
  private EventModel eventLog;//转群事件信息
  /**
   * Lists are held as ArrayList and start null until set.
   */
  private ArrayList<EventDef> eventDefList;//事件定义信息List
  private CattleModel cattleInfo;//牛只信息
  private ArrayList<CattleAddInfoModel> cattleAddInfoList;//牛只资料信息
  private ArrayList<BarnInfoModel> barnInfoList;//牛舍信息

  private CattleSt cattleSt; // 状态

  public ArrayList<BarnInfoModel> getBarnInfoList() {
    return barnInfoList;
  }

  public ArrayList<CattleAddInfoModel> getCattleAddInfoList() {
    return cattleAddInfoList;
  }

  public CattleModel getCattleInfo() {
    return cattleInfo;
  }

  public CattleSt getCattleSt() {
    return cattleSt;
  }

  public ArrayList<EventDef> getEventDefList() {
    return eventDefList;
  }

  public EventModel getEventLog() {
    return eventLog;
  }

  public String getMotherId() {
    return motherId;
  }

  public String getMotherNo() {
    return motherNo;
  }

  /**
   * The getter and setter spell the flag resultflag with a lower-case f, so bean-style property
   * lookup sees resultflag, not resultFlag; the field itself keeps the name resultFlag.
   */
  public String getResultflag() {
    return resultFlag;
  }

  public String getReturn_sts() {
    return return_sts;
  }

  /**
   * Setters store the given reference without copying, so the caller and this object share the
   * same list.
   */
  public void setBarnInfoList(ArrayList<BarnInfoModel> barnInfoList) {
    this.barnInfoList = barnInfoList;
  }

  public void setCattleAddInfoList(
    ArrayList<CattleAddInfoModel> cattleAddInfoList) {
    this.cattleAddInfoList = cattleAddInfoList;
  }

  public void setCattleInfo(CattleModel cattleInfo) {
    this.cattleInfo = cattleInfo;
  }

  public void setCattleSt(CattleSt cattleSt) {
    this.cattleSt = cattleSt;
  }

  public void setEventDefList(ArrayList<EventDef> eventDefList) {
    this.eventDefList = eventDefList;
  }

  public void setEventLog(EventModel eventLog) {
    this.eventLog = eventLog;
  }

  public void setMotherId(String motherId) {
    this.motherId = motherId;
  }

  public void setMotherNo(String motherNo) {
    this.motherNo = motherNo;
  }

  public void setResultflag(String resultFlag) {
    this.resultFlag = resultFlag;
  }

  public void setReturn_sts(String return_sts) {
    this.return_sts = return_sts;
  }

  @Override
  public String toString() {
    // Nested objects and lists are printed through their own toString; string fields are
    // single-quoted.
    return "EditCattleFileInfo{return_sts='" + return_sts + "', resultFlag='"
      + resultFlag + "', motherNo='" + motherNo + "', motherId='" + motherId
      + "', eventLog=" + eventLog + ", eventDefList=" + eventDefList
      + ", cattleInfo=" + cattleInfo + ", cattleAddInfoList="
      + cattleAddInfoList + ", barnInfoList=" + barnInfoList + ", cattleSt="
      + cattleSt + "}";
  }
}
