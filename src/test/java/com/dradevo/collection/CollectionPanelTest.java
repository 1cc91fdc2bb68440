package com.dradevo.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dradevo.MainActivity;
import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.CollectionListActivity;
import com.dradevo.manager.FarmDbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** K1: the main screen's collections panel lists the personal collection; its row opens CollectionListActivity. */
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

    @Test
    public void personalRowOpensTheCollection() throws Exception {
        String collId = FarmDbManager.createCollection(System.currentTimeMillis(), "待孕检");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, farm.mainIntent).setup().get();
        TestFarm.idle();
        ListView personal = (ListView) main.findViewById(R.id.lv_personal_conllection);
        assertNotNull(personal);
        assertTrue(personal.getAdapter().getCount() >= 1);
        int row = -1;
        for (int i = 0; i < personal.getAdapter().getCount(); i++) {
            Object item = personal.getAdapter().getItem(i);
            if (item instanceof com.dradevo.model.FiveParamModel && collId.equals(((com.dradevo.model.FiveParamModel) item).getFirstPara())) row = i;
        }
        assertTrue(row >= 0);
        personal.performItemClick(null, row, row);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CollectionListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1018", next.getStringExtra("titleFlg"));
        assertEquals(collId, next.getStringExtra("collId"));
        assertEquals("待孕检", next.getStringExtra("title"));
    }
}
