/*
 * Tests the data management screen after logging in through OutboxTest before each test, against a
 * freshly started TestFarm. One test queues two reports offline, checks the unsynced count, and
 * checks that confirming a re-download starts RequestService and replaces the farm database file.
 * It also checks that a second re-download starts no second service while the first is listed as
 * running. Other tests cover an unreachable server, which ends with a toast, and no network, which
 * only shows a dialog. The last test checks that request parameters set on one thread survive
 * another thread's download.
 */
package com.dradevo.sync;

import static com.dradevo.sync.OutboxTest.FARM;
import static com.dradevo.sync.OutboxTest.PWD;
import static com.dradevo.sync.OutboxTest.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.activity.DataSyncActivity;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.ParamDbHelper;
import com.dradevo.manager.PowerDao;
import com.dradevo.manager.RequestService;
import com.dradevo.model.CattleModel;
import com.lidroid.xutils.db.sqlite.Selector;
import com.selritro.inner.internet.InfaHttpUtils;
import com.dradevo.TestFarm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;

/** The data management screen shows the unsynced count and re-downloads the farm database. */
@RunWith(RobolectricTestRunner.class)
public class DataSyncActivityTest {
    /**
     * The Robolectric application, used for system services and the database directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private TestFarm farm;

    @Before
    public void startServer() throws Exception {
        farm = TestFarm.start();
        OutboxTest.login(app, PWD);
    }

    @After
    public void stopServer() {
        farm.stop();
    }

    @Test
    public void redownloadReplacesTheFarmDatabase() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Without a network the two reports stay unsynced; the saved network info is put back
        // afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        OutboxTest.report("E-DS-1", "1.40");
        OutboxTest.report("E-DS-2", "1.45");
        shadowOf(cm).setActiveNetworkInfo(online);

        DataSyncActivity activity = Robolectric.buildActivity(DataSyncActivity.class).setup().get();
        // The unsynced count shows the two reports.
        assertEquals("2条", ((TextView) activity.findViewById(R.id.tv_nosync)).getText().toString());

        activity.findViewById(R.id.rl_datasync).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming starts RequestService; Robolectric records the intent instead of running the
        // service.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(RequestService.class.getName(), service.getComponent().getClassName());

        // The lambda yields null until the screen finishes, and true once it has.
        OutboxTest.waitFor(() -> activity.isFinishing() ? true : null);
        List<CattleModel> cattle = FarmDbManager.getDbUtils().findAll(Selector.from(CattleModel.class));
        assertEquals(4, cattle.size());
        // The farm database sits beside PowerDB in the databases directory, and its .zip is no
        // longer there.
        assertTrue(new File(app.getDatabasePath("PowerDB").getParent(), FARM).isFile());
        assertTrue(!new File(app.getDatabasePath("PowerDB").getParent(), FARM + ".zip").exists());

        // the phone now lists the service as running: a second re-download starts no second upload thread
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        // The service started above is reported as running.
        running.service = service.getComponent();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        DataSyncActivity again = Robolectric.buildActivity(DataSyncActivity.class).setup().get();
        again.findViewById(R.id.rl_datasync).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // No service is started this time, yet the screen still finishes.
        assertEquals(null, shadowOf(again).getNextStartedService());
        OutboxTest.waitFor(() -> again.isFinishing() ? true : null);
    }

    @Test
    public void anUnreachableServerEndsTheRedownloadWithTheMessage() throws Exception {
        DataSyncActivity activity = Robolectric.buildActivity(DataSyncActivity.class).setup().get();
        System.setProperty("dradevo.baseUrl", "http://127.0.0.1:1/"); // the phone is online, the server is not reached
        activity.findViewById(R.id.rl_datasync).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The latest dialog is the download progress; it must be showing now and close within
        // 15000 ms, followed by the failure toast.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(TestFarm.waitFor(() -> !progress.isShowing(), 15000));
        assertEquals("数据下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineRedownloadOnlyShowsTheMessage() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network, the count is 0条, and a click only shows a dialog and starts no service.
        shadowOf(cm).setActiveNetworkInfo(null);
        DataSyncActivity activity = Robolectric.buildActivity(DataSyncActivity.class).setup().get();
        assertEquals("0条", ((TextView) activity.findViewById(R.id.tv_nosync)).getText().toString());
        activity.findViewById(R.id.rl_datasync).performClick();
        assertNotNull(ShadowAlertDialog.getLatestDialog());
        assertEquals(null, shadowOf(activity).getNextStartedService());
    }

    @Test
    public void aDownloadOnAnotherThreadLeavesThisThreadsParametersAlone() throws Exception {
        // this thread sets up its farm database download while another thread downloads it too
        new InfaHttpUtils().setRequestParams("farmId", FARM).setRequestParams("userId", USER).setRequestParams("password", PWD);
        // The other thread runs its own download with empty callbacks; join makes it finish before
        // this thread posts.
        Thread other = new Thread(() -> CloudApi.getFarmSettings(in -> { }, code -> { }));
        other.start();
        other.join();
        final int[] answer = new int[1];
        // Success writes 200 and failure writes the code it got, so 200 shows this thread's
        // parameters were still in place.
        InfaHttpUtils.doPost(farm.server.getBaseUrl() + "api/sync/farmDatabase", 15, in -> answer[0] = 200, code -> answer[0] = code);
        assertEquals(200, answer[0]);
    }
}
