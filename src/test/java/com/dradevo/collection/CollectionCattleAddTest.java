/*
 * Tests that drive the add-cattle screen the way a user does. Each test creates or shares a
 * collection, opens the screen with its id through open, and types numbers through add. It then
 * checks the screen's list, the dialog text, the farm database and the rows the test server
 * received. setUp starts and enters a TestFarm before each test, and tearDown stops it afterwards,
 * so each test talks to its own running farm and server.
 */
package com.dradevo.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.AddCollectionCattleActivity;
import com.dradevo.event.EventTestBase;
import com.dradevo.manager.FarmDbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Cows typed by number on AddCollectionCattleActivity join a personal collection (farm db, then the server). */
@RunWith(RobolectricTestRunner.class)
public class CollectionCattleAddTest {
    /**
     * The running farm; tests read its server to see what was uploaded.
     */
    private TestFarm farm;

    @Before
    public void setUp() throws Exception {
        farm = TestFarm.start();
        // start comes before enter, and both run before any screen is built.
        farm.enter();
    }

    @After
    public void tearDown() {
        farm.stop();
    }

    /** The screen as CollectionListActivity's 添加牛只 opens it. */
    static Activity open(String fromPlace, String collId) {
        // fromPlace and collId travel as intent extras; the tests pass "1018" with a personal
        // collection id and "1019" with a shared one.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AddCollectionCattleActivity.class);
        i.putExtra("fromPlace", fromPlace);
        i.putExtra("collId", collId);
        // setup runs the lifecycle through to resume, so views exist and clicks reach their
        // listeners.
        return Robolectric.buildActivity(AddCollectionCattleActivity.class, i).setup().get();
    }

    static void add(Activity a, String cattleNo) {
        ((TextView) a.findViewById(R.id.cattle_no_et)).setText(cattleNo);
        // The click alone queues work; idling afterwards lets it finish before the caller asserts.
        a.findViewById(R.id.add_cattle).performClick();
        TestFarm.idle();
    }

    static int rows(Activity a) {
        // Counts adapter rows rather than laid-out children, so the result does not depend on how
        // many rows fit on screen.
        return ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount();
    }

    @Test
    public void twoCowsJoinThePersonalCollection() throws Exception {
        // Each test makes its own collection, so counts filtered by this id see only its cows.
        final String collId = FarmDbManager.createCollection(System.currentTimeMillis(), "待配");
        Activity a = open("1018", collId);
        add(a, "10001");
        add(a, "10003");
        assertEquals(2, rows(a));
        // right_tv saves: the screen finishes, and both cows become live rows (DEL_FLG 0) in
        // COLLECTION_CATTLE_RESP.
        a.findViewById(R.id.right_tv).performClick();
        assertTrue(a.isFinishing());
        assertEquals(2, CollectionNameSetTest.farmLong("select count(*) from COLLECTION_CATTLE_RESP where COLLECTION_ID = ? and DEL_FLG = 0", collId));
        // The upload reaches the server asynchronously, so this polls for up to 10000 ms and
        // counts only rows whose collectionId is this collection's.
        assertTrue(TestFarm.waitFor(() -> {
            int n = 0;
            for (Map<String, Object> r : CollectionNameSetTest.serverRows(farm.server, "collectionCattleRespList")) {
                n += collId.equals(r.get("collectionId")) ? 1 : 0;
            }
            return n == 2;
        }, 10000));
    }

    @Test
    public void aCowJoinsASharedCollectionOnTheServer() throws Exception {
        // A shared collection is identified by the workOrderId that share returns.
        final String id = (String) CollectionShareTest.share(farm, "待孕检").get("workOrderId");
        final Activity a = open("1019", id);
        add(a, "10002");
        // 10002 is already in the shared list, so she is refused with a dialog and not added.
        assertTrue(EventTestBase.dialogText().contains("该牛只已在分享列表中"));
        add(a, "10003");
        a.findViewById(R.id.right_tv).performClick();
        // Unlike the personal save, finishing is polled here, for up to 10000 ms.
        assertTrue(TestFarm.waitFor(a::isFinishing, 10000));
        // The count is the cows shared earlier plus 10003; the refused 10002 adds no second row.
        assertEquals(3, CollectionNameSetTest.farmLong("select count(*) from WORKORDER_CATTLE_RESP where WORKORDER_ID = ? and DEL_FLG = 0", id));
        int onServer = 0;
        for (Map<String, Object> r : CollectionNameSetTest.serverRows(farm.server, "workorderCattleRespList")) {
            // Only live rows of this work order count; String.valueOf compares delFlg the same way
            // whether it arrives as a number or a string.
            onServer += id.equals(r.get("workOrderId")) && "0".equals(String.valueOf(r.get("delFlg"))) ? 1 : 0;
        }
        assertEquals(3, onServer);
    }

    @Test
    public void wrongNumbersAreRefused() throws Exception {
        String collId = FarmDbManager.createCollection(System.currentTimeMillis(), "待配");
        // 10001 is stored in the collection before the screen opens, so typing her number hits the
        // already-collected check.
        FarmDbManager.addCollectionCattle(collId, CollectionNameSetTest.twoCows().get(0).cattle_id, "10001", System.currentTimeMillis());
        Activity a = open("1018", collId);
        // In order: an empty number, an unknown one, one already collected, then 10002 twice; only
        // the first 10002 joins the list, hence 1 row.
        add(a, "");
        assertTrue(EventTestBase.dialogText().contains("请输入"));
        add(a, "99999");
        assertTrue(EventTestBase.dialogText().contains("该牛不存在"));
        add(a, "10001");
        assertTrue(EventTestBase.dialogText().contains("该牛只已在收藏列表中"));
        add(a, "10002");
        add(a, "10002");
        assertTrue(EventTestBase.dialogText().contains("该牛已添加"));
        assertEquals(1, rows(a));
        // nothing checked: nothing saved
        ListView list = (ListView) a.findViewById(R.id.listView);
        // Tapping the only row's check image unticks it, so save keeps the screen open, and the
        // unfiltered count stays at the one pre-stored cow.
        list.getChildAt(0).findViewById(R.id.check_img).performClick();
        a.findViewById(R.id.right_tv).performClick();
        assertFalse(a.isFinishing());
        assertEquals(1, CollectionNameSetTest.farmLong("select count(*) from COLLECTION_CATTLE_RESP where COLLECTION_ID = ?", collId));
    }

    @Test
    public void aDepartedCowIsRefused() throws Exception {
        String collId = FarmDbManager.createCollection(System.currentTimeMillis(), "待配");
        // 10003's CATTLE_ST becomes '02', and she is then refused with the same message as an
        // unknown number.
        FarmDbManager.getDbUtils().execNonQuery("update CATTLE_INFO set CATTLE_ST = '02' where CATTLE_NO = '10003'");
        Activity a = open("1018", collId);
        add(a, "10003");
        assertTrue(EventTestBase.dialogText().contains("该牛不存在"));
        assertEquals(0, rows(a));
    }

    /** A number that matches no cow clears the earlier suggestions, and a recycled row shows its own. */
    @Test
    public void suggestionRowsKeepTheirNumbers() throws Exception {
        Activity a = open("1018", FarmDbManager.createCollection(System.currentTimeMillis(), "待配"));
        AutoCompleteTextView no = (AutoCompleteTextView) a.findViewById(R.id.cattle_no_et);
        final ListAdapter adapter = no.getAdapter();
        // The prefix "1000" matches three cows.
        no.setText("1000");
        assertTrue(TestFarm.waitFor(() -> adapter.getCount() == 3, 5000));
        // The row built for position 0 is kept to be passed back later as a recycled convertView.
        View row = adapter.getView(0, null, new ListView(a));
        no.setText("10009");
        // 10009 matches no cow, so the suggestions drop to none.
        assertTrue(TestFarm.waitFor(() -> adapter.getCount() == 0, 1000));
        no.setText("1000");
        // Reusing the row for position 1 must show that position's number, 10002, not text left
        // over from position 0.
        adapter.getView(1, row, new ListView(a));
        assertEquals("10002", ((TextView) row.findViewById(R.id.pulldown_text)).getText().toString());
    }
}
