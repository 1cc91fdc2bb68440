package com.dradevo.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.CollectionListActivity;
import com.dradevo.callback.Refreshable;
import com.dradevo.cattle.query.local.LocalCattleQueryGateway;
import com.dradevo.manager.FarmDbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** K3: opening a personal collection (as a row of the collections panel does) lists its cows, which the user can mark. */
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
        new LocalCattleQueryGateway().saveCollectionCattle(now, collId, CollectionNameSetTest.twoCows(), new Refreshable() {
            @Override
            public void refresh() {
            }

            @Override
            public void setEnabledState(boolean finished) {
            }
        });
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CollectionListActivity.class);
        i.putExtra("collId", collId);
        i.putExtra("title", "待孕检");
        i.putExtra("titleFlg", "1018");
        CollectionListActivity a = Robolectric.buildActivity(CollectionListActivity.class, i).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.xListView);
        assertTrue(TestFarm.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() >= 2;
            }
        }, 10000));
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        // both cows ticked, then 红色标记 from the marking menu
        a.findViewById(R.id.check_all_img).performClick();
        a.findViewById(R.id.right_tv_tv).performClick();
        TestFarm.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "红色标记");
        assertEquals(2, android.database.DatabaseUtils.longForQuery(FarmDbManager.getDbUtils().getDatabase(),
                "SELECT COUNT(*) FROM COLLECTION_CATTLE_RESP WHERE COLLECTION_ID = ? AND TAG = 1", new String[] {collId}));
    }
}
