/*
 * Exercises ShareInfoMergeActivity, which merges personal collections into a newly named one.
 * setUp seeds two collections in the farm db, the first made a second earlier, both holding cow
 * 10002, and each test opens the screen on the first. The flow is: tick other rows with check,
 * press right_tv to reach the name step, fill collection_name_tv, then press btn_right to save. A
 * saved merge is checked in the farm db at once and polled for on the server.
 */
package com.dradevo.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.ShareInfoMergeActivity;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.mvp.model.CattleQueryModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** Merging two personal collections makes a third with the cows of both, queued for the server. */
@RunWith(RobolectricTestRunner.class)
public class CollectionMergeTest {
    private TestFarm farm;
    private String first;

    @Before
    public void setUp() throws Exception {
        farm = TestFarm.start();
        farm.enter();
        // 待孕检 (10001, 10002), made before 待配 (10002, 10003)
        List<CattleQueryModel> cows = CollectionNameSetTest.twoCows();
        long now = System.currentTimeMillis();
        // Created 1000 ms earlier so its create time orders before the second collection's.
        first = FarmDbManager.createCollection(now - 1000, "待孕检");
        FarmDbManager.addCollectionCattle(first, cows.get(0).cattle_id, cows.get(0).cattle_no, now);
        FarmDbManager.addCollectionCattle(first, cows.get(1).cattle_id, cows.get(1).cattle_no, now);
        String second = FarmDbManager.createCollection(now, "待配");
        // 10002 goes into both collections, so a merge that drops duplicates yields 3 cows rather
        // than 4.
        FarmDbManager.addCollectionCattle(second, cows.get(1).cattle_id, cows.get(1).cattle_no, now);
        FarmDbManager.addCollectionCattle(second, FarmDbManager.findCattleByCattleNo("10003").cattleId, "10003", now);
    }

    @After
    public void tearDown() {
        farm.stop();
    }

    /** The screen as PersonalCollectionAdapter's 合并 opens it on the first collection. */
    private Activity open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShareInfoMergeActivity.class);
        i.putExtra("shareId", first);
        Activity a = Robolectric.buildActivity(ShareInfoMergeActivity.class, i).setup().get();
        // Idling lets the list load and lay out its rows, which check needs because it walks only
        // the child views present.
        TestFarm.idle();
        return a;
    }

    /** Taps the check of the list's row with that name. */
    private static void check(Activity a, String name) {
        ListView list = (ListView) a.findViewById(R.id.lv_share_info_merge);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // getText returns a CharSequence, hence contentEquals rather than equals.
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_name)).getText())) {
                row.findViewById(R.id.check_img).performClick();
            }
        }
    }

    @Test
    public void mergeTwoCollections() throws Exception {
        Activity a = open();
        check(a, "待配");
        a.findViewById(R.id.right_tv).performClick();
        ((TextView) a.findViewById(R.id.collection_name_tv)).setText("合并组");
        a.findViewById(R.id.btn_right).performClick();
        // The screen closes at once on save; the server copy is polled for after the local check.
        assertTrue(a.isFinishing());
        // Three rows: 10001, 10002 and 10003, with the shared 10002 stored once.
        assertEquals(3, CollectionNameSetTest.farmLong("select count(*) from COLLECTION_CATTLE_RESP cc join COLLECTION_INFO c"
                + " on c.COLLECTION_ID = cc.COLLECTION_ID where c.COLLECTION_NAME = ?", "合并组"));
        assertTrue(TestFarm.waitFor(() -> {
            for (Map<String, Object> c : CollectionNameSetTest.serverRows(farm.server, "collectionInfoList")) {
                if ("合并组".equals(c.get("collectionName"))) {
                    return true;
                }
            }
            return false;
        }, 10000));
    }

    @Test
    public void mergeNeedsTwoCollectionsAndAName() throws Exception {
        long before = CollectionNameSetTest.farmLong("select count(*) from COLLECTION_INFO");
        Activity a = open();
        a.findViewById(R.id.right_tv).performClick();
        // With only the first collection selected, right_tv does not reveal the name field.
        assertEquals(View.GONE, a.findViewById(R.id.collection_name_tv).getVisibility());
        check(a, "待配");
        a.findViewById(R.id.right_tv).performClick();
        // Two collections are now picked but the name is left empty, so saving shows a warning and
        // adds no COLLECTION_INFO row.
        a.findViewById(R.id.btn_right).performClick();
        assertFalse(a.isFinishing());
        assertTrue(((TextView) a.findViewById(R.id.warning_tv)).getText().length() > 0);
        assertEquals(before, CollectionNameSetTest.farmLong("select count(*) from COLLECTION_INFO"));
    }
}
