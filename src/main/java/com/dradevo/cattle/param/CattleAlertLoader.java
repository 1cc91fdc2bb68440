/*
 * Abstract base for alert loaders. Each constructor sets up an OrmDaoImpl query executor over the
 * given context and takes the shared DbUtils from FarmDbManager. Subclasses build alert maps keyed
 * by string, a summary list and a count.
 */
package com.dradevo.cattle.param;

import android.content.Context;

import com.dradevo.dao.orm.OrmDao;
import com.dradevo.dao.orm.impl.OrmDaoImpl;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.ParamListModel;
import com.dradevo.model.TenParamModel;
import com.lidroid.xutils.DbUtils;

import java.util.List;
import java.util.Map;

public abstract class CattleAlertLoader {
    protected ParamListModel paramList;
    private OrmDao queryExecutor;
    protected DbUtils db;
    private Context context;
    protected String farmCode;

    public CattleAlertLoader(Context context) {
        this.context = context;
        this.queryExecutor = new OrmDaoImpl(context);
        this.db = FarmDbManager.getDbUtils();
    }

    /**
     * Also stores the farm code for subclasses; the one-argument form leaves it null.
     */
    public CattleAlertLoader(Context context, String farmCode) {
        this.context = context;
        this.queryExecutor = new OrmDaoImpl(context);
        this.db = FarmDbManager.getDbUtils();
        this.farmCode = farmCode;
    }

    public abstract Map<String, List<TenParamModel>> loadAllAlerts();

    public abstract Map<String, List<TenParamModel>> loadAlertsByType(String alertType);

    public abstract Map<String, List<TenParamModel>> loadBreedingAlerts();

    public abstract Map<String, List<TenParamModel>> loadPregnancyAlerts();

    public abstract List<FiveParamModel> buildAlertSummary();

    public abstract int countAlerts();
}
