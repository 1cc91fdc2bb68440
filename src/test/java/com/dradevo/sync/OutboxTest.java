/*
 * Tests the outbox for event reports: CattleEventReporter writes each report as a row in PowerDB's
 * REQUEST table, and the row is removed once the server accepts it. The statics here are shared by
 * the other sync tests. login rebuilds the logged-in state and its databases, report queues a
 * body-measure event with a given id and weight, and waitFor polls on the main looper. The tests
 * cover a delivered report, an offline one kept with sync flag 0, and one refused because the
 * stored password differs from the server's.
 */
package com.dradevo.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dradevo.LoginSession;
import com.dradevo.TestFarm;
import com.dradevo.manager.CattleEventReporter;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.ParamDbHelper;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.CattleModel;
import com.dradevo.model.EventModel;
import com.dradevo.model.REQUESTModel;
import com.dradevo.model.UserInfoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** An event report goes into PowerDB's REQUEST table and, online, to the server at once. */
@RunWith(RobolectricTestRunner.class)
public class OutboxTest {
    /**
     * The ids of the test user and farm, and PWD, the password the server accepts.
     */
    static final String USER = "U0000000000000000000000000000001";
    static final String FARM = "F0000000000000000000000000000001";
    static final String PWD = "E10ADC3949BA59ABBE56E057F20F883E";

    private final Context app = RuntimeEnvironment.getApplication();
    private TestFarm farm;

    @Before
    public void startServer() throws Exception {
        farm = TestFarm.start();
        login(app, PWD);
    }

    @After
    public void stopServer() {
        farm.stop();
    }

    /**
     * The logged-in state as login and farm selection leave it (session prefs, the user in PowerDB,
     * the farm's tables); the DAOs still hold the previous test's databases, so they are reopened.
     */
    static void login(Context app, String password) {
        // Order matters here: PowerDB is reopened before the user is saved into it, and the farm
        // database is opened once before FarmDbManager creates its tables.
        PowerDao.createDb().close();
        PowerDao.initDatabase();
        ParamDbHelper.openDb(FARM).close();
        LoginSession.setUserId(app, USER);
        LoginSession.setFarmId(app, FARM);
        // The same password goes into the prefs and onto the user row, so a value like OLD is used
        // consistently.
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("password", password).commit();
        UserInfoModel user = new UserInfoModel();
        user.setUserId(USER);
        user.setNowPwd(password);
        PowerDao.saveUser(user);
        PowerDao.createTables();
        FarmDbManager.initDbUtils(app);
        FarmDbManager.createTables();
    }

    @Test
    public void reportedEventIsStoredByTheServerAndLeavesTheOutbox() throws Exception {
        // Two reports with different ids and weights; the wait ends only when both rows have left
        // REQUEST.
        report("E-OUT-1", "1.40");
        report("E-OUT-2", "1.45");
        waitFor(() -> PowerDao.findAllOf(REQUESTModel.class).isEmpty() ? true : null);

        // Both ids in the server's delta answer show that the events were stored there.
        String answer = TestFarm.serverDelta();
        assertTrue(answer.contains("E-OUT-1"));
        assertTrue(answer.contains("E-OUT-2"));
    }

    @Test
    public void offlineRequestIsKeptForTheSyncService() throws Exception {
        // With no active network the report is only queued, not sent.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        report("E-OFF-1", "1.40");
        List<REQUESTModel> rows = PowerDao.findAllOf(REQUESTModel.class);
        assertEquals(1, rows.size());
        // Sync flag "0" marks a row as unsent; the row also keeps the farm id and the event in its
        // content.
        assertEquals("0", rows.get(0).getSyncFlg());
        assertEquals(FARM, rows.get(0).getFarmId());
        assertTrue(rows.get(0).getContent().contains("E-OFF-1"));
    }

    @Test
    public void refusedRequestIsKeptAndMarkedForRetry() throws Exception {
        // a password changed on another device: the server answers return_sts "3"
        login(app, "OLD");
        report("E-REF-1", "1.40");
        // Waits until the answered row is kept with flag 0, which is a state change and not just a
        // count, since the row exists from the moment it is reported.
        waitFor(() -> {
            List<REQUESTModel> rows = PowerDao.findAllOf(REQUESTModel.class);
            return rows.size() == 1 && "0".equals(rows.get(0).getSyncFlg()) ? true : null;
        });
        // The accepted password is restored before querying the server, so the query itself is not
        // refused.
        login(app, PWD);
        assertTrue(!TestFarm.serverDelta().contains("E-REF-1"));
    }

    static void report(String eventId, String weight) {
        // Only cattleId and the event's id, times and logSt are set; the three times are equal, so
        // the record and change times match the event time.
        CattleModel cow = new CattleModel();
        cow.cattleId = "C0001";
        EventModel event = new EventModel();
        event.eventId = eventId;
        event.eventTime = System.currentTimeMillis();
        event.recordTime = event.eventTime;
        event.logChgTime = event.eventTime;
        event.logSt = "01";
        Map<String, String> values = new HashMap<String, String>();
        // Height is fixed at 140, and only the weight varies between reports.
        values.put("体高", "140");
        values.put("体重", weight);
        CattleEventReporter.reportBodyMeasure(cow, event, values);
    }

    /** Runs the main looper until the call gives a value (answers arrive on other threads). */
    static <T> T waitFor(Callable<T> call) throws Exception {
        // 600 rounds with a 50 ms sleep bound the wait at about 30 s, plus idle and call time.
        // Null means "not yet", so callers map false to null.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = call.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing arrived within 30 s");
    }
}
