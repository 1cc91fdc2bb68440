/*
 * Base query helpers for the cattle list presenters: each query opens a new OrmDaoImpl on the
 * stored activity and maps rows into CattleQueryModel or FiveParamModel. In queryFiveParams and
 * queryCattleOne, null SQL yields an empty list or null, and null arguments become an empty array.
 * It also builds quoted in-clauses on the events alias and blanks three saved popup date values.
 */
package com.dradevo.presenter;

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
 * 对牛只查询有关的辅助方法
 */
public class CattleQueryHelper {

    /**
     * Package-private so subclasses in this package read and replace it; every query here uses it
     * as the DAO context.
     */
    Activity activity;

    /**
     * Package-private, so only classes in this package can construct it directly.
     */
    CattleQueryHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 繁育状态查询时默认选中的条件参数
     */
    protected List<FiveParamModel> getDefaultParams() {
        // Three fixed breed codes, each with an empty second field, used as the default selection.
        List<FiveParamModel> list = new ArrayList<FiveParamModel>();
        list.add(new FiveParamModel("01", ""));
        list.add(new FiveParamModel("09", ""));
        list.add(new FiveParamModel("07", ""));
        return list;
    }

    List<CattleQueryModel> queryCattles(String sql, String[] filter) {

        // A new DAO per call; sql and filter are passed through as given, unlike in
        // queryFiveParams.
        OrmDao dao = new OrmDaoImpl(activity);

        List<CattleQueryModel> cattles = dao.queryList(CattleQueryModel.class,
                sql, filter);

        return cattles;
    }

    public void clearPopDates(Context context) {
        SharedPreferences sp = context.getSharedPreferences("login",
                Activity.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();

        // Blanks the three popup date keys in the login preferences file; commit writes
        // synchronously before returning.
        editor.putString("ShowContentPop_date1", "");
        editor.putString("ShowContentPop_date2", "");
        editor.putString("ShowContentPop_date3", "");

        editor.commit();

    }

    String buildEventInClause(List<String> filters, String fieldName) {
        StringBuilder value = new StringBuilder();
        if (filters.size() == 0) {
            return "";
        }
        // Output matches CattleListPresenter.buildInClause with alias events; values 1 and 2 on
        // field x give " and events.x in ( '1', '2') ".
        value.append(" and events." + fieldName + " in ( ");
        for (int i = 0; i < filters.size(); i++) {
            if (i == filters.size() - 1) {
                value.append(quoteLiteral(filters.get(i)));
            } else {
                value.append(quoteLiteral(filters.get(i)) + ", ");
            }
        }
        value.append(") ");

        return value.toString();
    }

    private static String quoteLiteral(String value) {
        return "'" + (value == null ? "" : value.replace("'", "''")) + "'";
    }

    public List<FiveParamModel> queryFiveParams(String sql, String[] filter) {
        // 如果没有设置sql的话，直接返回空

        OrmDao dao = new OrmDaoImpl(activity);

        List<FiveParamModel> list = null;
        // Null SQL returns a new empty list, so callers can iterate the result without a null
        // check.
        if (sql == null) {
            list = new ArrayList<FiveParamModel>();
            return list;
        }

        if (filter == null) {
            filter = new String[]{};
        }
        list = dao.queryList(FiveParamModel.class, sql, filter);

        return list;
    }

    /**
     * 从数据库中获取对应的字段，并封装到实体类中返回
     */
    public CattleQueryModel queryCattleOne(String sql, String[] selectionArgs) {

        // 如果没有设置sql的话，直接返回空

        OrmDao dao = new OrmDaoImpl(activity);

        CattleQueryModel cattle = null;
        if (sql == null) {
            return cattle;
        }

        if (selectionArgs == null) {
            selectionArgs = new String[]{};
        }
        List<CattleQueryModel> list = dao.queryList(CattleQueryModel.class,
                sql, selectionArgs);

        // Only the first row is kept when several match.
        if (list.size() != 0) {
            // 如果数据库查询到的结果不为空，则取出第一个
            cattle = list.get(0);
        }

        return cattle;
    }

}
