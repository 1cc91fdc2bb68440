/*
 * Builds SQL for a cattle list by adding barn and cattle filters, ordering and paging to a base
 * query held in the string resource getOverRenJianDateCattle, runs it through an ORM DAO, and
 * shapes the rows into bindable list items or one summary entry. getSql assembles the paged
 * statement that getUnunualRenJianData and getWorkUnusualData execute, while getResultData and
 * getAllBarnIds build their own variants of the same base query. A "login" SharedPreferences entry
 * under SHOW_POP1 holds a space-separated set of earlier choices; ifHaveSelectedBarn reads it and
 * both reset methods blank it.
 */
package com.dradevo.MVVM.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.dradevo.DradeVoApplication;
import com.dradevo.MVVM.been.InfoBeen;
import com.dradevo.MVVM.been.ItemBindBean;
import com.dradevo.R;
import com.dradevo.adapter.BindingListAdapter;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.model.FiveParamModel;
import com.privizo.utils.business.CattleStringUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkUnusualImpl {
    public static String SHOW_POP1 = "ShowContentPop_date1" ;
    Context context = DradeVoApplication.getAppContext();
    OrmDao dao =  new OrmDaoImpl(context);
    //SharedPreferences
    public String SP_NAME = "login";
    /**
     * Ends with "limit " so a row count must be appended directly after it; rows sort by first
     * param descending, then barn type, second param and cattle number ascending.
     */
    private String orderSql = " order by itemBindBeanFirstPara desc, barn_type asc, itemBindBeanSecondPara asc, itemBindBeanCattleNo asc limit ";

    /**
     * Writes an empty string rather than removing the key; commit writes synchronously, so the
     * value is stored before this returns.
     */
    public void cleareShowContentPop1(){
        SharedPreferences sp = DradeVoApplication.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(WorkUnusualImpl.SHOW_POP1, "");
        editor.commit();
    }

    public List<FiveParamModel> getAllBarnIds(){
        // GROUP BY on the barn id collapses the base query to one row per barn; the empty argument
        // array means the SQL carries no placeholders.
        String sql = DradeVoApplication.getAppContext().getString(R.string.getOverRenJianDateCattle) + " GROUP BY bi.BARN_ID";
        List<FiveParamModel> cattleAll  = dao.queryList(FiveParamModel.class,sql, new String[0]);
        return cattleAll;
    }

    // 转义SQL字符串字面量中的单引号
    private static String escapeSqlValue(String value) {
        // Doubles each single quote so a value like O'Neil becomes O''Neil inside the quoted
        // literal; null is returned as is and concatenates into the SQL as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * The appended clauses start with " and", so they depend on the base query already ending in a
     * WHERE condition. With barnIds [A, B] the barn clause reads " and bi.BARN_ID in( 'A',  'B'  )
     * ", and each lastPopCheck entry adds its third param to a CATTLE_ID list the same way.
     */
    public List<ItemBindBean> getResultData(int jumpIndex, List<String> barnIds, List<FiveParamModel> lastPopCheck){
        List<ItemBindBean> results = null;
        StringBuffer sb = new StringBuffer();

        if(barnIds != null && barnIds.size() != 0){
            sb.append(" and bi.BARN_ID in(");
            for (int i = 0; i < barnIds.size(); i++) {
                String s = escapeSqlValue(barnIds.get(i));
                // Only the last element is written without a trailing comma, which keeps the IN
                // list valid.
                sb.append(i == barnIds.size()-1? " '"+ s +"' " : " '"+ s +"', ");
            }
            sb.append(" ) ");
        }

        if(lastPopCheck!= null && lastPopCheck.size() != 0){
            sb.append(" and c.CATTLE_ID in(");
            for (int i = 0; i < lastPopCheck.size(); i++) {
                String s = escapeSqlValue(lastPopCheck.get(i).getThirdPara());
                sb.append(i == lastPopCheck.size()-1? " '"+ s +"' " : " '"+ s +"', ");
            }
            sb.append(" ) ");
        }

        // No ordering is applied here, and jumpIndex acts as the row cap, so 0 returns no rows.
        sb.append( " limit " + jumpIndex);

        String sql = context.getResources().getString(R.string.getOverRenJianDateCattle) + sb.toString() ;
        results = dao.queryList(ItemBindBean.class, sql, new String[0]);
        return results;
    }

    /**
     * Four cases: barns and a nonzero jumpIndex give filter, ordering and limit; barns with 0 give
     * the filter alone; no barns with nonzero give ordering and limit; otherwise the bare base
     * query. For example, null barns and 20 yield base + orderSql + "20". A jumpIndex of 0 means
     * no ordering and no limit.
     */
    public String getSql(List<String> barnIds, int jumpIndex) {
        StringBuffer sb = new StringBuffer();
        String sql = "";
        if(barnIds != null && barnIds.size() != 0 && jumpIndex != 0){
            sb.append(" and bi.BARN_ID in(");
            for (int i = 0; i < barnIds.size(); i++) {
                String s = escapeSqlValue(barnIds.get(i));
                sb.append(i == barnIds.size()-1? " '"+ s +"' " : " '"+ s +"', ");
            }
            sb.append(" ) ");
            sql = context.getResources().getString(R.string.getOverRenJianDateCattle) + sb.toString() + orderSql + jumpIndex ;
        }else if(barnIds != null && barnIds.size() != 0 && jumpIndex ==0){
            sb.append(" and bi.BARN_ID in(");
            for (int i = 0; i < barnIds.size(); i++) {
                String s = escapeSqlValue(barnIds.get(i));
                sb.append(i == barnIds.size()-1? " '"+ s +"' " : " '"+ s +"', ");
            }
            sb.append(" ) ");
            sql = context.getResources().getString(R.string.getOverRenJianDateCattle) + sb.toString() ;
        }else {
            if(jumpIndex != 0)
                sql = context.getResources().getString(R.string.getOverRenJianDateCattle) + orderSql + jumpIndex ;
            else
                sql = context.getResources().getString(R.string.getOverRenJianDateCattle) ;
        }
        return sql;
    }

    /**
     * jumpIndex 0 loads every row, 20 loads the first 20, and any other value loads the next 20
     * after what the adapter already holds, e.g. an adapter count of 40 appends "limit 20 OFFSET
     * 40". bindingAdapter is only read in that third case.
     */
    public List<ItemBindBean> getUnunualRenJianData(int jumpIndex, List<String> barnIds, ItemBindBean.BindItemCallBack bindItemCallBack, BindingListAdapter<ItemBindBean> bindingAdapter) {

        String sql ;
        if(jumpIndex == 0){
            sql = getSql(barnIds, 0);
        }else if(jumpIndex == 20){
            sql = getSql(barnIds, 20);
        }else {
            sql = getSql(barnIds, 20) + " OFFSET " + bindingAdapter.getCount();
        }
        List<ItemBindBean> results = dao.queryList(ItemBindBean.class, sql, new String[0]);
        // Each row gets the callback, its first and second params wrapped with a fixed label by
        // groupString, and bottom-line flags set so only the last row shows the second line and
        // hides the first.
        for (int i = 0; i < results.size(); i++) {
            results.get(i).setCallBack(bindItemCallBack);
            results.get(i).setItemBindBeanFirstPara(CattleStringUtils.groupString("配后天数", results.get(i).getItemBindBeanFirstPara()));
            results.get(i).setItemBindBeanSecondPara(CattleStringUtils.groupString("牛舍", results.get(i).getItemBindBeanSecondPara()));
            results.get(i).setItemBindBeanBottomLineVisible(i==results.size()-1? View.GONE: View.VISIBLE);
            results.get(i).setItemBindBeanBottomLineVisible2(i==results.size()-1? View.VISIBLE: View.GONE);
        }
        return results;
    }

    /**
     * Counts every row of the unfiltered, unlimited query and returns a list with exactly one
     * entry pairing a fixed label with that count as text.
     */
    public List<InfoBeen> getWorkUnusualData(InfoBeen.BindItemCallBack bindItemCallBack){
        List<FiveParamModel> fiveParamModels = new ArrayList<FiveParamModel>();
        List<ItemBindBean> allCross1 = dao.queryList(ItemBindBean.class, getSql(null, 0), new String[0]);
        fiveParamModels.add(new FiveParamModel("超期未妊检牛",""+allCross1.size()));

        List<InfoBeen> results = new ArrayList<InfoBeen>();
        for (int i = 0; i < fiveParamModels.size(); i++) {
            InfoBeen data = new InfoBeen();
            data.setCallBack(bindItemCallBack);
            data.keys.set(fiveParamModels.get(i).getFirstPara());
            data.valuess.set(fiveParamModels.get(i).getSecondPara());
            results.add(data);
        }
        return results;
    }

    public boolean ifHaveSelectedBarn(List<FiveParamModel> lastPopCheck) {
        boolean isHaveTheBarn = false;

        SharedPreferences sp = DradeVoApplication.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String s = sp.getString(SHOW_POP1, "");// 读取上次选中的选项
        // Keeps scanning after a match; the result is true when any stored space-separated token
        // equals any entry's first param.
        String[] hasChecked = s.split(" ");
        for (String check : hasChecked) {
            for (FiveParamModel barn : lastPopCheck) {
                if(check.equals(barn.getFirstPara())){
                    isHaveTheBarn = true;
                }
            }
        }
        return isHaveTheBarn;
    }

    /**
     * Same effect as cleareShowContentPop1.
     */
    public void reFreshSpDate() {
        SharedPreferences sp = DradeVoApplication.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SHOW_POP1, "");
        editor.commit();
    }
}
