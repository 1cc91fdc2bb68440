/*
 * Tests of the 任务 tab's tiles on the seed farm. The first test checks the counts, tries a tile
 * with nothing to do, and follows a tile to its list. It then puts a false count in the task cache
 * and resumes the main screen, to show that the tile is counted again from the farm database. The
 * second test deletes one tile's power row before switching to the tab and expects only that tile
 * to vanish.
 */
package com.dradevo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.dradevo.MainActivity;
import com.dradevo.TestFarm;
import com.dradevo.manager.PowerDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The 任务 tab's tiles with the counts of the seed farm. */
@RunWith(RobolectricTestRunner.class)
public class TaskTabTest {
    private TestFarm farm;

    @Before
    public void start() throws Exception {
        farm = TestFarm.start();
    }

    @After
    public void stop() {
        farm.stop();
    }

    @Test
    public void tilesShowTheFarmsCountsAndOpenTheirList() throws Exception {
        ActivityController<MainActivity> controller = HomeScreens.openMainController(farm);
        MainActivity main = controller.get();
        HomeScreens.selectTab(main, "任务");
        View root = main.getWindow().getDecorView();
        assertEquals("2", HomeScreens.tileCount(root, "可参配"));
        assertEquals("1", HomeScreens.tileCount(root, "转大育成"));
        assertEquals("5", HomeScreens.tileCount(root, "繁育异常")); // 10003 twice, 10001 and 10002 long after calving not in calf

        // a tile with nothing to do opens nothing
        assertEquals("--", HomeScreens.tileCount(root, "待产"));
        HomeScreens.tapItem(root, "待产");
        assertEquals("无对应工作事项", ShadowToast.getTextOfLatestToast());
        assertNull(HomeScreens.nextStarted(main));

        HomeScreens.tapItem(root, "可参配");
        Intent list = HomeScreens.nextStarted(main);
        // The list learns which tile opened it through titleFlg.
        assertEquals("0011", list.getStringExtra("titleFlg"));

        // back from the list, that tile is counted again from the farm database
        main.getSharedPreferences(TestFarm.FARM_ID + "task", Context.MODE_PRIVATE).edit().putString("可参配", "9").commit();
        controller.pause().resume();
        HomeScreens.settle(1500);
        assertEquals("2", HomeScreens.tileCount(main.getWindow().getDecorView(), "可参配"));
    }

    @Test
    public void tilesShowOnlyWithTheirPower() throws Exception {
        SQLiteDatabase power = null;
        MainActivity main = HomeScreens.openMain(farm);
        power = HomeScreens.powerDb();
        // 可参配 is task "001" of the task table
        power.delete("USER_POWER", "EVENT_ID = ? AND PAGE_ID = ?", new String[] {"001", PowerDao.TASK_TABLE});
        HomeScreens.selectTab(main, "任务");
        View root = main.getWindow().getDecorView();
        assertNull(HomeScreens.findText(root, "可参配"));
        assertNotNull(HomeScreens.findText(root, "转大育成"));
    }
}
