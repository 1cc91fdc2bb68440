/*
 * Runs the "fetch all" download through PullRefreshImpl against a TestFarm server and checks the
 * rows it leaves in the farm database. Before each test a fresh server starts and OutboxTest's
 * login runs, so every test begins logged in on an empty local database. Because the sync date is
 * stored last, a test treats the ZooParam row named FARM as the sign that a fetch finished. The
 * delta test changes server data through CloudApi calls made with the call helper, waits for the
 * REQUESTModel table to empty, clears the fetch throttle and fetches again. The last test saves a
 * batch directly through FarmDbManager.saveAllOrRetry.
 */
package com.dradevo.sync;

import static com.dradevo.sync.OutboxTest.FARM;
import static com.dradevo.sync.OutboxTest.PWD;
import static com.dradevo.sync.OutboxTest.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.dradevo.LoginSession;
import com.dradevo.callback.ToggleCallback;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.ParamDbHelper;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.BarnInfoModel;
import com.dradevo.model.CattleModel;
import com.dradevo.model.EventModel;
import com.dradevo.model.UserInfoModel;
import com.dradevo.model.ZooParam;
import com.dradevo.ui.refresh.impl.PullRefreshImpl;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.dradevo.TestFarm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** "Fetch all" saves the server's delta download into the farm database. */
@RunWith(RobolectricTestRunner.class)
public class FetchAllTest {
    /**
     * Seed cattle ids: the delta test expects COW4 to be gone from the local table after the
     * second fetch.
     */
    private static final String COW1 = "C0000000000000000000000000000001";
    private static final String COW4 = "C0000000000000000000000000000004";
    static final String BARN1 = "B0000000000000000000000000000001";

    /**
     * Robolectric's application, used for the login and for the SharedPreferences the throttle
     * tests write.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private TestFarm farm;

    /**
     * Each test gets its own server and session, so a delta from one test cannot leak into the
     * next.
     */
    @Before
    public void startServer() throws Exception {
        farm = TestFarm.start();
        OutboxTest.login(app, PWD);
    }

    @After
    public void stopServer() {
        // Stopped after every test so the next start begins from the seed data again.
        farm.stop();
    }

    @Test
    public void tabSwitchFetchSavesTheFarmData() throws Exception {
        new PullRefreshImpl().fetchAllData();
        // the sync date is stored last
        OutboxTest.waitFor(() -> FarmDbManager.getDbUtils().findFirst(
                Selector.from(ZooParam.class).where("PARAM_NAME", "=", FARM)));
        // The seed's four cows and two barns, all saved by that one fetch.
        assertEquals(4, rows(CattleModel.class).size());
        assertEquals(2, rows(BarnInfoModel.class).size());
    }

    @Test
    public void deltaAppliesInsertsUpdatesAndDeletes() throws Exception {
        // The first full download must finish before the server changes, so that the second fetch
        // has only the delta to apply.
        new PullRefreshImpl().fetchAllData();
        OutboxTest.waitFor(() -> FarmDbManager.getDbUtils().findFirst(
                Selector.from(ZooParam.class).where("PARAM_NAME", "=", FARM)));

        // changes made on the server after the first download
        OutboxTest.report("E-DELTA-1", "1.40");
        // Renames BARN1 on the server; the assertion on barnName later shows the update reached
        // the local row.
        call(cb -> CloudApi.saveBarn(BARN1, "泌乳2舍", "01", "200", "", cb));
        call(cb -> CloudApi.queryCattleById(COW4, cb));
        // Yields null until the REQUESTModel table is empty, which is the "not yet" form every
        // waitFor here uses; the reported event has then been uploaded.
        OutboxTest.waitFor(() -> PowerDao.findAllOf(com.dradevo.model.REQUESTModel.class).isEmpty() ? true : null);

        // the next fetch is let through by the 5 s throttle
        app.getSharedPreferences("loginTime", Context.MODE_PRIVATE).edit().putLong("fetchtime", 0).commit();
        new PullRefreshImpl().fetchAllData();
        // Four cows minus the deleted COW4 leaves three, so waiting for 3 waits for the delta's
        // delete to land.
        OutboxTest.waitFor(() -> rows(CattleModel.class).size() == 3 ? true : null);
        BarnInfoModel barn = FarmDbManager.getDbUtils().findFirst(Selector.from(BarnInfoModel.class).where("BARN_ID", "=", BARN1));
        assertEquals("泌乳2舍", barn.barnName);
        assertEquals(2, rows(BarnInfoModel.class).size());
        assertEquals(8, rows(EventModel.class).size()); // the new event and the seed's seven
        assertNull(FarmDbManager.getDbUtils().findFirst(Selector.from(CattleModel.class).where("CATTLE_ID", "=", COW4)));
    }

    @Test
    public void recentServiceSyncSkipsTheSaveUnlessPulled() throws Exception {
        // A service sync stamped as just now is what makes the plain fetch below skip its save.
        app.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putLong("RequestServiceUpdateTime", System.currentTimeMillis()).commit();
        new PullRefreshImpl().fetchAllData();
        // About two seconds of main-looper idling in 50 ms steps, long enough for a save to land
        // had the fetch made one, before asserting that none did.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(0, rows(CattleModel.class).size());
        final boolean[] done = new boolean[1];
        // The pulled path; setChecked(true) marks that it has finished and that its rows are
        // saved.
        new PullRefreshImpl().fetchAllWithoutLayout(new ToggleCallback() {
            public void setChecked(boolean checked) {
                done[0] = checked;
            }

            public void update() {
            }
        });
        OutboxTest.waitFor(() -> done[0] ? true : null);
        assertEquals(4, rows(CattleModel.class).size());
    }

    @Test
    public void batchSaveKeepsTheRowsBeforeOneAlreadyStored() throws Exception {
        // Both barns share a name and delFlg "0", so only the barnId tells them apart.
        BarnInfoModel added = new BarnInfoModel(), stored = new BarnInfoModel();
        added.barnId = "B-NEW";
        stored.barnId = BARN1;
        added.barnName = stored.barnName = "泌乳舍";
        added.delFlg = stored.delFlg = "0";
        FarmDbManager.getDbUtils().save(stored);
        // the batch's second row is stored already, so it fails to save
        FarmDbManager.saveAllOrRetry(new java.util.ArrayList<>(java.util.Arrays.asList(added, stored)));
        // B-NEW saved before the failing row plus the stored BARN1 make two rows; a batch that
        // rolled back whole would leave one.
        assertEquals(2, rows(BarnInfoModel.class).size());
    }

    /**
     * findAll's null is mapped to an empty list, so size() checks also work on tables with no
     * rows.
     */
    private static <T> List<T> rows(Class<T> type) throws Exception {
        List<T> l = FarmDbManager.getDbUtils().findAll(Selector.from(type));
        return l == null ? new java.util.ArrayList<T>() : l;
    }

    /**
     * Lets a lambda start one CloudApi request with the callback that call supplies.
     */
    public interface Call {
        void run(MyRequestCallBack<String> cb);
    }

    /**
     * Blocks until the request answers and returns the raw body. A failure becomes "failed: " plus
     * the message, so with a message of "timeout" the answer is "failed: timeout", which lacks the
     * return_sts marker; the assertion then fails and shows that text.
     */
    public static String call(Call call) throws Exception {
        final String[] answer = new String[1];
        call.run(new MyRequestCallBack<String>() {
            public void onStart() {
            }

            public void onLoading(long total, long current, boolean isUploading) {
            }

            public void onSuccess(String result) {
                answer[0] = result;
            }

            public void onFailure(HttpException error, String msg) {
                answer[0] = "failed: " + msg;
            }
        });
        String a = OutboxTest.waitFor(() -> answer[0]);
        assertTrue(a, a.contains("\"return_sts\":\"0\""));
        return a;
    }
}
