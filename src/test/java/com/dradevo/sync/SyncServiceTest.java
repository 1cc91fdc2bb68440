/*
 * Runs RequestService under Robolectric against the local test farm server and checks its upload
 * loop end to end. Each test logs in, queues requests in the REQUESTModel outbox, usually with the
 * active network taken away so they stay queued, then restores the network and starts the service.
 * It then polls until the outbox drains, a login flag turns on or a barn name changes. A fresh
 * server is started before each test. The service field lets the teardown stop the service's loop
 * thread before that server goes down.
 */
package com.dradevo.sync;

import static com.dradevo.sync.OutboxTest.FARM;
import static com.dradevo.sync.OutboxTest.PWD;
import static com.dradevo.sync.OutboxTest.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dradevo.LoginSession;
import com.dradevo.event.ops.impl.EventDeleterImpl;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.CattleEventReporter;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.ParamDbHelper;
import com.dradevo.manager.PowerDao;
import com.dradevo.manager.RequestService;
import com.dradevo.model.BarnInfoModel;
import com.dradevo.model.CattleModel;
import com.dradevo.model.EventModel;
import com.dradevo.model.REQUESTModel;
import com.dradevo.model.UserInfoModel;
import com.dradevo.model.ZooParam;
import com.lidroid.xutils.db.sqlite.Selector;
import com.dradevo.TestFarm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The background sync service uploads the kept requests and saves the server's changes. */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
    /**
     * The Robolectric application, used here for system services, shared preferences and the queue
     * of started services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private TestFarm farm;
    /**
     * Set only by tests that give the service a start command; while it stays null the teardown
     * skips stopping a loop.
     */
    private ServiceController<RequestService> service;

    @Before
    public void startServer() throws Exception {
        // Every test begins with a fresh server and a session logged in with PWD; the
        // refused-password test logs in again over it.
        farm = TestFarm.start();
        OutboxTest.login(app, PWD);
    }

    @After
    public void stopServer() throws Exception {
        if (service != null) {
            // the service's loop never ends by itself
            Field f = RequestService.class.getDeclaredField("thread");
            f.setAccessible(true);
            Thread loop = (Thread) f.get(service.get());
            // The empty handler swallows the ThreadDeath that stop raises inside the loop, so it
            // isn't reported as an uncaught error.
            loop.setUncaughtExceptionHandler((t, e) -> { });
            loop.stop();
            // Waits at most 5 seconds for the loop to end, so it is gone before the server it
            // talks to is stopped.
            loop.join(5000);
        }
        farm.stop();
    }

    @Test
    public void keptRequestsAreUploadedAndTheChangesSaved() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The network info is saved before it is cleared, so the same object can be put back
        // later.
        shadowOf(cm).setActiveNetworkInfo(null);
        OutboxTest.report("E-SYNC-1", "1.40");
        OutboxTest.report("E-SYNC-2", "1.45");
        // Both offline reports are still kept as requests, one row each.
        assertEquals(2, PowerDao.findAllOf(REQUESTModel.class).size());
        // Restoring the saved network info lets the service see a connection again.
        shadowOf(cm).setActiveNetworkInfo(online);

        // startCommand(0, 1) delivers the start with flags 0 and start id 1. The controller is
        // kept in the field so the teardown can find its loop thread.
        service = Robolectric.buildService(RequestService.class).create().startCommand(0, 1);
        // The lambda gives null rather than false while waiting, as OutboxTest.waitFor is called
        // throughout. An empty outbox alone doesn't show the server's answer was saved, so at
        // least two events must also be present.
        OutboxTest.waitFor(() -> PowerDao.findAllOf(REQUESTModel.class).isEmpty()
                && FarmDbManager.getDbUtils().findAll(Selector.from(EventModel.class)).size() >= 2 ? true : null);

        List<EventModel> events = FarmDbManager.getDbUtils().findAll(Selector.from(EventModel.class));
        assertEquals(9, events.size()); // the two uploaded and the seed's seven
        // The server's delta holds the second report's event id, so the upload reached the server
        // and not only the local database.
        assertTrue(TestFarm.serverDelta().contains("E-SYNC-2"));
        // A ZooParam row keyed by the farm id must exist after the sync; only its presence is
        // checked.
        ZooParam date = FarmDbManager.getDbUtils().findFirst(Selector.from(ZooParam.class).where("PARAM_NAME", "=", FARM));
        assertNotNull(date);
    }

    @Test
    public void serverChangeAfterARedownloadIsSavedByTheNextSync() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        OutboxTest.report("E-SYNC-3", "1.40");
        shadowOf(cm).setActiveNetworkInfo(online);
        service = Robolectric.buildService(RequestService.class).create().startCommand(0, 1);
        // Here only the outbox needs to drain before the database is replaced.
        OutboxTest.waitFor(() -> PowerDao.findAllOf(REQUESTModel.class).isEmpty() ? true : null);

        // 数据管理: the farm database is downloaded again and replaced
        com.dradevo.event.EventTestBase.redownload();

        // another user renames a barn and records 10001's mastitis (the onset as DiseaseEventBatch uploads it);
        // the next upload brings the changes back
        FetchAllTest.call(cb -> CloudApi.saveBarn(FetchAllTest.BARN1, "泌乳2舍", "01", "200", "", cb));
        // Only the cattle id is set on this cow; it matches the seed cow 10001.
        CattleModel cow = new CattleModel();
        cow.cattleId = "C0000000000000000000000000000001";
        EventModel onset = new EventModel();
        onset.eventId = "E-SYNC-5";
        // The onset is dated now, both as event time and record time.
        onset.eventTime = onset.recordTime = System.currentTimeMillis();
        CattleEventReporter.reportCureResult(cow, onset, Collections.singletonMap("diseaseNameCode", "001"), false, "", "D-SYNC-5");
        // The fourth report is queued offline. Once the network is back, the running service
        // uploads it, and the answer brings the other user's changes.
        shadowOf(cm).setActiveNetworkInfo(null);
        OutboxTest.report("E-SYNC-4", "1.45");
        shadowOf(cm).setActiveNetworkInfo(online);
        // TestFarm.waitFor returns whether the condition came true within the 60-second limit, so
        // a barn that keeps its old name fails the assertion here.
        assertTrue(TestFarm.waitFor(() -> "泌乳2舍".equals(((BarnInfoModel) FarmDbManager.getDbUtils().findFirst(Selector.from(BarnInfoModel.class)
                .where("BARN_ID", "=", FetchAllTest.BARN1))).barnName), 60000));
        // the disease came with its link to the onset, so this phone can delete that onset
        assertTrue(new EventDeleterImpl(app).deleteEvent(cow.cattleId, "E-SYNC-5", "", "1"));
    }

    @Test
    public void refusedPasswordKeepsTheRequestsAndAsksForLogin() throws Exception {
        // the password was changed on another device: every upload is answered return_sts "3"
        OutboxTest.login(app, "OLD");
        // reportLoginInfo queues a request that the refused password will be tested on.
        CattleEventReporter.reportLoginInfo();
        // The service is started only after the first kept request's sync flag reads "0".
        OutboxTest.waitFor(() -> "0".equals(PowerDao.findAllOf(REQUESTModel.class).get(0).getSyncFlg()) ? true : null);

        service = Robolectric.buildService(RequestService.class).create().startCommand(0, 1);
        // The refusal shows as the boolean USER + FARM + "grntFlgLogin" in the "login" preferences
        // turning true; while the key is absent it reads as false.
        OutboxTest.waitFor(() -> app.getSharedPreferences("login", 0).getBoolean(USER + FARM + "grntFlgLogin", false) ? true : null);
        // The refused request stays in the outbox instead of being dropped.
        assertEquals(1, PowerDao.findAllOf(REQUESTModel.class).size());
    }

    @Test
    public void stoppedServiceIsStartedAgainByItsReceiver() {
        // the service starts after the login report has queued its first request
        CattleEventReporter.reportLoginInfo();
        // This controller is not stored in the service field, so the teardown doesn't look for a
        // loop thread on it.
        ServiceController<RequestService> stopped = Robolectric.buildService(RequestService.class).create();
        stopped.destroy();
        // Runs the tasks waiting on the main looper, so work posted while the service was
        // destroyed has happened before the started services are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // getNextStartedService hands back the oldest started-service intent not yet taken, or
        // null if none was started.
        Intent next = shadowOf(app).getNextStartedService();
        assertNotNull(next);
        assertEquals(RequestService.class.getName(), next.getComponent().getClassName());
    }
}
