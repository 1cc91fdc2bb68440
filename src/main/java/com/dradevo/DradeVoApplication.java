/*
 * Sets up the process and gives static access to it. onCreate stores the single application
 * object, then creates and registers the WeChat API, then creates the account tables. All of this
 * happens before any activity starts. The static getters return the stored object. getDbUtils
 * opens the current farm's database, using the farm id cached in LoginSession.
 */
package com.dradevo;

import android.app.Application;
import android.content.Context;

import com.dradevo.manager.PowerDao;
import com.lidroid.xutils.DbUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The application named in the manifest. It is created before any activity, so the static getters
 * below are valid everywhere in the app's own code.
 */
public class DradeVoApplication extends Application {

    /**
     * WeChat AppID of the app. The sources do not hold it; WeChat sign-in needs it set here.
     */
    public static final String WX_APP_ID = "";

    private static DradeVoApplication instance;

    /**
     * The WeChat API, registered with WX_APP_ID in onCreate. Login and the account screen send
     * their auth requests through it, and WXEntryActivity hands WeChat's answer to it.
     */
    public static IWXAPI wxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the calls below, so the static getters already return this object while
        // those calls run.
        instance = this;
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
        // the account database's tables (users, farms, links, powers, the request outbox)
        PowerDao.createTables();
    }

    public static DradeVoApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * The session farm's database, opened as ParamDbHelper.openDb opens it (schema version 14).
     * DbUtils keeps one open instance per database name, so this is the instance FarmDbManager
     * works on.
     */
    public static DbUtils getDbUtils() {
        // Each call goes to DbUtils again with the cached farm id. After LoginSession.setFarmId,
        // the next call therefore opens the new farm's database.
        DbUtils db = DbUtils.create(instance, LoginSession.getFarmIdFromCache(instance), 14, null);
        db.configAllowTransaction(true);
        return db;
    }
}
