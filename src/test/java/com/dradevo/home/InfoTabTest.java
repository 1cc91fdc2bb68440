/*
 * Tests of the 信息 tab, each against a fresh seed farm. The grid-setup test goes from the main
 * screen into InfoSetActivity, turns one item off, and saves. It then checks the item's DEL_FLG in
 * the power database and resumes the main screen to see the grid rebuilt without it. The banner
 * test taps a banner picture, checks the question page it starts, and then reads the message's
 * read flag from the farm database.
 */
package com.dradevo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dradevo.MainActivity;
import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.CommonQuestionActivity;
import com.dradevo.activity.InfoSetActivity;
import com.dradevo.manager.FarmDbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The 信息 tab, its report grids, the grid setup and the banners. */
@RunWith(RobolectricTestRunner.class)
public class InfoTabTest {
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
    public void gridSetupHidesAnItemFromTheInfoTab() throws Exception {
        ActivityController<MainActivity> controller = HomeScreens.openMainController(farm);
        MainActivity main = controller.get();
        View root = main.getWindow().getDecorView();
        // The six report items the seed farm shows before any change; each name doubles as the
        // assertion message.
        for (String item : new String[] {"牛群概况", "存栏分布", "离场统计", "繁育指标", "个体奶量", "工作记录"}) {
            assertNotNull(item, HomeScreens.findText(root, item));
        }

        main.findViewById(R.id.ll_manage).performClick();
        Intent setup = HomeScreens.nextStarted(main);
        assertEquals(InfoSetActivity.class.getName(), setup.getComponent().getClassName());
        Activity infoSet = HomeScreens.open(setup);
        assertNotNull("group title", HomeScreens.findText(infoSet.getWindow().getDecorView(), "牛群"));
        // The item's on/off mark sits beside its label under the same parent. Its current drawable
        // is kept to compare by identity after the tap.
        View mark = ((View) HomeScreens.findText(infoSet.getWindow().getDecorView(), "离场统计").getParent()).findViewById(R.id.img_cha);
        android.graphics.drawable.Drawable on = ((android.widget.ImageView) mark).getDrawable().getCurrent();
        HomeScreens.tapItem(infoSet.getWindow().getDecorView(), "离场统计");
        // A state-dependent drawable returns a different current child when its state changes. A
        // different object therefore means the mark switched, while isShown confirms it is still
        // visible.
        assertTrue("the mark shows off", mark.isShown() && on != ((android.widget.ImageView) mark).getDrawable().getCurrent());
        // right_tv saves the setup, after which the item's DEL_FLG row reads "1".
        infoSet.findViewById(R.id.right_tv).performClick();
        assertEquals("1", powerDb("SELECT DEL_FLG FROM INFO_ITEM_MODEL WHERE INFO_NAME = ?", "离场统计"));

        // Pausing and resuming the kept controller makes the main screen reload its items. Only
        // the removed one disappears, and 存栏分布 shows that the rest remain.
        controller.pause().resume();
        HomeScreens.settle(1000);
        assertNull(HomeScreens.findText(main.getWindow().getDecorView(), "离场统计"));
        assertNotNull(HomeScreens.findText(main.getWindow().getDecorView(), "存栏分布"));
    }

    @Test
    public void bannerOpensItsPageAndIsMarkedRead() throws Exception {
        MainActivity main = HomeScreens.openMain(farm);
        ViewPager banners = main.findViewById(R.id.vp_logo);
        View page = null;
        // Keeps the iv_info of the last child in child order. The size checks below need at least
        // one banner page.
        for (int i = 0; i < banners.getChildCount(); i++) {
            page = banners.getChildAt(i).findViewById(R.id.iv_info);
        }
        assertEquals("the picture fills the banner", banners.getHeight(), page.getHeight());
        assertEquals(banners.getWidth(), page.getWidth());
        page.performClick();
        Intent question = HomeScreens.nextStarted(main);
        assertEquals(CommonQuestionActivity.class.getName(), question.getComponent().getClassName());
        // For a banner, comFrom carries a full page address built on the mock server's base.
        assertEquals(farm.server.getBaseUrl() + "appH5/spring.html", question.getStringExtra("comFrom"));
        // read through the app's own connection to the farm database
        try (Cursor c = FarmDbManager.getDbUtils().getDatabase().rawQuery("SELECT READ_FLAG FROM USER_MESSAGE WHERE MSG_ID = 'M0004'", null)) {
            c.moveToFirst();
            // 1 | 3 evaluates to 3, so READ_FLAG must be exactly 3 after the tap.
            assertEquals(1 | 3, c.getInt(0));
        }
    }

    /**
     * Returns the first column of the first row as text, or null when the query finds nothing. The
     * try block closes the cursor either way.
     */
    private static String powerDb(String sql, String arg) throws Exception {
        try (Cursor c = HomeScreens.powerDb().rawQuery(sql, new String[] {arg})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
