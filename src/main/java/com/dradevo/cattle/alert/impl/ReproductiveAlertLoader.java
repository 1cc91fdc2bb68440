/*
 * Runs each reproductive alert rule as an SQL statement taken from string resources and capped by
 * a limit clause, then filters some results in Java against farm parameters read through
 * FarmDbManager, each with a fixed default when unset. The get methods use the shared cap of
 * 10000; the query methods take the caller's cap. getReproductiveAlerts runs every rule, plus an
 * extra cattle query when the user holds the needed power, and turns the list sizes into a summary
 * of counts.
 */
package com.dradevo.cattle.alert.impl;

import android.content.Context;

import com.privizo.utils.base.DateUtils;
import com.dradevo.DradeVoApplication;
import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.cattle.alert.ReproductiveAlertSource;
import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.TenParamModel;
import com.dradevo.mvp.model.CattleQueryModel;
import com.privizo.utils.business.FarmsUtils;

import java.util.ArrayList;
import java.util.List;

public class ReproductiveAlertLoader implements ReproductiveAlertSource {

    private Context context;
    private OrmDao dbHelper;
    private final int limit = 10000;

    public ReproductiveAlertLoader(Context context) {
        this.context = context;
        this.dbHelper = new OrmDaoImpl(context);
    }

    @Override
    public List<TenParamModel> getUnbredAt15Months() {
        return queryUnbredAt15Months(limit);
    }

    public List<TenParamModel> queryUnbredAt15Months(int limit) {
        // Each row's ninth parameter is blanked before returning, so callers never see what the
        // query put there.
        List<TenParamModel> list = dbHelper.queryList(TenParamModel.class, context.getString(R.string.cattleUnUsualActivity_getshiwuyueweipei) + " limit " + limit);
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setNinthPara("");
        }
        return list;
    }

    @Override
    public List<TenParamModel> getUninseminatedAt24Months() {
        return queryUninseminatedAt24Months(limit);
    }

    public List<TenParamModel> queryUninseminatedAt24Months(int limit) {
        List<TenParamModel> list = dbHelper.queryList(TenParamModel.class, context.getString(R.string.cattleUnUsualActivity_getershisiweiren) + " limit " + limit);
        List<TenParamModel> listTmp = new ArrayList<TenParamModel>();
        // The month threshold comes from farm parameter 0032, or 24 when it is unset; a
        // non-numeric value makes parseInt throw NumberFormatException.
        int value = Integer.parseInt(FarmDbManager.getParameterValue("0032") == null ? "24" : FarmDbManager.getParameterValue("0032"));
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).getSecondPara().equals("0")) {//出生日期为默认0
                // The second parameter is parsed as an epoch-millisecond birth time; a non-numeric
                // value makes Long.valueOf throw.
                if (FarmsUtils.getIntMonthAge(Long.valueOf(list.get(i).getSecondPara())) >= value) {
                    listTmp.add(list.get(i));
                } else {
                    // Stopping at the first row under the threshold assumes the query returns rows
                    // oldest first; any qualifying row after it is dropped.
                    break;
                }
            }
        }
        return listTmp;
    }

    @Override
    public List<TenParamModel> getNotPregnantThirdService() {
        return queryNotPregnantThirdService(limit);
    }

    public List<TenParamModel> queryNotPregnantThirdService(int limit) {
        // The threshold from parameter 0033 (3 when unset) is parsed and turned back into text
        // before it goes in as a bind argument, so a non-numeric value throws before the query
        // runs.
        return dbHelper.queryList(TenParamModel.class, context.getString(R.string.cattleUnUsualActivity_getsanciweiyun) + " limit " + limit, Integer.parseInt(FarmDbManager.getParameterValue("0033") == null ? "3" : FarmDbManager.getParameterValue("0033")) + "");
    }

    @Override
    public List<TenParamModel> getUnbredAfter90Days() {
        return queryUnbredAfter90Days(limit);
    }

    public List<TenParamModel> queryUnbredAfter90Days(int limit) {
        List<TenParamModel> list = dbHelper.queryList(TenParamModel.class, context.getString(R.string.cattleUnUsualActivity_getjiushiweipei) + " limit " + limit);
        List<TenParamModel> listTmp = new ArrayList<TenParamModel>();
        // The day threshold comes from parameter 0034, or 90 when it is unset.
        int value = Integer.parseInt(FarmDbManager.getParameterValue("0034") == null ? "90" : FarmDbManager.getParameterValue("0034"));
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).getSecondPara().equals("")) {
                // Days are counted from the second parameter's timestamp up to one day past now,
                // because 24 * 60 * 60 * 1000 is 86,400,000 ms; rows with an empty second
                // parameter are skipped.
                if (DateUtils.daysBetween(Long.valueOf(list.get(i).getSecondPara()), System.currentTimeMillis() + 24 * 60 * 60 * 1000) >= value) {
                    listTmp.add(list.get(i));
                } else {
                    // As above, the early break relies on the rows coming longest-elapsed first.
                    break;
                }
            }
        }
        return listTmp;
    }

    @Override
    public List<TenParamModel> getUnbredAfter180Days() {
        return queryUnbredAfter180Days(limit);
    }

    public List<TenParamModel> queryUnbredAfter180Days(int limit) {
        List<TenParamModel> list = dbHelper.queryList(TenParamModel.class, context.getString(R.string.cattleUnUsualActivity_getyibaibaweijian) + " limit " + limit);
        List<TenParamModel> listTmp = new ArrayList<TenParamModel>();
        // Same filter as queryUnbredAfter90Days, but with parameter 0035, or 180 when it is unset.
        int value = Integer.parseInt(FarmDbManager.getParameterValue("0035") == null ? "180" : FarmDbManager.getParameterValue("0035"));
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).getSecondPara().equals("")) {
                if (DateUtils.daysBetween(Long.valueOf(list.get(i).getSecondPara()), System.currentTimeMillis() + 24 * 60 * 60 * 1000) >= value) {
                    listTmp.add(list.get(i));
                } else {
                    break;
                }
            }
        }
        return listTmp;
    }

    @Override
    public List<TenParamModel> getOverdueDue() {
        return queryOverdueDue(limit);
    }

    public List<TenParamModel> queryOverdueDue(int limit) {
        return dbHelper.queryList(TenParamModel.class, context.getString(R.string.cattleUnUsualActivity_getduedateare) + " limit " + limit);
    }

    @Override
    public List<FiveParamModel> getReproductiveAlerts() {
        List<FiveParamModel> resultList = new ArrayList<>();
        List<CattleQueryModel> listBan = null;
        // Banned cattle are only loaded when the user holds the "011" power
        boolean hasPurview = PowerDao.hasPower(LoginSession.getFarmId(context), LoginSession.getUserId(context), "011", PowerDao.TASK_TABLE);
        // Without the power the extra list stays null, and its count below is reported as 0.
        if (hasPurview)
            listBan = new OrmDaoImpl(DradeVoApplication.getAppContext()).queryList(CattleQueryModel.class, context.getResources().getString(R.string.getCattleListBaseSql) + "  group by tmp.cattle_no order by tmp.barn_type,tmp.barn_name");
        // The summary is either empty or exactly seven entries. Because || short-circuits, a
        // non-empty first list skips the rule queries here, but each rule getter is called again
        // below, so rule queries can run twice.
        if ((listBan != null && listBan.size() != 0) || getUnbredAt15Months().size() != 0 || getUninseminatedAt24Months().size() != 0 || getNotPregnantThirdService().size() != 0 || getUnbredAfter90Days().size() != 0 || getUnbredAfter180Days().size() != 0 || getOverdueDue().size() != 0) {
            resultList.add(new FiveParamModel("禁配牛", listBan!=null ?listBan.size()+"" : "0", ""));
            // Each label embeds the raw parameter value, and the third field is a key per rule;
            // the first entry's key is empty.
            resultList.add(new FiveParamModel(FarmDbManager.getParameterValue("0028") + "月未配后备牛", getUnbredAt15Months().size() + "", "shiwuweipei"));
            resultList.add(new FiveParamModel(FarmDbManager.getParameterValue("0032") + "月未妊后备牛", getUninseminatedAt24Months().size() + "", "ershisiweiren"));
            resultList.add(new FiveParamModel(FarmDbManager.getParameterValue("0033") + "次配种未孕牛", getNotPregnantThirdService().size() + "", "sanciweiyun"));
            resultList.add(new FiveParamModel("产后"+FarmDbManager.getParameterValue("0034") + "天未配牛", getUnbredAfter90Days().size() + "", "chanhoujiushiweipei"));
            resultList.add(new FiveParamModel("产后"+FarmDbManager.getParameterValue("0035") + "天未妊牛", getUnbredAfter180Days().size() + "", "chanhouyibaibaweiren"));
            resultList.add(new FiveParamModel("预产期超期", getOverdueDue().size() + "", "yuchanchaoqi"));
        }
        return resultList;
    }

}
