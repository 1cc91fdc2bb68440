/*
 * Drives MainActivity's 收藏 panel on the 任务 tab: its personal, received and sent lists, their row
 * clicks, deletions and the power checks made through PowerDao. openPanel builds the main screen,
 * switches tab, pauses, opens the panel and lays it out, returning the controller so a test can
 * pause and resume the screen. Row views come from getChildAt, which needs layout to have run, and
 * confirmations are accepted through confirm. Each test starts and enters a fresh TestFarm and
 * stops it afterwards.
 */
package com.dradevo.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dradevo.MainActivity;
import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.CollectionListActivity;
import com.dradevo.event.EventTestBase;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.FiveParamModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** The 任务 tab's 收藏 panel lists the user's personal collections; a row opens CollectionListActivity. */
@RunWith(RobolectricTestRunner.class)
public class CollectionPanelTest {
    private TestFarm farm;

    @Before
    public void setUp() throws Exception {
        farm = TestFarm.start();
        farm.enter();
    }

    @After
    public void tearDown() {
        farm.stop();
    }

    /** The main screen as FarmSelectActivity opens it, on the 任务 tab with its 收藏 panel chosen. */
    static ActivityController<MainActivity> openPanel(TestFarm farm) throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, farm.mainIntent).setup();
        MainActivity main = controller.get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("任务");
        // A condition that never holds turns waitFor into a fixed 1.5 s pause, letting the tab's
        // content load before the panel button is pressed.
        TestFarm.waitFor(() -> false, 1500);
        main.findViewById(R.id.tv_collection).performClick();
        layout();
        return controller;
    }

    /** Runs the main looper's next frames, so lists lay out the rows they show. */
    static void layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Presses the positive button of the confirmation on screen, then lets the app work. */
    static void confirm() throws Exception {
        // Reads the most recent AlertDialog, so it must be called right after the action that
        // shows the confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestFarm.waitFor(() -> false, 1000);
    }

    @Test
    public void personalRowOpensTheCollection() throws Exception {
        ActivityController<MainActivity> controller = openPanel(farm);
        MainActivity main = controller.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.conllection_container).getVisibility());
        ListView personal = (ListView) main.findViewById(R.id.lv_personal_conllection);
        int before = personal.getAdapter().getCount();

        // a collection made meanwhile shows once the main screen resumes
        String collId = FarmDbManager.createCollection(System.currentTimeMillis(), "待孕检");
        // Pausing and resuming makes the screen reload the personal list, so the collection
        // created after openPanel shows up.
        controller.pause().resume();
        TestFarm.idle();
        personal = (ListView) main.findViewById(R.id.lv_personal_conllection);
        assertEquals(before + 1, personal.getAdapter().getCount());
        // Item 0 is the newest collection; its first parameter is the collection id.
        FiveParamModel first = (FiveParamModel) personal.getAdapter().getItem(0);
        assertEquals(collId, first.getFirstPara());
        assertEquals(View.VISIBLE, personal.getVisibility());

        // performItemClick with a null view fires the item listener for position 0 without needing
        // a rendered row.
        personal.performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CollectionListActivity.class.getName(), next.getComponent().getClassName());
        // Personal rows send titleFlg "1018", the same value CollectionCattleAddTest passes as
        // fromPlace.
        assertEquals("1018", next.getStringExtra("titleFlg"));
        assertEquals(collId, next.getStringExtra("collId"));
        assertEquals("待孕检", next.getStringExtra("title"));
    }

    @Test
    public void receivedRowOpensTheSharedList() throws Exception {
        // the vet shares a collection with the farm manager, who then enters the farm on this phone
        farm.enter("13800000002", "654321");
        String id = (String) CollectionShareTest.share(farm, "待孕检").get("workOrderId");
        // enter() with no arguments switches back, so the panel is read by the receiving user.
        farm.enter();
        MainActivity main = openPanel(farm).get();
        main.findViewById(R.id.tv_recieved).performClick();
        ListView received = (ListView) main.findViewById(R.id.lv_recieved_conllection);
        assertEquals(View.VISIBLE, received.getVisibility());
        // Exactly one received row: the share made above.
        assertEquals(1, received.getAdapter().getCount());
        received.performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CollectionListActivity.class.getName(), next.getComponent().getClassName());
        // Received rows mark the opened list with isSelf "1" and pass the share's workOrderId as
        // collId.
        assertEquals("1", next.getStringExtra("isSelf"));
        assertEquals(id, next.getStringExtra("collId"));
    }

    @Test
    public void panelKeepsToItsPowers() throws Exception {
        // Clearing COLLECTION_INFO first leaves exactly one personal collection, below the two a
        // merge needs.
        FarmDbManager.getDbUtils().getDatabase().delete("COLLECTION_INFO", null, null);
        FarmDbManager.createCollection(System.currentTimeMillis(), "待孕检");
        MainActivity main = openPanel(farm).get();
        // one personal collection: nothing to merge
        main.findViewById(R.id.tv_hebing).performClick();
        assertTrue(EventTestBase.dialogText().contains("少于2个不能合并"));
        // No activity was started, so the refusal came before any merge screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        // the sent list needs power 003
        powerDb().delete("USER_POWER", "EVENT_ID = ? AND PAGE_ID = ?", new String[] {"003", PowerDao.COLLECTION_TABLE});
        main.findViewById(R.id.tv_sended).performClick();
        assertEquals(PowerDao.NO_PERMISSION_MSG, ((TextView) main.findViewById(R.id.tv_no_msg)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.lv_send_conllection).getVisibility());
        // the panel itself needs power 001
        main.findViewById(R.id.rb_task1).performClick();
        powerDb().delete("USER_POWER", "EVENT_ID = ? AND PAGE_ID = ?", new String[] {"001", PowerDao.COLLECTION_TABLE});
        main.findViewById(R.id.tv_collection).performClick();
        assertEquals(PowerDao.NO_PERMISSION_MSG, ShadowToast.getTextOfLatestToast());
        // This refusal comes as a toast rather than through tv_no_msg, and the container stays
        // hidden.
        assertEquals(View.GONE, main.findViewById(R.id.conllection_container).getVisibility());
    }

    /** The trash action of a personal row removes the collection and queues its deletion for the server. */
    @Test
    public void deletePersonalCollection() throws Exception {
        final String collId = FarmDbManager.createCollection(System.currentTimeMillis(), "待孕检");
        MainActivity main = openPanel(farm).get();
        ListView personal = (ListView) main.findViewById(R.id.lv_personal_conllection);
        int before = personal.getAdapter().getCount();
        // the newest collection is the first row
        personal.getChildAt(0).findViewById(R.id.more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_grabish).performClick();
        confirm();
        // layout runs after the dialog so the adapter count reflects the removed row.
        layout();
        assertEquals(0, CollectionNameSetTest.farmLong("select count(*) from COLLECTION_INFO where COLLECTION_ID = ?", collId));
        assertEquals(before - 1, personal.getAdapter().getCount());
        assertTrue(TestFarm.waitFor(() -> {
            for (Map<String, Object> c : CollectionNameSetTest.serverRows(farm.server, "collectionInfoList")) {
                // The server keeps the row and flags it with delFlg "1", so deletion is checked by
                // that flag rather than by absence.
                if (collId.equals(c.get("collectionId")) && "1".equals(String.valueOf(c.get("delFlg")))) {
                    return true;
                }
            }
            return false;
        }, 10000));
    }

    /** The trash icon of a sent row deletes the share on the server, then in the farm db. */
    @Test
    public void deleteSentCollection() throws Exception {
        final String id = (String) CollectionShareTest.share(farm, "待孕检").get("workOrderId");
        MainActivity main = openPanel(farm).get();
        main.findViewById(R.id.tv_sended).performClick();
        layout();
        ListView sent = (ListView) main.findViewById(R.id.lv_send_conllection);
        // Sent rows are TenParamModel items whose first parameter is the share's id.
        assertEquals(id, ((com.dradevo.model.TenParamModel) sent.getAdapter().getItem(0)).getFirstPara());
        sent.getChildAt(0).findViewById(R.id.iv_grabish).performClick();
        confirm();
        // The local WORKORDER_INFO row's removal is polled for up to 10 s rather than asserted at
        // once.
        assertTrue(TestFarm.waitFor(() -> CollectionNameSetTest.farmLong("select count(*) from WORKORDER_INFO where WORKORDER_ID = ?", id) == 0, 10000));
        String delFlg = null;
        for (Map<String, Object> w : CollectionNameSetTest.serverRows(farm.server, "workorderInfoList")) {
            // Keeps the delFlg of the last matching row; with no match delFlg stays null and the
            // assertion fails.
            delFlg = id.equals(w.get("workOrderId")) ? String.valueOf(w.get("delFlg")) : delFlg;
        }
        assertEquals("1", delFlg);
    }

    /** PowerDB through the app's own connection (PowerDao keeps it once opened). */
    static android.database.sqlite.SQLiteDatabase powerDb() throws Exception {
        // The answer is discarded; the call with empty arguments is made so that dbUtils is set
        // before it is read below.
        PowerDao.hasPower("", "", "", "");
        java.lang.reflect.Field f = PowerDao.class.getDeclaredField("dbUtils");
        f.setAccessible(true);
        // The field is static, so it is read with a null receiver.
        return ((com.lidroid.xutils.DbUtils) f.get(null)).getDatabase();
    }
}
