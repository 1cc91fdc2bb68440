/*
 * Runs the cattle list query from a string resource, extended with condition fragments. It returns
 * one fixed page of 20 rows plus the total row count. The same SQL runs twice: once without a
 * limit to count every match, then with LIMIT/OFFSET for the page. Both results go to the callback
 * together.
 */
package com.dradevo.mvp.impl;

import com.dradevo.DradeVoApplication;
import com.dradevo.R;
import com.dradevo.callback.CattleQueryCallback;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.mvp.PagedCattleQuery;
import com.dradevo.mvp.model.CattleQueryModel;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CattleQueryImpl implements PagedCattleQuery {
    /**
     * Appended after all conditions, so the result has one row per cattle_no, sorted by barn type
     * and then by barn name.
     */
    static String groupOrderSql = "  group by tmp.cattle_no order by tmp.barn_type,tmp.barn_name";

    @Override
    public void query(String baseSql, Map<String, String> conditionMaps,
                      int pageEnd, CattleQueryCallback callback) {
        OrmDao ormDao = new OrmDaoImpl(DradeVoApplication.getAppContext());
        String sql = DradeVoApplication.getAppContext().getResources().getString(
                R.string.getCattleListBaseSql);

        if (null != conditionMaps && conditionMaps.size() > 0) {
            Iterator iterator = conditionMaps.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                // Only the value is appended and the key is ignored, so each value must be a
                // complete SQL fragment with its own leading space and connective. Fragment order
                // follows the map's iteration order.
                sql += entry.getValue();
            }
        }

        // full result, used only for the total count
        List<CattleQueryModel> cattleQueryModels = ormDao.queryList(CattleQueryModel.class,
                sql + groupOrderSql, new String[]{});

        // pageEnd is the row count up to the end of the page. With 20 the query is "limit 20".
        // With 60 it is "limit 20 OFFSET 40", rows 41 to 60.
        if(pageEnd == 20){
            sql = sql + groupOrderSql + "  limit " + pageEnd;
        }else {
            sql = sql + groupOrderSql + "  limit 20 OFFSET " + (pageEnd - 20);
        }
        List<CattleQueryModel> pageModels = ormDao.queryList(CattleQueryModel.class,
                sql, new String[]{});

        // The total is the size of the unpaged list, not of the page.
        callback.showResults(pageModels, cattleQueryModels.size());
    }



}
