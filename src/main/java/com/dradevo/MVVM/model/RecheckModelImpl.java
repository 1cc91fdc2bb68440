/*
 * Loads the cattle due for a recheck, optionally limited to chosen barns, and groups them into up
 * to four titled lists for display. getItemBindBeans runs the SQL, getSingleList filters and
 * relabels one group, and getAllDates puts the groups together. The barn selection shared with the
 * screen is kept as space-separated text under ShowContentPop_date1 in the "login" preferences,
 * which ifHaveSelectedBarn reads and the two clearing methods reset.
 */
package com.dradevo.MVVM.model;

import android.content.SharedPreferences;

import com.dradevo.DradeVoApplication;
import com.dradevo.MVVM.been.ItemRecheckBean;
import com.dradevo.R;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.model.FiveParamModel;
import com.privizo.utils.business.CattleStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecheckModelImpl {
    /**
     * Clears only the first stored selection, while reFreshSpDate clears all three keys. commit
     * writes synchronously before returning.
     */
    public void cleareShowContentPop1(){
        SharedPreferences settings = DradeVoApplication.getAppContext().getSharedPreferences("login", DradeVoApplication.getAppContext().MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("ShowContentPop_date1", "");
        editor.commit();
    }
    public List<FiveParamModel> getAllBarnIds() {
        OrmDaoImpl ormDao = new OrmDaoImpl(DradeVoApplication.getAppContext());
        List<FiveParamModel> list = ormDao.queryList(FiveParamModel.class, DradeVoApplication.getAppContext().getString(R.string.getRecheckItemsBarn), new String[]{});
        return list;
    }
    /**
     * Returns two parallel lists under "allItems" and "itemTitles", skipping empty groups so each
     * index lines up. For example, with no group 2 beans, the map holds three lists titled for
     * groups 1, 3 and 4. Beans whose group is not 1 to 4 are left out.
     */
    public Map<String, Object> getAllDates(List<String> barnIds) {
        Map<String, Object> mapTotal = new HashMap<>();
        List<ItemRecheckBean> itemBeans = getItemBindBeans(barnIds);
        List<ItemRecheckBean> firstItems = getSingleList(itemBeans, "1");
        List<ItemRecheckBean> secondItems = getSingleList(itemBeans, "2");
        List<ItemRecheckBean> thirdItems = getSingleList(itemBeans, "3");
        List<ItemRecheckBean> fourthItems = getSingleList(itemBeans, "4");
        List<List<ItemRecheckBean>> items = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        if (firstItems.size() > 0) {
            items.add(firstItems);
            titles.add("一次复检");
        }
        if (secondItems.size() > 0) {
            items.add(secondItems);
            titles.add("二次复检");
        }
        if (thirdItems.size() > 0) {
            items.add(thirdItems);
            titles.add("三次复检");
        }
        if (fourthItems.size() > 0) {
            items.add(fourthItems);
            titles.add("四次复检");
        }
        mapTotal.put("allItems", items);
        mapTotal.put("itemTitles", titles);
        return mapTotal;
    }
    /**
     * Counts every bean across all the inner lists.
     */
    public int getAllItemSize(List<List<ItemRecheckBean>> allList) {
        int total = 0;
        for (List<ItemRecheckBean> list : allList) {
            for (ItemRecheckBean bean : list) {
                total++;
            }
        }
        return total;
    }
    public List<ItemRecheckBean> getItemBindBeans(List<String> ids) {
        StringBuffer sql = new StringBuffer();
        // A null or empty id list adds no barn filter. For the ids A and B the clause is " and
        // barn_id in( 'A',  'B'  ) ", with a comma after every entry except the last.
        if (ids != null&&ids.size() != 0) {
            sql.append(" and barn_id in(");
            for (int i = 0; i < ids.size(); i++) {
                String string = ids.get(i);
                // 转义单引号，防止拼接的SQL被注入
                if (string != null) {
                    string = string.replace("'", "''");
                }
                sql.append(i == ids.size() - 1 ? " '" + string + "' " : " '" + string + "', ");
            }
            sql.append(" ) ");
        }
        OrmDaoImpl ormDao = new OrmDaoImpl(DradeVoApplication.getAppContext());
        // Rows are ranked by the case expression: a row gets rank k+1 when PREGNANCY_times is k,
        // fk is nonzero and PREGNANCY has reached fk. All other rows get rank 0 and sort first,
        // with ties broken by barn type, barn name and cattle number.
        List<ItemRecheckBean> list = ormDao.queryList(ItemRecheckBean.class, DradeVoApplication.getAppContext().getString(R.string.getRecheckItems)
                + sql.toString() + " ORDER BY \n" +
                "            case \n" +
                "            when PREGNANCY_times=0 and f0!=0 and PREGNANCY >= f0 then 1\n" +
                "            when PREGNANCY_times=1 and f1!=0 and PREGNANCY >= f1 then 2\n" +
                "            when PREGNANCY_times=2 and f2!=0 and PREGNANCY >= f2 then 3\n" +
                "            when PREGNANCY_times=3 and f3!=0 and PREGNANCY >= f3 then 4\n" +
                "            else 0 end,t1.barn_type,t1.barn_name,t1.cattle_no", new String[]{});
        return list;
    }
    /**
     * Rewrites the first and second fields of every matching bean in place. A bean passed through
     * this method again would be labelled twice, which getAllDates avoids because each bean
     * matches only one group string.
     */
    public List<ItemRecheckBean> getSingleList(List<ItemRecheckBean> list, String s) {
        List<ItemRecheckBean> items = new ArrayList<>();
        for (ItemRecheckBean bean : list) {
            if (bean.getBindGroup().equals(s)) {
                bean.setFirstPara(CattleStringUtils.groupString("配后天数",bean.getFirstPara()));
                bean.setSecondPara(CattleStringUtils.groupString("牛舍",bean.getSecondPara()));
                items.add(bean);
            }
        }
        return items;
    }
    public boolean ifHaveSelectedBarn(List<FiveParamModel> list){
        // With an empty preference, split yields a single empty token. The result is true if any
        // stored token equals the first field of any barn in the list.
        String[] strings = DradeVoApplication.getAppContext().getSharedPreferences("login", DradeVoApplication.getAppContext().MODE_PRIVATE).getString("ShowContentPop_date1", "").split(" ");
        boolean flg = false;
        for (String str: strings){
            for (FiveParamModel model : list){
                flg = str.equals(model.getFirstPara())?true:flg;
            }
        }
        return flg;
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
