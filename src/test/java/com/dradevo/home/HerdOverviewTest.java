/*
 * Opens 牛群概况 from the home screen and checks its heifer, cow and bull counts. It then taps each
 * part of the summary, checks the target and extras of the intent it starts, and opens that intent
 * by hand through HomeScreens. The same survey activity serves every tap, so nextStarted reads the
 * intent from the latest click.
 */
package com.dradevo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradevo.MainActivity;
import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.CattleSurveyActivity;
import com.dradevo.activity.ShowOxContentActivity;
import com.dradevo.activity.TransitActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 牛群概况, its counts and the lists it opens. */
@RunWith(RobolectricTestRunner.class)
public class HerdOverviewTest {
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
    public void overviewCountsTheHerdAndOpensItsLists() throws Exception {
        MainActivity main = HomeScreens.openMain(farm);
        HomeScreens.tapItem(main.getWindow().getDecorView(), "牛群概况");
        Intent overview = HomeScreens.nextStarted(main);
        assertEquals(CattleSurveyActivity.class.getName(), overview.getComponent().getClassName());
        Activity survey = HomeScreens.open(overview);
        // the seed farm: two cows in milk, one heifer and one bull
        assertEquals("1", text(survey, R.id.hou_bei_count));
        assertEquals("2", text(survey, R.id.cheng_mu_count));
        assertEquals("1", text(survey, R.id.bull_size));

        // The heifer part opens TransitActivity with tag "0032" and content "ageDistribute".
        survey.findViewById(R.id.ll_houbei).performClick();
        Intent ages = HomeScreens.nextStarted(survey);
        assertEquals(TransitActivity.class.getName(), ages.getComponent().getClassName());
        assertEquals("0032", ages.getStringExtra("tag"));
        assertEquals("ageDistribute", ages.getStringExtra("content"));
        Activity ageList = HomeScreens.open(ages);
        // 17 rows (the last, 无出生日期), then the total and its subtitle, reached by scrolling
        ViewGroup ageRows = ageList.findViewById(R.id.ll_container);
        assertEquals(17, ageRows.getChildCount());
        // Index 16 is the last row; it and the two text views below must all be reachable.
        assertTrue(TestFarm.reachable(ageRows.getChildAt(16)) && TestFarm.reachable(ageList.findViewById(R.id.tv_average_parity))
                && TestFarm.reachable(ageList.findViewById(R.id.tv_sub_content)));

        // The cow part opens the parity breakdown; opening it only checks that it starts.
        survey.findViewById(R.id.ll_chengmu).performClick();
        Intent parities = HomeScreens.nextStarted(survey);
        assertEquals("parityDistribute", parities.getStringExtra("content"));
        HomeScreens.open(parities);

        // 青年牛 is tapped by its text, and its intent must carry tag "1031".
        HomeScreens.tapItem(survey.getWindow().getDecorView(), "青年牛");
        Intent young = HomeScreens.nextStarted(survey);
        assertEquals("1031", young.getStringExtra("tag"));
        HomeScreens.open(young);

        // The bull part opens ShowOxContentActivity with content "公牛", whose screen must show bull
        // 20001.
        survey.findViewById(R.id.rl_bulls).performClick();
        Intent bulls = HomeScreens.nextStarted(survey);
        assertEquals(ShowOxContentActivity.class.getName(), bulls.getComponent().getClassName());
        assertEquals("公牛", bulls.getStringExtra("content"));
        Activity bullList = HomeScreens.open(bulls);
        assertTrue(HomeScreens.texts(bullList.getWindow().getDecorView()).toString(),
                HomeScreens.texts(bullList.getWindow().getDecorView()).toString().contains("20001"));
    }

    /**
     * Reads a view's text as a String; a view that is not a TextView throws ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
