/*
 * Holds the Activity and runs raw SQL through an OrmDaoImpl, returning CattleQueryModel or
 * FiveParamModel rows. It also builds quoted IN fragments, splits ordered rows into runs of equal
 * postpartum value, and blanks three popup date keys in the "login" preferences.
 */
package com.dradevo.cattle.list;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.model.FiveParamModel;
import com.dradevo.mvp.model.CattleQueryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 牛只列表逻辑
 */
public class CattleListQueryHelper {

    Activity activity;

    CattleListQueryHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * A new DAO is created on every call.
     */
    List<CattleQueryModel> queryCattle(String sql, String[] filter) {
        OrmDao queryDao = new OrmDaoImpl(activity);
        List<CattleQueryModel> list = queryDao.queryList(CattleQueryModel.class, sql, filter);
        return list;
    }

    public void clearPopupDates(Context context) {
        SharedPreferences sh = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sh.edit();
        // The keys are set to empty strings rather than removed, and commit writes them
        // synchronously.
        editor.putString("ShowContentPop_date1", "");
        editor.putString("ShowContentPop_date2", "");
        editor.putString("ShowContentPop_date3", "");
        editor.commit();
    }


    String buildInClause(List<String> datelist, String name) {
        String result = "";
        // Empty input gives no clause. Otherwise values are quoted and comma-joined, e.g.
        // ["a","b"] on barn_id gives " and barn_id in ( 'a', 'b') ". The column name is inserted
        // unquoted.
        if (datelist.size() == 0) {
            result = "";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(" and " + name + " in ( ");
            for (int i = 0; i < datelist.size(); i++) {
                if (i == datelist.size() - 1)
                    sb.append(quoteLiteral(datelist.get(i)));
                else
                    sb.append(quoteLiteral(datelist.get(i)) + ", ");
            }
            sb.append(") ");
            String newsql = sb.toString();
            result = newsql;
        }
        return result;
    }

    private static String quoteLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    List<List<CattleQueryModel>> queryGroupedByPostpartum(String sql, String[] filter) {
        List<List<CattleQueryModel>> result = new ArrayList<>();
        List<CattleQueryModel> cattles = queryCattle(sql, filter);
        List<CattleQueryModel> group = new ArrayList<>();
        String postpartum = null;
        // Rows must arrive sorted by postpartum, because a group closes whenever the value differs
        // from the previous row: "5","5","7","5" gives [[5,5],[7],[5]]. No rows gives an empty
        // result, and a null postpartum makes equals throw.
        for (int i = 0; i < cattles.size(); i++) {//按照产后天数分开保存
            if (i == 0)
                postpartum = cattles.get(i).postpartum;
            if (cattles.get(i).postpartum.equals(postpartum)) {
                group.add(cattles.get(i));
            } else {
                result.add(group);
                group = new ArrayList<>();
                group.add(cattles.get(i));
                postpartum = cattles.get(i).postpartum;
            }
        }
        // Adds the last group, since the loop only adds a group when the value changes.
        if (group.size() > 0)
            result.add(group);
        return result;
    }

    List<FiveParamModel> queryFiveParams(String sql, String[] filter) {
        List<FiveParamModel> result = null;

        OrmDao queryExecutor = new OrmDaoImpl(activity);
        // A null sql returns an empty list without running a query; a null filter becomes an empty
        // argument array.
        if (sql == null)
            result = new ArrayList<>();
        else {
            if (filter == null)
                filter = new String[]{};
            result = queryExecutor.queryList(FiveParamModel.class, sql, filter);
        }
        return result;
    }

}
