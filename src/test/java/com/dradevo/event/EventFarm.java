package com.dradevo.event;

import android.content.Context;

import com.dradevo.LoginSession;
import com.dradevo.db.restore.DbFileHandlerImpl;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.FarmDbManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;

import cloudserver.CloudServer;

/** Interim: logged in as the seed user on the seed farm (until TestFarm lands on main). */
public class EventFarm {
    public static final String USER = "U0000000000000000000000000000001";
    public static final String FARM = "F0000000000000000000000000000001";
    public CloudServer server;

    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        server = new CloudServer(0, new File("stubs/cloudserver/seed.json"), new File("target/cloudserver-test"));
        System.setProperty("dradevo.baseUrl", server.getBaseUrl());
        LoginSession.setUserId(app, USER);
        LoginSession.setUserName(app, "张场长");
        LoginSession.setAccount(app, "13800000001");
        LoginSession.setFarmId(app, FARM);
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("password", "E10ADC3949BA59ABBE56E057F20F883E").commit();
        final String dbPath = new File(app.getDatabasePath("PowerDB").getParent(), FARM).getPath();
        new File(dbPath).getParentFile().mkdirs();
        if (FarmDbManager.getDbUtils() != null) {
            FarmDbManager.getDbUtils().close(); // as farm selection does before the download replaces the file
        }
        final Exception[] err = new Exception[1];
        CloudApi.getFarmSettings(new com.selritro.inner.internet.HttpSuccessResponse() {
            @Override
            public void successCallBack(InputStream in) {
                try {
                    new DbFileHandlerImpl().restoreDatabase(dbPath, in);
                } catch (Exception e) {
                    err[0] = e;
                }
            }
        }, new com.selritro.inner.internet.HttpFaliureResponse() {
            @Override
            public void getFalureConnectionCode(int code) {
                err[0] = new IllegalStateException("farm database download: HTTP " + code);
            }
        });
        if (err[0] != null) throw err[0];
        FarmDbManager.initDbUtils(app);
        FarmDbManager.createTables();
    }

    /** One number from the farm database. */
    public static long farmLong(String sql, String... args) {
        return android.database.DatabaseUtils.longForQuery(FarmDbManager.getDbUtils().getDatabase(), sql, args);
    }

    /** The requests the server replacement stored (waits up to 5 s for the outbox thread). */
    @SuppressWarnings("unchecked")
    public java.util.List<java.util.Map<String, Object>> serverRequests(int atLeast) throws Exception {
        java.lang.reflect.Method table = CloudServer.class.getDeclaredMethod("table", String.class);
        table.setAccessible(true);
        java.util.List<java.util.Map<String, Object>> rows = null;
        for (int i = 0; i < 50; i++) {
            rows = new java.util.ArrayList<>((java.util.List<java.util.Map<String, Object>>) table.invoke(server, "requests"));
            if (rows.size() >= atLeast) break;
            Thread.sleep(100);
        }
        return rows;
    }

    /** Contents of the event uploads (100S0.do) the server stored with the given event summary. */
    @SuppressWarnings("unchecked")
    public java.util.List<java.util.Map<String, Object>> serverEvents(String summary, int atLeast) throws Exception {
        java.util.List<java.util.Map<String, Object>> out = new java.util.ArrayList<>();
        for (int i = 0; i < 50 && out.size() < atLeast; i++) {
            out.clear();
            for (java.util.Map<String, Object> r : serverRequests(0)) {
                java.util.Map<String, Object> c = (java.util.Map<String, Object>) r.get("content");
                if ("100S0.do".equals(r.get("path")) && summary.equals(c.get("eventSummary"))) out.add(c);
            }
            if (out.size() < atLeast) Thread.sleep(100);
        }
        return out;
    }

    public void stop() {
        server.stop();
    }
}
