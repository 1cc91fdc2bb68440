/*
 * Shared setup and checks for the event tests. Before each test it resets the app database, closes
 * a farm database handle when a farm id is cached, then starts TestFarm and enters the farm; after
 * each test it stops the server. The helpers read the farm database through FarmDbManager: counts,
 * new event ids and a text dump of cows. Other helpers wait for the outbox to empty and look for
 * ids in the server's delta, drive 重新下载 on DataSyncActivity, and collect the text of the dialog on
 * screen by walking its views. All of them need enterFarm to have run first.
 */
package com.dradevo.event;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevo.LoginSession;
import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.DataSyncActivity;
import com.dradevo.activity.RecordSearchActivity;
import com.dradevo.barn.data.CattleServiceImpl;
import com.dradevo.cattle.CattleJobsTest;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.REQUESTModel;
import com.privizo.innobase.model.EventInfo;
import com.privizo.utils.business.CattleCommonInfo;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Logged in on the seed farm (TestFarm), with the checks the event job tests share. */
public abstract class EventTestBase {
    /**
     * Seed cattle ids. The tests pair COW1 with ear number 10001 and COW2 with 10002.
     */
    static final String COW1 = "C0000000000000000000000000000001";
    static final String COW2 = "C0000000000000000000000000000002";
    static final String BULL = "C0000000000000000000000000000004";
    /**
     * Set in enterFarm and stopped in stopServer, so each test gets its own server.
     */
    TestFarm farm;

    @Before
    public void enterFarm() throws Exception {
        // handles that an earlier test left open point at that test's deleted files
        PowerDao.createDb().close();
        PowerDao.initDatabase();
        PowerDao.createTables();
        // An empty cached farm id means no farm was entered before, so there is no farm handle to
        // close. Otherwise the old handle is closed before TestFarm.start.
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
        // The condition is never true, so the wait always runs its full 2000 ms. Nothing tells the
        // caller whether the work actually finished.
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

    /**
     * Counts seed and new events alike, unlike eventIds, so a cow with a seeded event of that kind
     * starts above zero.
     */
    static long events(String cattleId, String summary) {
        return count("SELECT COUNT(*) FROM EVENT_LOG WHERE CATTLE_ID = ? AND EVENT_SUMMARY = ?", cattleId, summary);
    }

    /** Event ids of the cow's events of that kind in the farm database. */
    static List<String> eventIds(String cattleId, String summary) {
        List<String> ids = new ArrayList<String>();
        // The LIKE pattern ends in %, so any id starting with the seed prefix is left out and only
        // events made during the test come back.
        android.database.Cursor c = FarmDbManager.getDbUtils().getDatabase().rawQuery(
                "SELECT EVENT_ID FROM EVENT_LOG WHERE CATTLE_ID = ? AND EVENT_SUMMARY = ? AND EVENT_ID NOT LIKE ?",
                new String[] {cattleId, summary, "E00000000000000000000000000000%"}); // not the seed's own events
        while (c.moveToNext()) {
            ids.add(c.getString(0));
        }
        c.close();
        return ids;
    }

    /** The outbox empties within ms: the server took every request. */
    public static void assertOutboxSent(long ms) throws Exception {
        // Polls until no REQUESTModel row is left, and fails with "outbox not sent" if that takes
        // longer than ms.
        assertTrue("outbox not sent", TestFarm.waitFor(() -> PowerDao.findAllOf(REQUESTModel.class).isEmpty(), ms));
    }

    /** The outbox empties (the server took every request) and the server's download holds each event. */
    static void assertOnServer(List<String> eventIds) throws Exception {
        // Allows 10 s for the outbox, then fetches the delta once. Each id is found by substring
        // anywhere in that text, not matched against a field.
        assertOutboxSent(10000);
        String answer = TestFarm.serverDelta();
        for (String id : eventIds) {
            assertTrue("server lacks " + id, answer.contains(id));
        }
    }

    /** 数据管理's 重新下载 once the outbox is sent: the farm database as a fresh login gets it from the server. */
    public static void redownload() throws Exception {
        // Waits for the outbox first, so the download reflects every event the test saved.
        assertOutboxSent(30000);
        DataSyncActivity sync = Robolectric.buildActivity(DataSyncActivity.class).setup().get();
        // rl_datasync opens a confirm dialog and its positive button starts the download. The
        // activity finishing marks the end, within 30 s.
        sync.findViewById(R.id.rl_datasync).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("farm database not downloaded", TestFarm.waitFor(sync::isFinishing, 30000));
    }

    /**
     * What the farm database holds of these cows: their events (kind, time, state) and what each valid one's detail screen
     * (OperationDetailActivity) lists, the cattle file's 配次, status rows and open diseases with their events.
     */
    public static String herd(String... cattleIds) {
        // Per cow the text holds 配次, then one line per event of its DEF_NAME=DEF_VALUE1 pairs,
        // then the rows of the three queries. Tests compare this text before and after a
        // redownload, so anything added here must come out the same from both.
        StringBuilder sb = new StringBuilder();
        for (String id : cattleIds) {
            CattleCommonInfo cow = new CattleCommonInfo(id, new CattleServiceImpl());
            sb.append("配次=").append(cow.showBreedNo()).append('\n');
            for (EventInfo e : cow.getEventInfoList()) {
                // Every pair ends with a comma, the last one too. The line break after this loop
                // closes the event's line.
                for (Map<?, ?> d : cow.getEventInfoByEventId(e.getEventId()).getEventDefList()) {
                    sb.append(d.get("DEF_NAME")).append('=').append(d.get("DEF_VALUE1")).append(',');
                }
                sb.append('\n');
            }
            // Each query binds only the cow's id. The disease query keeps open, undeleted diseases
            // with their undeleted event links, and the ORDER BY clauses keep the text in a stable
            // order for comparison.
            for (String sql : new String[] {"SELECT EVENT_ID, EVENT_SUMMARY, EVENT_TIME, LOG_ST FROM EVENT_LOG WHERE CATTLE_ID = ? ORDER BY EVENT_ID",
                    "SELECT CALVING_NO, GROWTH_ST, BREED_ST, MILK_ST FROM CATTLE_ST WHERE CATTLE_ID = ?",
                    "SELECT d.DISEASE_ID, d.DISEASE_CODE, r.EVENT_ID FROM CATTLE_DISEASE_INFO d LEFT JOIN E_D_RESP r ON r.DISEASE_ID = d.DISEASE_ID"
                            + " AND r.DEL_FLG = '0' WHERE d.CATTLE_ID = ? AND d.CLOSE_FLAG = '0' AND d.DEL_FLG = '0' ORDER BY d.DISEASE_ID, r.EVENT_ID"}) {
                android.database.Cursor c = FarmDbManager.getDbUtils().getDatabase().rawQuery(sql, new String[] {id});
                while (c.moveToNext()) {
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        // Columns are joined by commas and each row ends with a newline. A null
                        // column is appended as the text null, so it still compares equal.
                        sb.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "," : "\n");
                    }
                }
                c.close();
            }
        }
        return sb.toString();
    }

    /** Opens 操作记录 and returns what its rows show under the event, once it lists any. */
    static List<String> recordSearchRows() throws Exception {
        // Each call builds a new RecordSearchActivity. Its rows may arrive later, so the list is
        // polled for up to 15 s until it has an adapter with a row.
        final ListView list = (ListView) Robolectric.buildActivity(RecordSearchActivity.class, new Intent()).setup().get().findViewById(R.id.lv_record);
        assertTrue(TestFarm.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 15000));
        // Reads the tv_eventtime text of each row through the helper CattleJobsTest shares.
        return CattleJobsTest.texts(list, R.id.tv_eventtime);
    }

    /** Text of the dialog on screen, "" when none shows. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog still showing counts; a dismissed one yields "", which no contains check
        // matches.
        return d != null && d.isShowing() ? text(d.getWindow().getDecorView()) : "";
    }

    private static String text(View v) {
        // Every TextView adds its text followed by |, in view order, so button labels appear as
        // well as messages.
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        // Walks the children depth first; views that are neither TextView nor ViewGroup add
        // nothing.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
