/*
 * Loads cattle due for cloud sync from the local database, using SQL text stored in string
 * resources and a new OrmDaoImpl per call, then starts the sync. The three cattle loaders share
 * one pipeline. They query FiveParamModel rows filtered by operation type and farm, optionally
 * narrowed to barns and one cattle id. They collect the distinct second params as sync numbers and
 * load each sync number's cattle through loadSyncCattle. They keep the TenParamModel rows whose
 * first param matches a filtered row's first param, then drop duplicates. startSync sends the
 * chosen rows' first params to CloudApi.syncCattle, and getSyncInfo returns a farm's first
 * SYNC_INFO row.
 */
package com.dradevo.mvp.impl;

import com.dradevo.DradeVoApplication;
import com.dradevo.R;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.CloudApi;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.SYNC_INFO;
import com.dradevo.model.TenParamModel;
import com.dradevo.mvp.SyncPresenter;

import java.util.ArrayList;
import java.util.List;

public class SyncPresenterImpl implements SyncPresenter {

    private String getStringRes(int id){
        return DradeVoApplication.getAppContext().getResources().getString(
                id);
    }

    /**
     * Keeps the first-seen order; List.contains makes this quadratic in the number of rows, and a
     * null second param is kept once like any other value.
     */
    private List<String> distinctSecondParas(List<FiveParamModel> fiveParamModels){
        List<String> syncNos = new ArrayList<String>();

        for(FiveParamModel model :fiveParamModels){
            if(!syncNos.contains(model.getSecondPara())){
                syncNos.add(model.getSecondPara());
            }
        }
        return syncNos;
    }
    @Override
    public List<TenParamModel> loadSyncCattle(String syncNo) {
        OrmDao dao = new OrmDaoImpl(DradeVoApplication.getAppContext());
        // Only the first row is used. Its second param, then its first param, then syncNo are
        // bound, in that order, as the arguments of getSynchronCattleList.
        List<FiveParamModel> dateTime = dao.queryList(FiveParamModel.class,
                DradeVoApplication.getAppContext().getResources().getString(
                        R.string.getSynchronStartEndTime), new String[]{syncNo});
        // Stays null, not empty, when no row exists for syncNo, so every caller checks for null
        // and skips that sync number.
        List<TenParamModel> tenParamModels = null;
        if(dateTime.size() > 0) {
            tenParamModels = dao.queryList(TenParamModel.class,
                    DradeVoApplication.getAppContext().getResources().getString(
                            R.string.getSynchronCattleList), new String[]{dateTime.get(0).getSecondPara(),dateTime.get(0).getFirstPara(),syncNo});
        }
        return tenParamModels;
    }

    @Override
    public List<TenParamModel> loadCattleByOperate(String type,String farmId){
        List<TenParamModel> tenParamModels = new ArrayList<>();
        OrmDao dao = new OrmDaoImpl(DradeVoApplication.getAppContext());
        // Binds type and farmId, and the appended group by yields one row per ci.cattle_id ordered
        // by barn type, barn name and cattle number.
        List<FiveParamModel> fiveParamModels = dao.queryList(FiveParamModel.class,
                getStringRes(R.string.getSyncListByOperate)+" "+" group by ci.cattle_id order by bi.BARN_TYPE, bi.barn_name, ci.cattle_no asc",new String[]{type,farmId});
        List<String> syncNos = distinctSecondParas(fiveParamModels);
        for(String syncNo:syncNos){
            List<TenParamModel> paramModels = loadSyncCattle(syncNo);
            if(paramModels == null) {
                continue;
            }

            // For each sync number, every filtered row with that sync number is compared against
            // every loaded cattle row, so one TenParamModel can be added several times here.
            for(FiveParamModel model :fiveParamModels){
                if(model.getSecondPara().equals(syncNo)) {
                    for(TenParamModel tenParamModel:paramModels) {
                        if(tenParamModel.getFirstPara().equals(model.getFirstPara())){
                            tenParamModels.add(tenParamModel);
                        }
                    }
                }
            }
        }
        // Duplicates are decided by TenParamModel.equals, and the first occurrence's position is
        // kept.
        List<TenParamModel> tenParamModels1 = new ArrayList<>();
        for(TenParamModel model:tenParamModels){
            if(!tenParamModels1.contains(model)){
                tenParamModels1.add(model);
            }
        }
        return tenParamModels1;
    }

    /**
     * Uses the same pipeline as loadCattleByOperate, with an optional barn filter. For barnList
     * [A, B, C] it appends " and ci.barn_id in( ?,  ?,  ?  ) " and binds type, farmId, A, B, C. A
     * null or empty list adds no filter, so all barns match.
     */
    public List<TenParamModel> loadCattleInBarns(String type, String farmId, List<String> barnList){
        StringBuffer sb = new StringBuffer();
        List<String> args = new ArrayList<>();
        args.add(type);
        args.add(farmId);
        if(barnList!=null && barnList.size() != 0) {
            sb.append(" and ci.barn_id in(");
            for(int i =0; i<barnList.size();i++){
                String barnId = barnList.get(i);
                args.add(barnId);
                // The last placeholder gets no trailing comma, which keeps the IN list valid SQL
                // for any list length from one upward.
                sb.append(i == barnList.size() - 1 ? " ? " : " ?, ");
            }
            sb.append(" ) ");
        }
        List<TenParamModel> tenParamModels = new ArrayList<>();
        OrmDao dao = new OrmDaoImpl(DradeVoApplication.getAppContext());
        List<FiveParamModel> fiveParamModels = dao.queryList(FiveParamModel.class,
                getStringRes(R.string.getSyncListByOperate)+sb.toString()+
                        " group by ci.cattle_id order by bi.BARN_TYPE, bi.barn_name, ci.cattle_no asc ",args.toArray(new String[0]));
        List<String> syncNos = distinctSecondParas(fiveParamModels);
        for(String syncNo:syncNos){
            List<TenParamModel> paramModels = loadSyncCattle(syncNo);
            if(paramModels == null) {
                continue;
            }

            for(FiveParamModel model :fiveParamModels){
                if(model.getSecondPara().equals(syncNo)) {
                    for(TenParamModel tenParamModel:paramModels) {
                        if(tenParamModel.getFirstPara().equals(model.getFirstPara())){
                            tenParamModels.add(tenParamModel);
                        }
                    }
                }
            }
        }
        List<TenParamModel> tenParamModels1 = new ArrayList<>();
        for(TenParamModel model:tenParamModels){
            if(!tenParamModels1.contains(model)){
                tenParamModels1.add(model);
            }
        }
        return tenParamModels1;
    }

    /**
     * Same as loadCattleInBarns, additionally restricted to one ci.cattle_id.
     */
    public List<TenParamModel> loadCattleInBarnsForCattle(String type, String farmId, List<String> barnList,String cattleId){
        StringBuffer sb = new StringBuffer();
        List<String> args = new ArrayList<>();
        args.add(type);
        args.add(farmId);
        if(barnList!=null && barnList.size() != 0) {
            sb.append(" and ci.barn_id in(");
            for(int i =0; i<barnList.size();i++){
                String barnId = barnList.get(i);
                args.add(barnId);
                sb.append(i == barnList.size() - 1 ? " ? " : " ?, ");
            }
            sb.append(" ) ");
        }
        // Added after the barn ids because the "ci.cattle_id = ?" clause follows the IN clause in
        // the SQL, and arguments bind by position.
        args.add(cattleId);
        List<TenParamModel> tenParamModels = new ArrayList<>();
        OrmDao dao = new OrmDaoImpl(DradeVoApplication.getAppContext());
        List<FiveParamModel> fiveParamModels = dao.queryList(FiveParamModel.class,
                getStringRes(R.string.getSyncListByOperate)+sb.toString()+" and  ci.cattle_id = ? " +
                        " group by ci.cattle_id order by bi.BARN_TYPE, bi.barn_name, ci.cattle_no asc ",args.toArray(new String[0]));
        List<String> syncNos = distinctSecondParas(fiveParamModels);
        for(String syncNo:syncNos){
            List<TenParamModel> paramModels = loadSyncCattle(syncNo);
            if(paramModels == null) {
                continue;
            }

            for(FiveParamModel model :fiveParamModels){
                if(model.getSecondPara().equals(syncNo)) {
                    for(TenParamModel tenParamModel:paramModels) {
                        if(tenParamModel.getFirstPara().equals(model.getFirstPara())){
                            tenParamModels.add(tenParamModel);
                        }
                    }
                }
            }
        }
        List<TenParamModel> tenParamModels1 = new ArrayList<>();
        for(TenParamModel model:tenParamModels){
            if(!tenParamModels1.contains(model)){
                tenParamModels1.add(model);
            }
        }
        return tenParamModels1;
    }
    /**
     * Returns the raw getSyncListBarns rows for the operation and farm, one per cattle id, without
     * the sync-number matching used by the loaders.
     */
    public List<FiveParamModel> loadBarnList(String operate,String farmId){
        OrmDao dao = new OrmDaoImpl(DradeVoApplication.getAppContext());
        List<FiveParamModel> fiveParamModels = dao.queryList(FiveParamModel.class,
                getStringRes(R.string.getSyncListBarns)+" group by ci.cattle_id ", new String[]{operate, farmId});
        return fiveParamModels;
    }
    @Override
    public void startSync(String farmId,List<TenParamModel> cattles,MyRequestCallBack callBack){
            // onStart fires before the request is built. An empty cattles list still reaches
            // CloudApi.syncCattle, with an empty list of first params in input order.
            callBack.onStart();
        List<String> syncNos  = new ArrayList<>();
        for(int i=0;i<cattles.size();i++){
            syncNos.add(cattles.get(i).getFirstPara());
        }
            CloudApi.syncCattle(farmId, syncNos, callBack);
    }

    @Override
    public SYNC_INFO getSyncInfo(String farmId){
        OrmDao dao = new OrmDaoImpl(DradeVoApplication.getAppContext());
        List<SYNC_INFO> list = dao.queryList(SYNC_INFO.class, DradeVoApplication
                .getAppContext().getResources().getString(R.string.getSynchronInfo),
                new String[]{farmId});
        // Returns the first row when the query finds several, or null when it finds none.
        return list.size()>0 ? list.get(0):null;
    }
}
