/*
 * Opens the home screen through HomeScreens with a started TestFarm and taps 存栏分布, then follows
 * the captured intents by hand. The first leads to the barn grid on LiveStockActivity, the second
 * to one barn's cattle on StockDetailActivity. Assertions read only the texts shown on screen.
 */
package com.dradevo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.dradevo.MainActivity;
import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.LiveStockActivity;
import com.dradevo.activity.StockDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 存栏分布, the barns with their head counts and the cattle of a barn. */
@RunWith(RobolectricTestRunner.class)
public class HerdByBarnTest {
    private TestFarm farm;

    @Before
    public void start() throws Exception {
        // The farm is not entered here; HomeScreens.openMain receives the farm instead.
        farm = TestFarm.start();
    }

    @After
    public void stop() {
        farm.stop();
    }

    @Test
    public void barnsShowTheirHeadsAndOpenTheirCattle() throws Exception {
        MainActivity main = HomeScreens.openMain(farm);
        HomeScreens.tapItem(main.getWindow().getDecorView(), "存栏分布");
        Intent stock = HomeScreens.nextStarted(main);
        assertEquals(LiveStockActivity.class.getName(), stock.getComponent().getClassName());
        // The tile marks its launch with comefrom "0031".
        assertEquals("0031", stock.getStringExtra("comefrom"));
        Activity barns = HomeScreens.open(stock);
        GridView grid = barns.findViewById(R.id.gv_live_stock);
        assertEquals(2, grid.getAdapter().getCount());
        String shown = HomeScreens.texts(grid).toString();
        assertTrue(shown, shown.contains("泌乳1舍") && shown.contains("后备1舍") && shown.contains("密度：1.0%"));

        HomeScreens.tapItem(grid, "泌乳1舍");
        Intent detail = HomeScreens.nextStarted(barns);
        assertEquals(StockDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The barn is passed to the detail by its name.
        assertEquals("泌乳1舍", detail.getStringExtra("barnName"));
        Activity barn = HomeScreens.open(detail);
        String cattle = HomeScreens.texts(barn.getWindow().getDecorView()).toString();
        // The barn must list two head including 10001, and 10003 must not appear in it.
        assertTrue(cattle, cattle.contains("共2头") && cattle.contains("10001") && !cattle.contains("10003"));
    }
}
