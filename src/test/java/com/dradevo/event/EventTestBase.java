package com.dradevo.event;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradevo.LoginSession;
import com.dradevo.TestFarm;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.REQUESTModel;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Logged in on the seed farm (TestFarm), with the checks the event job tests share. */
public abstract class EventTestBase {
    static final String COW1 = "C0000000000000000000000000000001";
    static final String COW2 = "C0000000000000000000000000000002";
    static final String BULL = "C0000000000000000000000000000004";
    TestFarm farm;

    @Before
    public void enterFarm() throws Exception {
        // handles that an earlier test left open point at that test's deleted files
        PowerDao.createDb().close();
        PowerDao.initDatabase();
        PowerDao.createTables();
        if (!LoginSession.getFarmIdFromCache(RuntimeEnvironment.getApplication()).isEmpty()) {
            FarmDbManager.getDbUtils().close();
        }
        farm = TestFarm.start();
        farm.enter();
    }

    @After
    public void stopServer() {
        farm.stop();
    }

    /** Runs the main looper while the app's threads and the server work. */
    static void settle() throws Exception {
        TestFarm.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        }, 2000);
    }

    static long count(String sql, String... args) {
        return android.database.DatabaseUtils.longForQuery(FarmDbManager.getDbUtils().getDatabase(), sql, args);
    }

    static long events(String cattleId, String summary) {
        return count("SELECT COUNT(*) FROM EVENT_LOG WHERE CATTLE_ID = ? AND EVENT_SUMMARY = ?", cattleId, summary);
    }

    /** Event ids of the cow's events of that kind in the farm database. */
    static List<String> eventIds(String cattleId, String summary) {
        List<String> ids = new ArrayList<String>();
        android.database.Cursor c = FarmDbManager.getDbUtils().getDatabase().rawQuery(
                "SELECT EVENT_ID FROM EVENT_LOG WHERE CATTLE_ID = ? AND EVENT_SUMMARY = ? AND EVENT_ID != ?",
                new String[] {cattleId, summary, "E0000000000000000000000000000001"}); // not the seed's own event
        while (c.moveToNext()) {
            ids.add(c.getString(0));
        }
        c.close();
        return ids;
    }

    /** The outbox empties (the server took every request) and the server's download holds each event. */
    static void assertOnServer(List<String> eventIds) throws Exception {
        assertTrue("outbox not sent", TestFarm.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PowerDao.findAllOf(REQUESTModel.class).isEmpty();
            }
        }, 10000));
        String answer = TestFarm.serverDelta();
        for (String id : eventIds) {
            assertTrue("server lacks " + id, answer.contains(id));
        }
    }

    /** Text of the dialog on screen, "" when none shows. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? text(d.getWindow().getDecorView()) : "";
    }

    private static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
