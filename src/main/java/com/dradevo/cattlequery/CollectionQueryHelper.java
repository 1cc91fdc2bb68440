/*
 * Abstract base for herd-group query screens. Subclasses supply the list, selection, title and
 * navigation behavior, and this class supplies shared query and SQL-building helpers. Each query
 * helper opens an OrmDao on the stored activity and maps rows to CattleQueryModelNew or
 * FiveParamModel; given a null query, the helpers return an empty list or null instead of calling
 * the DAO. buildInClauseForEvents turns a list of ids into an SQL IN fragment for callers to
 * append to a base query. clearPopupPrefs resets the saved filter dates in the "login" preferences
 * file.
 */
package com.dradevo.cattlequery;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevo.adapter.CattleQueryAdapter;
import com.dradevo.adapter.list.CattleListAdapter;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.model.FiveParamModel;
import com.dradevo.external.XListView.XListView;
import com.dradevo.mvp.model.CattleQueryModelNew;
import com.dradevo.widget.TitleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 集群查询 辅助方法
 */
public abstract class CollectionQueryHelper {
    /**
     * Activity used as the DAO context by every query helper, set once by the constructor.
     */
    Activity activity;

    /**
     * Package-private, so only subclasses in this package can call it.
     */
    CollectionQueryHelper(Activity activity) {
        this.activity = activity;
    }

    public abstract List<CattleQueryModelNew> getSelectedItems(CattleQueryAdapter adapter);

    public abstract void updateSelectCount(int count, CattleListAdapter adapt, Context context, TextView selectCount, TextView operateBtn, TextView secondOperateBtn, String type);

    public abstract void updateListVisibility(int pageSize, TitleLayout titleLayout, XListView listView, CattleListAdapter adapter, RelativeLayout noResultLayout, RelativeLayout operateLayout);

    public abstract void openCattleFile(Activity activity, CattleListAdapter adapter, int position, String comeFromPage);

    abstract void setTextViews(TextView left, TextView middle, TextView right, String leftString, String middleString, String rightString, boolean middleBoolean, boolean rightBoolean);

    public abstract void setupListView(XListView list, XListView.IXListViewListener listener, AdapterView.OnItemClickListener l);

    public abstract void copyItemFields(CattleQueryModelNew copyNew, int position, CattleListAdapter adapter);

    public abstract boolean hasSelectedOutItem(CattleListAdapter adapt);

    /**
     * Builds a new list on each call: three models with the codes in the order shown and an empty
     * second value.
     */
    protected List<FiveParamModel> getDefaultParams() {
        List<FiveParamModel> li = new ArrayList<>();
        li.add(new FiveParamModel("01", ""));
        li.add(new FiveParamModel("09", ""));
        li.add(new FiveParamModel("07", ""));
        return li;
    }

    /**
     * 清除保存过滤条件信息
     *
     * @param context
     */
    public void clearPopupPrefs(Context context) {
        // Blanks the three saved popup dates in the private "login" preferences. commit writes
        // synchronously and returns only after the write is done.
        SharedPreferences prefs = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ShowContentPop_date1", "");
        editor.putString("ShowContentPop_date2", "");
        editor.putString("ShowContentPop_date3", "");
        editor.commit();
    }

    /**
     * @param targetArray    所需要的id列表
     * @param additionalCond 列名
     * @return 使用id列表构建查询语句
     */
    String buildInClauseForEvents(List<String> targetArray, String additionalCond) {
        // An empty list yields an empty string, so the caller can append the result without
        // checking first.
        if (targetArray.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // The column name goes in as given, after the fixed events alias; only the values are
        // escaped. For example, ["A","B"] with "x" gives " and events.x in ( 'A', 'B') ".
        sb.append(" and events." + additionalCond + " in ( ");
        for (int i = 0; i < targetArray.size(); i++) {

            // The last value gets no trailing comma and separator.
            if (i == targetArray.size() - 1) {
                sb.append("'" + quoteLiteral(targetArray.get(i)) + "'");
            } else {
                sb.append("'" + quoteLiteral(targetArray.get(i)) + "', ");
            }
        }
        sb.append(") ");
        return sb.toString();
    }

    private static String quoteLiteral(String value) {
        // Doubling each single quote keeps a value inside one SQL string literal, so a'b becomes
        // a''b. A null value stays null and is concatenated as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * @param query         查询语句
     * @param extraParams   查询语句中的参数
     * @return 牛只列表
     */
    List<CattleQueryModelNew> queryCattleList(String query, String[] extraParams) {
        // A new DAO is built on every call, using the stored activity.
        OrmDao dao = new OrmDaoImpl(this.activity);
        return dao.queryList(CattleQueryModelNew.class, query, extraParams);
    }

    /**
     * 查询5字段模型类列表
     *
     * @param queryStr  查询语句
     * @param extraArgs 附加条件
     * @return 所有满足条件的列表
     */
    public List<FiveParamModel> queryFiveParams(String queryStr, String[] extraArgs) {
        List<FiveParamModel> list;
        OrmDao dao = new OrmDaoImpl(this.activity);
        // A null query returns an empty list without touching the database, and null arguments
        // become an empty array.
        if (queryStr == null) {
            list = new ArrayList<>();
        } else {
            if (extraArgs == null) {
                extraArgs = new String[]{};
            }
            list = dao.queryList(FiveParamModel.class, queryStr, extraArgs);
        }
        return list;
    }

    /**
     * 查询语句，查询出一个牛只模型（牛只查询模型专用）
     *
     * @param query     查询语句
     * @param extraArgs 外加条件
     * @return 一个查询模型
     */
    public CattleQueryModelNew queryCattleOne(String query, String[] extraArgs) {
        CattleQueryModelNew cqm = null;
        OrmDao dao = new OrmDaoImpl(this.activity);
        // A null query gives null; otherwise only the first row is kept, and no rows also gives
        // null.
        if (query != null) {
            if (extraArgs == null) {
                extraArgs = new String[]{};
            }
            List<CattleQueryModelNew> list = dao.queryList(CattleQueryModelNew.class, query, extraArgs);
            if (list.size() != 0) {
                cqm = list.get(0);
            }
        }
        return cqm;
    }

    /**
     * 查询5字段模型类列表
     *
     * @param queryStr  查询语句
     * @param extraArgs 外加参数
     * @return 列表
     */
    public List<FiveParamModel> queryFiveParamsList(String queryStr, String[] extraArgs) {
        List<FiveParamModel> list;
        OrmDao dao = new OrmDaoImpl(this.activity);
        // Same null handling as queryFiveParams: an empty list for a null query, and an empty
        // array for null arguments.
        if (queryStr == null) {
            list = new ArrayList<>();
        } else {
            if (extraArgs == null) {
                extraArgs = new String[]{};
            }
            list = dao.queryList(FiveParamModel.class, queryStr, extraArgs);
        }
        return list;
    }


}
