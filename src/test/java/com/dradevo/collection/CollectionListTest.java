/*
 * Checks CollectionListActivity against collections built in the farm db, counting its list rows
 * and the tags it writes back. Each test starts and enters a fresh TestFarm and stops it
 * afterwards. The static open helper waits for the asynchronous load to show at least two entries,
 * so it suits only collections with two or more cows; tagsReadBackOnAFreshPhone reuses
 * CollectionCattleAddTest's helpers to build its collection through the add screen.
 */
package com.dradevo.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;
import android.widget.ListView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.CollectionListActivity;
import com.dradevo.callback.Refreshable;
import com.dradevo.cattle.query.local.LocalCattleQueryGateway;
import com.dradevo.event.EventTestBase;
import com.dradevo.manager.FarmDbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Opening a personal collection (as a row of the collections panel does) lists its cows. */
@RunWith(RobolectricTestRunner.class)
public class CollectionListTest {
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

    @Test
    public void personalCollectionListsItsCows() throws Exception {
        long now = System.currentTimeMillis();
        String collId = FarmDbManager.createCollection(now, "待孕检");
        // The gateway gets a Refreshable whose callbacks do nothing, since only the rows it writes
        // matter here.
        new LocalCattleQueryGateway().saveCollectionCattle(now, collId, CollectionNameSetTest.twoCows(), new Refreshable() {
            @Override
            public void refresh() {
            }

            @Override
            public void setEnabledState(boolean finished) {
            }
        });
        ListView list = (ListView) open(collId).findViewById(R.id.xListView);
        // Header and footer views are subtracted because a ListView's adapter count includes them,
        // leaving only cow rows.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** The collection as a row of the collections panel opens it, once its two cows are listed. */
    static CollectionListActivity open(String collId) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CollectionListActivity.class);
        i.putExtra("collId", collId);
        i.putExtra("title", "待孕检");
        i.putExtra("titleFlg", "1018");
        CollectionListActivity a = Robolectric.buildActivity(CollectionListActivity.class, i).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.xListView);
        assertTrue(TestFarm.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter may still be null until the load sets it; this count includes any
                // header or footer entries.
                return list.getAdapter() != null && list.getAdapter().getCount() >= 2;
            }
        }, 10000));
        return a;
    }

    /** Both cows of a collection the server holds are tagged (批量标记), and a fresh phone shows their tags. */
    @Test
    public void tagsReadBackOnAFreshPhone() throws Exception {
        String collId = FarmDbManager.createCollection(System.currentTimeMillis(), "待孕检");
        Activity add = CollectionCattleAddTest.open("1018", collId);
        CollectionCattleAddTest.add(add, "10001");
        CollectionCattleAddTest.add(add, "10003");
        // right_tv saves the two cows before the list screen is opened on the same collection.
        add.findViewById(R.id.right_tv).performClick();
        CollectionListActivity a = open(collId);
        a.findViewById(R.id.check_all_img).performClick();
        // right_tv_tv opens a popup of tag choices; tap is given that popup's content view and the
        // 红色标记 label.
        a.findViewById(R.id.right_tv_tv).performClick();
        TestFarm.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "红色标记");
        String tagged = "select count(*) from COLLECTION_CATTLE_RESP where COLLECTION_ID = ? and TAG = 1";
        assertEquals(2, CollectionNameSetTest.farmLong(tagged, collId));
        // redownload plays the fresh phone; the count staying at 2 shows the tags outlive it
        // rather than living only in the local rows.
        EventTestBase.redownload();
        assertEquals(2, CollectionNameSetTest.farmLong(tagged, collId));
    }
}
