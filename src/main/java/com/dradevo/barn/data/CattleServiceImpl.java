/*
 * Reads cattle, disease, event, constant, milk-record and parameter data from the local database
 * and reshapes the rows into the maps and lists that CattleService returns. Nearly every method
 * takes its SQL text from an Android string resource and runs it through the shared OrmDao with
 * positional arguments. It then returns the rows, takes the first row, or folds the rows into a
 * map keyed by one row field. findCattleDiseaseList builds on findEventByDiseaseId to attach each
 * disease's events, and findEventByCattleIdAndType runs one extra detail query per event. Sync
 * info is read through FarmDbManager rather than the DAO.
 */
package com.dradevo.barn.data;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CattleAddInfoModel;
import com.dradevo.model.SYNC_INFO;
import com.privizo.innobase.model.CattleDiseaseInfo;
import com.privizo.innobase.model.CattleInfo;
import com.privizo.innobase.model.Const;
import com.privizo.innobase.model.EventDef;
import com.privizo.innobase.model.EventInfo;
import com.privizo.innobase.model.ParamInfo;
import com.privizo.innobase.service.CattleService;
import com.privizo.utils.business.MilkRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CattleServiceImpl implements CattleService{
    /**
     * One DAO per service instance, built on the application context so it does not depend on any
     * activity.
     */
    private OrmDao dao = new OrmDaoImpl(DradeVoApplication.getAppContext());

    @Override
    public Map<String, String> findBreedingInfoByCattle(String cattleId) {
        List<CattleAddInfoModel> cattleAddInfoModelList=dao.queryList(CattleAddInfoModel.class,
                DradeVoApplication.getAppContext().getString(R.string.CATTLE_COMMON_INFO_findBreedingInfoByCattle),
                new String[]{cattleId});
        // Keyed by info type: if two rows share a type, the later row's content replaces the
        // earlier one.
        Map<String,String> map=new HashMap<>();
        for(CattleAddInfoModel cattleAddInfo:cattleAddInfoModelList){
            map.put(cattleAddInfo.getInfoType(),cattleAddInfo.getInfoContent());
        }
        return map;
    }

    @Override
    public CattleInfo findCalfInfoByCattleId(String cattleId) {
        // A null id is rejected with a RuntimeException before any query runs, rather than being
        // bound as a query argument.
        if (cattleId == null) {
            throw new RuntimeException("牛只ID不能为空");
        }
        List<CattleInfo> list = dao.queryList(CattleInfo.class, DradeVoApplication.getAppContext().getString(R.string.findCalfinfobycattleid), new String[]{cattleId});
        // Only the first matching row is returned, and no match gives null.
        return list.size() == 0 ? null : list.get(0);
    }

    @Override
    public CattleInfo findCalfInfoByCattleId(String cattleId, String balseYear) {
        return null;
    }

    @Override
    public CattleDiseaseInfo findCattleDiseaseByEventId(String eventId) {
        List<CattleDiseaseInfo> list= dao.queryList(CattleDiseaseInfo.class,DradeVoApplication.getAppContext().getString(R.string.getCattleDiseaseInfo_by_eventId),new String[]{eventId});
        // Yields the first row found for the event id, or null when the query returns no rows.
        return (list !=null && list.size()>0)?dao.queryList(CattleDiseaseInfo.class,DradeVoApplication.getAppContext().getString(R.string.getCattleDiseaseInfo_by_eventId),new String[]{eventId}).get(0):null;

    }

    @Override
    public List<CattleDiseaseInfo> findCattleDiseaseList(String cattleId) {
        List<CattleDiseaseInfo> list = dao.queryList(CattleDiseaseInfo.class, DradeVoApplication.getAppContext().getString(R.string.CATTLE_COMMON_INFO_findCattleDiseaseList), new String[]{cattleId});
        String eventSummaryId = null;//事件摘要ID
        for (CattleDiseaseInfo diseaseInfo : list) {
            //诊断事件对象
            EventInfo diseaseEvent = null;
            //治疗事件列表
            List<EventInfo> treatEventList = new ArrayList<EventInfo>();
            //康复事件对象
            EventInfo cureEvent = null;
            // Each disease row costs one more query to load its events.
            List<EventInfo> eventList = findEventByDiseaseId(diseaseInfo.getDiseaseId());

            // A disease with no events keeps whatever diagnosis, treatment and cure values the
            // disease query gave it; they are not reset.
            if (eventList != null && eventList.size() > 0) {
                for (EventInfo event : eventList) {
                    eventSummaryId = event.getEventSummaryId();
                    // A switch on a String throws NullPointerException if the summary id is null,
                    // and ids other than the three listed are ignored. If several diagnosis or
                    // cure events exist, the last one in query order is kept, while every
                    // treatment event is kept in order.
                    switch (eventSummaryId) {
                        case "016": diseaseEvent = event;break;//诊断类型
                        case "017": treatEventList.add(event);break;//治疗类型
                        case "024": cureEvent = event; break;//康复类型
                        default:
                            break;
                    }
                }

                // Once events exist, a role with no matching event is set to null, and the
                // treatments to an empty list.
                diseaseInfo.setDiseaseEvent(diseaseEvent);
                diseaseInfo.setTreatEventList(treatEventList);
                diseaseInfo.setCureEvent(cureEvent);

            }

        }
        return list;
    }

    @Override
    public List<CattleDiseaseInfo> findCattleDiseaseListByDiseaseCode(String diseaseCode, String cattleId) {
        // This returns the cattle's plain disease rows with this code, with no diagnosis,
        // treatment or cure events attached.
        List<CattleDiseaseInfo> list = dao.queryList(CattleDiseaseInfo.class, DradeVoApplication.getAppContext().getString(R.string.CATTLE_COMMON_INFO_findCattleDiseaseList), new String[]{cattleId});
        List<CattleDiseaseInfo> result = new ArrayList<CattleDiseaseInfo>();
        for (CattleDiseaseInfo diseaseInfo : list) {
            // Filtering happens in memory over the cattle's full disease list. diseaseCode must
            // not be null, and rows whose code is null never match.
            if (diseaseCode.equals(diseaseInfo.getDiseaseCode())) result.add(diseaseInfo);
        }
        return result;
    }

    @Override
    public List<CattleDiseaseInfo> findCattleDiseaseListByDiseaseType(String diseaseType, String cattleId) {
        return null;
    }

    @Override
    public CattleInfo findCattleInfoByCattleId(String cattleId) {
        if (cattleId == null) {
            throw new RuntimeException("牛只ID不能为空");
        }
        List<CattleInfo> list = dao.queryList(
                CattleInfo.class, DradeVoApplication.getAppContext().
                        getString(R.string.findcattleinfobycattleid), new String[]{cattleId});
        // First row or null, as in findCalfInfoByCattleId.
        return list.size() == 0 ? null : list.get(0);
    }

    @Override
    public CattleInfo findCattleInfoByCattleNo(String cattleNo, String farmId) {
        return null;
    }

    @Override
    public Map<String, Map<String, String>> findConst() {
        List<Const> list = dao.queryList(Const.class, DradeVoApplication.getAppContext().getString(R.string.CATTLE_COMMON_INFO_findConst), new String[]{});
        Map<String, Map<String, String>> map = new HashMap<>();
        Map<String, String> nextMap = null;
        for (Const con : list) {
            // Groups constants by code type. For example, rows (A,1,x), (A,2,y), (B,1,z) give
            // {A={1=x,2=y}, B={1=z}}. A repeated code id within one type keeps the later caption.
            if (map.containsKey(con.getCodeType())) {
                nextMap = map.get(con.getCodeType());
                nextMap.put(con.getCodeId(), con.getCodeCaption());
            } else {
                nextMap = new HashMap<>();
                nextMap.put(con.getCodeId(), con.getCodeCaption());
                map.put(con.getCodeType(), nextMap);
            }
        }


        return map;
    }

    @Override
    public List<EventInfo> findEventByCattleIdAndType(String cattleId, String eventType) {
        List<EventInfo> eventList = null;
        if (cattleId == null) {
            throw new RuntimeException("牛只ID不能为空");
        }
        // A null event type selects the query without a type filter, so all of the cattle's events
        // come back. Otherwise the id and the type are bound in that order.
        if (eventType == null) {
            eventList = dao.queryList(EventInfo.class, DradeVoApplication.getAppContext().getString(R.string.CATTLE_COMMON_INFO_findEventByCondtionNoType), new String[]{cattleId});
        } else {
            eventList = dao.queryList(EventInfo.class, DradeVoApplication.getAppContext().getString(R.string.CATTLE_COMMON_INFO_findEventByCondtion), new String[]{cattleId, eventType});
        }


        // One extra query per event loads its detail rows, so the cost grows with the number of
        // events. Each detail map goes from event name to event instruction, and a repeated name
        // keeps the later value.
        for (EventInfo eventInfo : eventList) {
            List<EventDef> eventDefList = dao.queryList(EventDef.class, DradeVoApplication.getAppContext().getString(R.string.CATTLE_COMMON_INFO_findEventDelByEventInd), new String[]{eventInfo.getEventId()});
            Map<String, String> map = new HashMap<String, String>();
            for (EventDef eventDef : eventDefList) {
                map.put(eventDef.getEventName(), eventDef.getEventIns());
            }
            eventInfo.setEventDetail(map);
        }

        return eventList;
    }

    @Override
    public List<EventInfo> findEventByDiseaseId(String diseaseId) {
        return dao.queryList(EventInfo.class,DradeVoApplication.getAppContext().getString(R.string.find_dideaseList_by_diseaseid),new String[]{diseaseId});
    }

    @Override
    public ArrayList<MilkRecord> findMilkRecordListByCattle(String cattleId) {
        // The cast holds only when queryList really returns an ArrayList; any other List
        // implementation throws ClassCastException here.
        return (ArrayList<MilkRecord>) dao.queryList(MilkRecord.class,DradeVoApplication.getAppContext().getString(R.string.CATTLE_COMMON_INFO_findMilkRecordByCattle),new String[]{cattleId});
    }

    @Override
    public Map<String, Integer> findParamListByFarmId(String farmId) {
        List<ParamInfo> paramList=dao.queryList(ParamInfo.class,DradeVoApplication.getAppContext().getString(R.string.CATTLE_COMMON_INFO_findParamListByFarmId),
                new String[]{LoginSession.getFarmId(DradeVoApplication.getAppContext())});
        // Maps param number to its integer content, and a repeated number keeps the later value.
        Map<String,Integer> map=new HashMap<>();
        for(ParamInfo param:paramList){
            map.put(param.getParamNo(),param.getParamContent());
        }
        return map;
    }

    @Override
    public Map<String, String> findSyncInfoByCattleId(String cattleId) {
        Map<String,String> map=new HashMap<>();
        // Each sync entry becomes syncId to syncName, and a duplicate id keeps the later name.
        List<SYNC_INFO> syncInfoList= FarmDbManager.listSyncInfosByCattleId(cattleId);
        for(SYNC_INFO syncInfo:syncInfoList){
            map.put(syncInfo.getSyncId(),syncInfo.getSyncName());
        }
        return map;
    }
}
