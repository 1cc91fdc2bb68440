/*
 * Answers cattle and collection queries from the local database. SQL text for single lookups and
 * info lists comes from string resources. To resolve a collection's members, the code first reads
 * the collection's cattle ids, then builds a "(?, ?, …) " placeholder list that it appends to a
 * second resource query together with grouping and ordering. Collection writes go through
 * FarmDbManager or the ORM's save, with the Refreshable view receiving the callbacks. getBarnList
 * and getBreedList reuse the same two-query path and turn each resulting row into a one-value
 * FiveParamModel.
 */
package com.dradevo.cattle.query.local;

import android.content.Context;

import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.callback.Refreshable;
import com.dradevo.cattle.query.CattleQueryGateway;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.CollectionCattleResp;
import com.dradevo.model.FiveParamModel;
import com.dradevo.mvp.model.CattleQueryModel;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class LocalCattleQueryGateway extends CattleQueryGateway {

    @Override
    public CattleQueryModel findCattleByNo(Context context, String eidNo) {
        // Looks up by cattle number. The first row is marked selected and returned, and an empty
        // result returns null.
        List<CattleQueryModel> list = new OrmDaoImpl(context).queryList(
                CattleQueryModel.class,
                context.getResources().getString(R.string.getCattleQueryModelByCattleNo),
                new String[] { eidNo }
        );
        if (list.isEmpty()) {
            return null;
        }
        list.get(0).isSelected=true;
        //选中当前输入的牛


        return list.get(0);
    }

    @Override
    public List<FiveParamModel> getCattleInfoList(Context context) {
        // Limits the list to the logged-in user, whose id is read through the application context
        // instead of the context argument.
        List<FiveParamModel> list = FarmDbManager.queryList(context,
                FiveParamModel.class, context.getResources().getString(R.string.getCattleInfoList),
                new String[] { LoginSession.getUserId(DradeVoApplication.getAppContext()) }
        );
        return list;
    }

    @Override
    public List<CattleQueryModel> getCollectionCattleList(Context context, String collectionId, String condition) {
        //查找collectionid对应的所有牛号
        List<CollectionCattleResp> collectionCattle = FarmDbManager.queryList(context,
                CollectionCattleResp.class, context.getResources().getString(R.string.getCattleCollectionInfoList),
                new String[] {collectionId}
        );

        // The ids array and the placeholder list are built in one loop, so bind argument i fills
        // placeholder i. For example, three ids produce "(?, ?, ?) ".
        String[] cattleIds = new String[collectionCattle.size()];
        StringBuffer buffer = new StringBuffer();
        buffer.append("(");
        for (int i = 0, length = collectionCattle.size(); i < length; i++) {
            cattleIds[i] = collectionCattle.get(i).cattleId;
            if (i == collectionCattle.size() - 1) {
                buffer.append("?");
            } else {
                buffer.append("?, ");
            }
        }
        buffer.append(") ");

        //根据collectionId查到所有符合条件的牛号信息
        List<CattleQueryModel> list = new OrmDaoImpl(context).queryList(
                CattleQueryModel.class,
                context.getResources().getString(R.string.getCattleCollectionInfoListToCattleQueryModel)+
                        buffer.toString()+" "+condition+ "  group by  ci.CATTLE_NO  order by bi.BARN_TYPE,bi.BARN_NAME,cs.BREED_ST,ci.CATTLE_NO",
                cattleIds
        );

        // Runs only when no condition is given. When fewer rows come back than the collection
        // holds, each collection id missing from the result gets a stub carrying only its number
        // and id, with isDelete set. For example, a collection of A, B, C with A and C returned
        // yields [B(isDelete), A, C], because the stubs are inserted at the front.
        if(condition.length()<=0){
            if(collectionCattle.size()==list.size()){

            }else{
                List<CattleQueryModel> deleteList=new ArrayList<>();
                for(int i=0,maxi=collectionCattle.size();i<maxi;i++){
                    boolean ret=false;
                    for(int j=0,maxj=list.size();j<maxj;j++){
                        if(list.get(j).cattle_id.equals(collectionCattle.get(i).cattleId)){
                            ret=true;
                        }
                    }
                    if(ret==false){
                        //集合中已插入这头牛
                        CattleQueryModel model=new CattleQueryModel();
                        model.cattle_no=collectionCattle.get(i).cattleNo;
                        model.cattle_id=collectionCattle.get(i).cattleId;
                        model.isDelete=true;
                        deleteList.add(model);
                    }
                }
                list.addAll(0,deleteList);
            }
        }
        return list;
    }

    @Override
    public void saveCollectionCattle(long currentTime,String collectionId, List<CattleQueryModel> result,
                                     Refreshable view) {
        // Saves one record per result row, with both create and last-update time set to the
        // caller's currentTime. It then touches the collection info so the collection itself shows
        // as changed.
        try {
            int length=result.size();
            for(int i=0;i<length;i++){
                System.currentTimeMillis();
                CollectionCattleResp cattle = new CollectionCattleResp();
                cattle.cattleId = result.get(i).cattle_id;
                cattle.cattleNo = result.get(i).cattle_no;
                cattle.collectionId = collectionId;
                cattle.createTime = currentTime;
                cattle.lastUpTime = currentTime;
                FarmDbManager.getDbUtils().save(cattle);
            }
            FarmDbManager.touchCollectionInfo(collectionId);


        } catch (DbException e) {
            // A DbException stops the loop partway through, so rows already saved stay saved, and
            // the view is asked to refresh.
            e.printStackTrace();
            view.refresh();
        }
        // Disables the view whether or not the save succeeded.
        view.setEnabledState(false);
    }

    @Override
    public void clearCollection(String collectionID, Refreshable view) {
        // This method and the next two delegate directly to FarmDbManager, which also receives the
        // view for its callbacks.
        FarmDbManager.clearCollection(collectionID, view);
    }

    @Override
    public void replaceCollection(String collectionId, String condition,
                                  Refreshable view) {
        FarmDbManager.replaceCollection(collectionId, condition, view);
    }

    @Override
    public void updateCollectionCattles(String collectionId,
                                        List<CattleQueryModel> resultList, Refreshable view) {
        FarmDbManager.updateCollectionCattles(collectionId, resultList, view);

    }

    @Override
    public List<FiveParamModel> getBarnList(Context context,String collectionId,String condition) {

        //查找collectionid对应的所有牛号
        List<CollectionCattleResp> collectionCattle = FarmDbManager.queryList(context,
                CollectionCattleResp.class, context.getResources().getString(R.string.getCattleCollectionInfoList),
                new String[] {collectionId}
        );

        String[] cattleIds = new String[collectionCattle.size()];
        StringBuffer buffer = new StringBuffer();
        buffer.append("(");
        for (int i = 0, length = collectionCattle.size(); i < length; i++) {
            cattleIds[i] = collectionCattle.get(i).cattleId;
            if (i == collectionCattle.size() - 1) {
                buffer.append("?");
            } else {
                buffer.append("?, ");
            }
        }
        buffer.append(") ");

        //根据collectionId查到所有符合条件的牛号信息
        List<CattleQueryModel> list = new OrmDaoImpl(context).queryList(
                CattleQueryModel.class,
                context.getResources().getString(R.string.getCattleCollectionInfoListToCattleQueryModel)+
                        buffer.toString()+ " group by  ci.CATTLE_NO  order by bi.BARN_TYPE,bi.BARN_NAME,cs.BREED_ST,ci.CATTLE_NO",
                cattleIds
        );

        // Produces one entry per cattle row in query order, so a barn id appears once for each
        // cattle in it. The second value is always empty.
        List<FiveParamModel> barnFiveList = new ArrayList<FiveParamModel>();
        for(int i=0;i<list.size();i++){
            FiveParamModel fiveParamModel = new FiveParamModel(
                    list.get(i).barn_id,     //牛舍ID
                    ""
            );
            barnFiveList.add(fiveParamModel);
        }
        return barnFiveList;
    }

    @Override
    public List<FiveParamModel> getBreedList(Context context,String collectionId,String condition) {

        //查找collectionid对应的所有牛号
        List<CollectionCattleResp> collectionCattle = FarmDbManager.queryList(context,
                CollectionCattleResp.class, context.getResources().getString(R.string.getCattleCollectionInfoList),
                new String[] {collectionId}
        );

        String[] cattleIds = new String[collectionCattle.size()];
        StringBuffer buffer = new StringBuffer();
        buffer.append("(");
        for (int i = 0, length = collectionCattle.size(); i < length; i++) {
            cattleIds[i] = collectionCattle.get(i).cattleId;
            if (i == collectionCattle.size() - 1) {
                buffer.append("?");
            } else {
                buffer.append("?, ");
            }
        }
        buffer.append(") ");

        //根据collectionId查到所有符合条件的牛号信息
        List<CattleQueryModel> list = new OrmDaoImpl(context).queryList(
                CattleQueryModel.class,
                context.getResources().getString(R.string.getCattleCollectionInfoListToCattleQueryModel)+
                        buffer.toString()+ " group by  ci.CATTLE_NO  order by bi.BARN_TYPE,bi.BARN_NAME,cs.BREED_ST,ci.CATTLE_NO",
                cattleIds
        );

        // Like getBarnList, produces one entry per cattle row carrying its breed_st, so repeated
        // values are not merged.
        List<FiveParamModel> breedFiveList = new ArrayList<FiveParamModel>();
        for(int i=0;i<list.size();i++){
            FiveParamModel fiveParamModel = new FiveParamModel(
                    list.get(i).breed_st,     //胎次
                    ""
            );
            breedFiveList.add(fiveParamModel);
        }
        return breedFiveList;
    }

}
