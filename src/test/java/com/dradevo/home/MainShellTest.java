/*
 * Tests of the main screen shell on the seed farm. The first test walks the tabs in turn and
 * checks which title-bar buttons each shows and which activity they start. It ends with the
 * double-press back rule. The second test sets the shared "fetchtime" stamp by hand around tab
 * switches to show the five-second fetch gate. It then deletes a power row to show that the
 * message icon follows permissions.
 */
package com.dradevo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import com.dradevo.MainActivity;
import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.CattleQueryListActivity;
import com.dradevo.activity.RecordSearchActivity;
import com.dradevo.manager.PowerDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen shell, opened by FarmSelectActivity on the seed farm. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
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
    public void opensOnTheInfoTabAndTheTitleBarFollowsTheTab() throws Exception {
        MainActivity main = HomeScreens.openMain(farm);
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // containsAll ignores order and any other text under the tab host.
        assertTrue(HomeScreens.texts(tabs).containsAll(java.util.Arrays.asList("任务", "记录", "信息", "我")));
        assertEquals("信息", tabs.getCurrentTabTag());
        // The search bar shows on 信息 and is gone on 我.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_sousuo).getVisibility());

        HomeScreens.selectTab(main, "记录");
        assertEquals(View.VISIBLE, main.findViewById(R.id.right_btn3).getVisibility());
        main.findViewById(R.id.right_btn3).performClick();
        assertEquals(RecordSearchActivity.class.getName(), HomeScreens.nextStarted(main).getComponent().getClassName());

        HomeScreens.selectTab(main, "我");
        assertEquals(View.GONE, main.findViewById(R.id.rl_sousuo).getVisibility());
        // the 我 tab's rows show their labels
        int[] rows = {R.id.msg_cen_rl, R.id.rl_about_my, R.id.rl_my_farm, R.id.rl_about_setting};
        String[] labels = {"消息中心", "我的资料", "我的牧场", "关于"};
        // Rows and labels pair by index. Each search is limited to its own row, so a label
        // elsewhere cannot satisfy it.
        for (int i = 0; i < rows.length; i++) {
            assertNotNull(labels[i], HomeScreens.findText(main.findViewById(rows[i]), labels[i]));
        }

        HomeScreens.selectTab(main, "信息");
        main.findViewById(R.id.rl_sousuo).performClick();
        assertEquals(CattleQueryListActivity.class.getName(), HomeScreens.nextStarted(main).getComponent().getClassName());

        // back: the first press only warns, the second within 3 s leaves
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void tabSwitchFetchesAtMostOnceIn5sAndIconsFollowPermissions() throws Exception {
        MainActivity main = HomeScreens.openMain(farm);
        SharedPreferences stamps = main.getSharedPreferences("loginTime", Context.MODE_PRIVATE);

        // A stamp 1 s old is inside the 5 s window, so the switch to 任务 must leave it untouched.
        long recent = System.currentTimeMillis() - 1000;
        stamps.edit().putLong("fetchtime", recent).commit();
        HomeScreens.selectTab(main, "任务");
        assertEquals(recent, stamps.getLong("fetchtime", 0));

        // A stamp 6 s old is outside the window, so the switch writes a new time no earlier than
        // before.
        stamps.edit().putLong("fetchtime", System.currentTimeMillis() - 6000).commit();
        long before = System.currentTimeMillis();
        HomeScreens.selectTab(main, "记录");
        assertTrue(stamps.getLong("fetchtime", 0) >= before);

        // the message icon needs the "008" power of the 我 page
        assertEquals(View.VISIBLE, main.findViewById(R.id.right_btn2).getVisibility());
        SQLiteDatabase power = HomeScreens.powerDb();
        // With the row deleted, the next tab switch re-evaluates the icon and hides it.
        power.delete("USER_POWER", "EVENT_ID = ? AND PAGE_ID = ?", new String[] {"008", PowerDao.ME_TABLE});
        HomeScreens.selectTab(main, "任务");
        assertEquals(View.GONE, main.findViewById(R.id.right_btn2).getVisibility());
    }
}
