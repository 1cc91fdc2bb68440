/*
 * Drives the collection share screen, which is TransitActivity opened with tag "1017", against a
 * TestFarm that is started and entered before each test and stopped after it. openShare writes a
 * new collection holding the two cows from CollectionNameSetTest into the farm db, then opens the
 * screen on that collection. share ticks the first user tile, presses btn_right, waits for the
 * screen to finish, and returns the work order that the farm's server stored under the same name.
 * The tests check the work order's user and cattle rows, that reopening it by work-order id edits
 * the same order, and that a save with no name or no selected user sends nothing.
 */
package com.dradevo.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.TransitActivity;
import com.dradevo.event.EventTestBase;
import com.dradevo.manager.FarmDbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

/** Sharing a personal collection with a farm user makes a work order on the server and in the farm db. */
@RunWith(RobolectricTestRunner.class)
public class CollectionShareTest {
    /**
     * User id expected on the WORKORDER_USER_RESP row once the first tile in gv_users is shared
     * with.
     */
    static final String VET = "U0000000000000000000000000000002";
    /**
     * Set in setUp and stopped in tearDown; share and the server-row queries read its server
     * field.
     */
    private TestFarm farm;

    @Before
    public void setUp() throws Exception {
        farm = TestFarm.start();
        farm.enter();
    }

    @After
    public void tearDown() {
        // Runs after every test, including a failed one, so no farm stays running into the next
        // test.
        farm.stop();
    }

    /** The share screen as PersonalCollectionAdapter's 分享 opens it for a new collection of two cows. */
    static Activity openShare(String name) {
        // One timestamp serves the collection and both of its cattle rows.
        long now = System.currentTimeMillis();
        String collId = FarmDbManager.createCollection(now, name);
        // twoCows() is called once per cow: index 0 goes in with ear number "10001" and index 1
        // with "10002".
        FarmDbManager.addCollectionCattle(collId, CollectionNameSetTest.twoCows().get(0).cattle_id, "10001", now);
        FarmDbManager.addCollectionCattle(collId, CollectionNameSetTest.twoCows().get(1).cattle_id, "10002", now);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TransitActivity.class);
        // "tag" selects the share screen, "arg" carries the share name, and "content" carries the
        // collection id; shareSettingsUpdateTheShare passes a work-order id in "content" instead.
        i.putExtra("tag", "1017");
        i.putExtra("arg", name);
        i.putExtra("content", collId);
        // setup() takes the activity through create, start and resume, and idle lets queued work
        // run so the user grid is filled before it is read.
        Activity a = Robolectric.buildActivity(TransitActivity.class, i).setup().get();
        TestFarm.idle();
        return a;
    }

    /** Shares with the vet; returns the work order the server made. */
    static Map<String, Object> share(TestFarm farm, String name) throws Exception {
        final Activity a = openShare(name);
        GridView users = (GridView) a.findViewById(R.id.gv_users);
        // Selecting a user means clicking the tile's tv_content label, not the tile itself.
        users.getChildAt(0).findViewById(R.id.tv_content).performClick();
        a.findViewById(R.id.btn_right).performClick();
        // The save completes asynchronously, so success shows only as the activity finishing, with
        // up to 10 s allowed.
        assertTrue(TestFarm.waitFor(a::isFinishing, 10000));
        // Matched by workOrderName rather than taking the first row; if no row has this name the
        // method returns null, which shareWithTheVet reports through assertNotNull.
        for (Map<String, Object> w : CollectionNameSetTest.serverRows(farm.server, "workorderInfoList")) {
            if (name.equals(w.get("workOrderName"))) {
                return w;
            }
        }
        return null;
    }

    @Test
    public void shareWithTheVet() throws Exception {
        Map<String, Object> wo = share(farm, "待孕检");
        assertNotNull(wo);
        String id = (String) wo.get("workOrderId");
        // Exactly one user row for the vet, and one undeleted (DEL_FLG = 0) cattle row for each of
        // the two seeded cows.
        assertEquals(1, CollectionNameSetTest.farmLong("select count(*) from WORKORDER_USER_RESP where WORKORDER_ID = ? and USER_ID = ?", id, VET));
        assertEquals(2, CollectionNameSetTest.farmLong("select count(*) from WORKORDER_CATTLE_RESP where WORKORDER_ID = ? and DEL_FLG = 0", id));
    }

    @Test
    public void shareSettingsUpdateTheShare() throws Exception {
        String id = (String) share(farm, "待孕检").get("workOrderId");
        // as CollectionListActivity's 分享设置 opens it for the sent collection
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TransitActivity.class);
        i.putExtra("tag", "1017");
        i.putExtra("arg", "待孕检");
        i.putExtra("content", id);
        Activity a = Robolectric.buildActivity(TransitActivity.class, i).setup().get();
        TestFarm.idle();
        View vet = ((GridView) a.findViewById(R.id.gv_users)).getChildAt(0).findViewById(R.id.tv_content);
        assertTrue(vet.isSelected());
        // Select-all plus a new name must rename the same WORKORDER_ID and set ALLFARM_FLG = 1 on
        // it.
        a.findViewById(R.id.btn_select_all).performClick();
        ((TextView) a.findViewById(R.id.et_share_name)).setText("全场待孕检");
        a.findViewById(R.id.btn_right).performClick();
        assertTrue(TestFarm.waitFor(a::isFinishing, 10000));
        assertEquals(1, CollectionNameSetTest.farmLong("select count(*) from WORKORDER_INFO where WORKORDER_ID = ? and WORKORDER_NAME = ? and ALLFARM_FLG = 1", id, "全场待孕检"));
        // The server still holds one work order, so the settings save updated the order rather
        // than adding a second one.
        assertEquals(1, CollectionNameSetTest.serverRows(farm.server, "workorderInfoList").size());
    }

    @Test
    public void shareNeedsANameAndAUser() throws Exception {
        Activity a = openShare("待孕检");
        ((TextView) a.findViewById(R.id.et_share_name)).setText("");
        a.findViewById(R.id.btn_right).performClick();
        assertTrue(EventTestBase.dialogText().contains("请输入"));
        ((TextView) a.findViewById(R.id.et_share_name)).setText("待孕检");
        a.findViewById(R.id.btn_right).performClick();
        // Nothing signals a refused save, so a predicate that is never true makes the test wait
        // the full 500 ms; any save would have happened by then, and the screen must still be open
        // with no work order on the server.
        TestFarm.waitFor(() -> false, 500);
        assertFalse(a.isFinishing());
        assertTrue(CollectionNameSetTest.serverRows(farm.server, "workorderInfoList").isEmpty());
    }
}
