/*
 * Wraps one farm's record and loads its related data on demand. Each public getter asks
 * FarmService for the farm's barns, cattle, events, users or parameters the first time it is
 * called, keeps the result in a field and sets a matching flag, so later calls return the stored
 * value. The barn-grouping methods build on getBarnList, so the barn list is fetched at most once
 * per instance unless setBarnList replaces it. Grouping by barn type uses the farm's barn-type
 * constants from FarmService, while grouping by main type needs a ConstService, which only the
 * three-argument constructor or setConstService provides.
 */
package com.privizo.utils.business;

import com.privizo.innobase.model.BarnInfo;
import com.privizo.innobase.model.CattleInfo;
import com.privizo.innobase.model.Const;
import com.privizo.innobase.model.EventInfo;
import com.privizo.innobase.model.FarmInfo;
import com.privizo.innobase.model.UserInfo;
import com.privizo.innobase.service.ConstService;
import com.privizo.innobase.service.FarmService;
import com.privizo.utils.base.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Title:FarmCommonInfo </p>
 * <p>Description: Farm information class.</p>
 */
public class FarmCommonInfo extends FarmInfo implements Serializable {

  private static final long serialVersionUID = 1L;

  private List<BarnInfo> barnList;
  private List<CattleInfo> cattleList;
  private List<UserInfo> userList;
  private List<EventInfo> eventList;
  private Map<String, Object> barnListWithBarnType;  // group by barn type
  private List<Map<String, Object>> barnListWithMainType;  // group by main barn type
  private Map<String, Integer> paramMap;

  /**
   * Each flag marks its field as loaded; once true, the getter returns the field without calling
   * the service again, even when the stored value is null.
   */
  private boolean cattleFlag = false;
  private boolean barnFlag = false;
  private boolean barnWithBarnTypeFlag = false;
  private boolean barnWithMainTypeFlag = false;
  private boolean userFlag = false;
  private boolean eventFlag = false;
  private boolean paramMapFlag = false;

  /**
   * Every lazy getter calls this service; the no-argument constructor leaves it null.
   */
  private FarmService farmSerivce;
  private ConstService constService;


  public FarmCommonInfo() {
  }


  public FarmCommonInfo(String farmId, FarmService farmSerivce) {
    setFarmId(farmId);
    this.farmSerivce = farmSerivce;
  }


  public FarmCommonInfo(String farmId, FarmService farmSerivce, ConstService constService) {
    setFarmId(farmId);
    this.farmSerivce = farmSerivce;
    this.constService = constService;
  }


  // get barn information list
  private Map<String, Object> getBarnListInfo() {
    return getBarnListInfo(null, 0, null);
  }


  /**
   * Builds a map with two entries: "barnTypeList", the farm's barn types ordered by
   * FarmsUtils.sortBarnTypeByEvent for the event code and chkNgFlg, and "barnListMap", the barns
   * keyed by barn type code. The result is not cached, so each call queries the barn types again.
   */
  private Map<String, Object> getBarnListInfo(String eventCode, int chkNgFlg, String removeBarnId) {

    Map<String, Object> rtMap = new HashMap<>();
    Map<String, List<BarnInfo>> barnListMap;

    // get barn list
    List<BarnInfo> barnList = getBarnList();

    List<Const> barnTypeList = farmSerivce.findBarnTypesListByFarmId(getFarmId());
    FarmsUtils.sortBarnTypeByEvent(barnTypeList, eventCode, chkNgFlg);  // sort barn type
    rtMap.put("barnTypeList", barnTypeList);  // put barn type list

    // structure the barn list, by barn tyep
    barnListMap = new HashMap<>();
    // Every barn type gets an empty list first, so types without barns still appear; e.g. types A
    // and B, barns b1(A), b2(C), b3(A) and removeBarnId b3 give {A:[b1], B:[]}.
    for (Const barnType : barnTypeList) {
      barnListMap.put(barnType.getCodeId(), new ArrayList<BarnInfo>());
    }

    for (BarnInfo barn : barnList) {
      if (!StringUtils.isEmpty(removeBarnId) && removeBarnId.equals(barn.getBarnId())) continue;
      // Barns whose type is not among the farm's barn types are dropped.
      if (barnListMap.containsKey(barn.getBarnType())) barnListMap.get(barn.getBarnType()).add(barn);
    }
    // put barn list
    rtMap.put("barnListMap", barnListMap);

    return rtMap;
  }


  // group by main type list
  private List<Map<String, Object>> getGroupBarnListInfo() {

    // get barn list
    List<BarnInfo> barnList = getBarnList();

    // get main type list
    List<Map<String, Object>> mainBarnTypeList = constService.findConstListByMainType("BARN_MAIN_TYPE");

    // set barn list by maintype
    List<Map<String, Object>> rtList = new ArrayList<>();
    // Each main-type map holds its member barn-type constants under "CONST_LIST" and its own
    // constant under "MAIN_CONST". Barns are collected in the order of those constants, and a main
    // type with no matching barns is left out of the result.
    for (Map<String, Object> mainBarnType : mainBarnTypeList) {
      List<BarnInfo> grpBarnList = new ArrayList<>();
      List<Const> constList = (List<Const>) mainBarnType.get("CONST_LIST");
      for (Const barnType : constList) {
        for (BarnInfo barn : barnList) {
          if (barn.getBarnType().equals(barnType.getCodeId())) grpBarnList.add(barn);
        }
      }
      if (grpBarnList.size() > 0) {
        Map<String, Object> map_1 = new HashMap<>();
        map_1.put("mainType", mainBarnType.get("MAIN_CONST")); // main type
        map_1.put("barnList", grpBarnList); // barn list for each main type
        rtList.add(map_1);
      }
    }
    return rtList;
  }


  // get barn list
  public List<BarnInfo> getBarnList() {
    if (barnFlag) {
      return barnList;  // if read, return list
    } else {
      barnList = farmSerivce.findBarnListByfarmId(getFarmId());
      barnFlag = true;
      return barnList;
    }
  }


  // get barn list, grouped by barn type
  public Map<String, Object> getBarnListWithBarnType() {
    // Only this no-argument form is cached; the overloads below rebuild the map on each call.
    if (barnWithBarnTypeFlag) {
      return barnListWithBarnType;
    } else {
      barnListWithBarnType = getBarnListInfo();
      barnWithBarnTypeFlag = true;
      return barnListWithBarnType;
    }
  }


  // get barn list, grouped by barn type
  public Map<String, Object> getBarnListWithBarnType(String eventCode) {
    return getBarnListInfo(eventCode, 0, null);
  }


  // get barn list, grouped by barn type
  public Map<String, Object> getBarnListWithBarnType(String eventCode, int chkNgFlg) {
    return getBarnListInfo(eventCode, chkNgFlg, null);
  }


  // get barn list, grouped by barn type
  public Map<String, Object> getBarnListWithBarnType(String eventCode, int chkNgFlg, String removeBarnId) {
    return getBarnListInfo(eventCode, chkNgFlg, removeBarnId);
  }


  // group by main barn type
  public List<Map<String, Object>> getBarnListWithMainType() {
    if (barnWithMainTypeFlag) {
      return barnListWithMainType;
    } else {
      barnListWithMainType = getGroupBarnListInfo();
      barnWithMainTypeFlag = true;
      return barnListWithMainType;
    }
  }


  // get cattle list
  public List<CattleInfo> getCattleList() {
    if (cattleFlag) {
      return cattleList;
    } else {
      cattleList = farmSerivce.findCattleListByfarmId(getFarmId());
      cattleFlag = true;
      return cattleList;
    }
  }


  // get farm event list
  public List<EventInfo> getEventList() {
    if (eventFlag) {
      return eventList;
    } else {
      eventList = farmSerivce.findEventListByfarmId(getFarmId());
      eventFlag = true;
      return eventList;
    }
  }


  // get farm parameter list
  public Map<String, Integer> getParamMap() {
    if (paramMapFlag) {
      return paramMap;
    } else {
      paramMap = farmSerivce.findParamListByFarmId(getFarmId());
      paramMapFlag = true;
      return paramMap;
    }
  }


  // get user information list
  public List<UserInfo> getUserList() {
    if (userFlag) {
      return userList;
    } else {
      userList = farmSerivce.findUserListByfarmId(getFarmId());
      userFlag = true;
      return userList;
    }
  }


  // is it stopped service
  public boolean isStoppedService() {
    // True only when the status equals "02"; a null status gives false.
    return "02".equals(getStatus());
  }


  /**
   * Marks the barn list as loaded, so later calls to getBarnList return this list instead of
   * querying.
   */
  public void setBarnList(List<BarnInfo> barnList) {
    this.barnList = barnList;
    barnFlag = true;
  }


  /**
   * Unlike setBarnList, this leaves cattleFlag unchanged, so a following getCattleList still loads
   * from the service and overwrites this list.
   */
  public void setCattleList(List<CattleInfo> cattleList) {
    this.cattleList = cattleList;
  }


  public void setConstService(ConstService constService) {
    this.constService = constService;
  }


  /**
   * Leaves userFlag unchanged, so a following getUserList still loads from the service and
   * replaces this list.
   */
  public void setUserList(List<UserInfo> userList) {
    this.userList = userList;
  }


}
