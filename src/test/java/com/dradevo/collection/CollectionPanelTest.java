package com.dradevo.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.dradevo.MainActivity;
import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.CollectionListActivity;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.FiveParamModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** K1: the 任务 tab's 收藏 panel lists the user's personal collections; a row opens CollectionListActivity. */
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
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, farm.mainIntent).setup();
        MainActivity main = controller.get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("任务");
        TestFarm.waitFor(() -> false, 1500);
        main.findViewById(R.id.tv_collection).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.conllection_container).getVisibility());
        ListView personal = (ListView) main.findViewById(R.id.lv_personal_conllection);
        int before = personal.getAdapter().getCount();

        // a collection made meanwhile shows once the main screen resumes
        String collId = FarmDbManager.createCollection(System.currentTimeMillis(), "待孕检");
        controller.pause().resume();
        TestFarm.idle();
        personal = (ListView) main.findViewById(R.id.lv_personal_conllection);
        assertEquals(before + 1, personal.getAdapter().getCount());
        FiveParamModel first = (FiveParamModel) personal.getAdapter().getItem(0);
        assertEquals(collId, first.getFirstPara());
        assertEquals(View.VISIBLE, personal.getVisibility());

        personal.performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CollectionListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1018", next.getStringExtra("titleFlg"));
        assertEquals(collId, next.getStringExtra("collId"));
        assertEquals("待孕检", next.getStringExtra("title"));
    }
}
