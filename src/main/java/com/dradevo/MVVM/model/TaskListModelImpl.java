/*
 * Supports three task screens selected by the flag strings "1039", "1040" and "1041". Each flag
 * maps to a fixed pair of codes for loading barns and cattle through SyncPresenterImpl, to a title
 * and operation label, and to tracking event ids. A row counts as selected when its eighth field
 * is "1", and several methods filter on that mark. The barn selection is shared through
 * ShowContentPop_date1 in the "login" preferences, as on the recheck screen.
 */
package com.dradevo.MVVM.model;

import android.content.SharedPreferences;

import com.dradevo.DradeVoApplication;
import com.dradevo.R;
import com.dradevo.manager.EventTracker;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.TenParamModel;
import com.dradevo.mvp.impl.SyncPresenterImpl;
import com.dradevo.mvp.model.CattleQueryModel;

import java.util.ArrayList;
import java.util.List;

public class TaskListModelImpl {
    public void cleareShowContentPop1(){
        SharedPreferences settings = DradeVoApplication.getAppContext().getSharedPreferences("login", DradeVoApplication.getAppContext().MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("ShowContentPop_date1", "");
        editor.commit();
    }

    /**
     * An unknown flag matches no case and returns null, not an empty list.
     */
    public List<FiveParamModel> getAllBarnIds(String flag) {
        SyncPresenterImpl syncP = new SyncPresenterImpl();
        List<FiveParamModel> barnIds = null;
        switch (flag){
            case "1039"://按任务类型查询牛舍信息
                barnIds = syncP.loadBarnList("022","01");
                break;
            case "1040":
                barnIds = syncP.loadBarnList("027","02");
                break;
            case "1041":
                barnIds = syncP.loadBarnList("003","11");
                break;
        }
        return barnIds;
    }

    /**
     * Uses the same flag-to-code pairs as getAllBarnIds, so the cattle list matches the barn list.
     * An unknown flag returns null.
     */
    public List<TenParamModel> getAllDates(List<String> barnIds, String flag) {
        SyncPresenterImpl syncP = new SyncPresenterImpl();
        List<TenParamModel> barnIds1 = null;
        switch (flag){
            case "1039":
                barnIds1 = syncP.loadCattleInBarns("022","01",barnIds);
                break;
            case "1040":
                barnIds1 = syncP.loadCattleInBarns("027","02",barnIds);
                break;
            case "1041":
                barnIds1 = syncP.loadCattleInBarns("003","11",barnIds);
                break;
        }
        return barnIds1;
    }

    /**
     * 筛选选中的牛头
     */
    public List<TenParamModel> getSelectedItem(List<TenParamModel> itemBeans) {
        List<TenParamModel> selectedBean = new ArrayList<>();
        for (TenParamModel item : itemBeans) {
            if (item.getEighthPara() != null&&item.getEighthPara().equals("1")) {
                selectedBean.add(item);
            }
        }
        return selectedBean;
    }

    /**
     * 获取单个牛头的信息
     */
    public TenParamModel getSingleItem(String state, List<String> barnIds, String cattleNo) {
        List<TenParamModel> singleItem = new ArrayList<>();
        SyncPresenterImpl syncP = new SyncPresenterImpl();
        switch (state){
            case "1039":
                singleItem = syncP.loadCattleInBarnsForCattle("022","01",barnIds,cattleNo);
                break;
            case "1040":
                singleItem = syncP.loadCattleInBarnsForCattle("027","02",barnIds,cattleNo);
                break;
            case "1041":
                singleItem = syncP.loadCattleInBarnsForCattle("003","11",barnIds,cattleNo);
                break;
            default:
                return null;
        }
        return singleItem.size() == 0 ? null : singleItem.get(0);
    }

    /**
     * 根据列表塞选选中的选项
     */
    public List<CattleQueryModel> getCollections(List<TenParamModel> datas) {
        List<CattleQueryModel> collections = new ArrayList<>();
        for(TenParamModel item:datas){
            if(item.getEighthPara() != null && item.getEighthPara().equals("1")){
                CattleQueryModel bean = new CattleQueryModel();
                bean.cattle_id = item.getFirstPara();
                bean.cattle_no = item.getSecondPara();
                collections.add(bean);
            }
        }
        return collections;
    }

    /**
     * Each selected row becomes a FiveParamModel holding the cattle number, the breed status text
     * and the cattle id. The text comes from the breed_st_format resource filled with the caption
     * of the fourth field.
     */
    public List<FiveParamModel> getOperate(List<TenParamModel> datas) {
        List<FiveParamModel> collections = new ArrayList<>();
        for(TenParamModel item:datas){
            if(item.getEighthPara() != null && item.getEighthPara().equals("1")){
                String part =  String.format(DradeVoApplication.getAppContext().getResources().getString(R.string.breed_st_format), FarmDbManager.getCodeCaption("BREEDING_STATUS_ID", item.getFourthPara()));
                collections.add(new FiveParamModel(item.getSecondPara(), part,item.getFirstPara()));
            }
        }
        return collections;
    }

    /**
     * Unknown flags give an empty string. This label differs from getTitleByFlg only for "1041".
     */
    public String getOperateByFlg(String flag) {
        String operation = "";
        switch (flag){
            case "1039":
                operation = "PG";
                break;
            case "1040":
                operation = "GnRH";
                break;
            case "1041":
                operation = "配种";
                break;
        }
        return operation;
    }

    /**
     * Same matching rule as on the recheck screen: true when any space-separated stored token
     * equals any barn's first field.
     */
    public boolean ifHaveSelectedBarn(List<FiveParamModel> list){
        String[] strings = DradeVoApplication.getAppContext().getSharedPreferences("login", DradeVoApplication.getAppContext().MODE_PRIVATE).getString("ShowContentPop_date1", "").split(" ");
        boolean flg = false;
        for (String str: strings){
            for (FiveParamModel model : list){
                flg = str.equals(model.getFirstPara())?true:flg;
            }
        }
        return flg;
    }

    public String getTitleByFlg(String flag) {
        String title = "";
        switch (flag){
            case "1039":
                title = "PG";
                break;
            case "1040":
                title = "GnRH";
                break;
            case "1041":
                title = "定时配种";
                break;
        }
        return title;
    }

    /**
     * 刷新list里可变的数据
     */
    public void refreshItem(List<TenParamModel> allDates, TenParamModel selectedItem) {
        for (int i = 0; i < allDates.size(); i++) {
            if (allDates.get(i).getFirstPara().equals(selectedItem.getFirstPara())) {
                allDates.get(i).setFirstPara(selectedItem.getFirstPara());//cattleId
                allDates.get(i).setSecondPara(selectedItem.getSecondPara());//cattleNo
                allDates.get(i).setThirdPara(selectedItem.getThirdPara());
                allDates.get(i).setFourthPara(selectedItem.getFourthPara());//breedSt
                allDates.get(i).setFifthPara(selectedItem.getFifthPara());

                allDates.get(i).setSixthPara(selectedItem.getSixthPara());
                allDates.get(i).setSeventhPara(selectedItem.getSeventhPara());
                allDates.get(i).setNinthPara(selectedItem.getNinthPara());
                allDates.get(i).setTenthPara(selectedItem.getTenthPara());
            }
        }
    }

    /**
     * This method and saveBottomRightTalkingData send the same event ids for each flag, and
     * unknown flags send nothing.
     */
    public void saveBottomLeftTalkingData(String flag) {
        switch (flag){
            case "1039":
                EventTracker.trackEvent("1133","cxnc",null);
                break;
            case "1040":
                EventTracker.trackEvent("1137","cxnc",null);
                break;
            case "1041":
                EventTracker.trackEvent("1141","cxnc",null);
                break;
        }

    }

    public void saveBottomRightTalkingData(String flag) {
        switch (flag){
            case "1039":
                EventTracker.trackEvent("1133","cxnc",null);
                break;
            case "1040":
                EventTracker.trackEvent("1137","cxnc",null);
                break;
            case "1041":
                EventTracker.trackEvent("1141","cxnc",null);
                break;
        }
    }

    /**
     * Uses a separate event id for each flag, different from the ids sent by the two bottom
     * methods.
     */
    public void saveTopTalkingData(String flag) {
        switch (flag){
            case "1039":
                EventTracker.trackEvent("1134","cxnc",null);
                break;
            case "1040":
                EventTracker.trackEvent("1138","cxnc",null);
                break;
            case "1041":
                EventTracker.trackEvent("1142","cxnc",null);
                break;
        }
    }

    public void reFreshSpDate() {
        SharedPreferences settings = DradeVoApplication.getAppContext().getSharedPreferences("login", DradeVoApplication.getAppContext().MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("ShowContentPop_date1", "");
        editor.putString("ShowContentPop_date2", "");
        editor.putString("ShowContentPop_date3", "");
        editor.commit();
    }

}
