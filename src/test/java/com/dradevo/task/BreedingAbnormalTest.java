/*
 * Breeds the seed heifer 10003 today, then opens the TransitActivity hub with the 繁育异常 arguments
 * and reads its count rows. It follows the 24-month row into PublicCattleListActivity and selects
 * the one listed heifer for 收藏. The counts rest on the seed farm plus the breeding saved by the 配种
 * form's import code.
 */
package com.dradevo.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.CollectionNameSetActivity;
import com.dradevo.activity.PublicCattleListActivity;
import com.dradevo.activity.TransitActivity;
import com.dradevo.event.EventTestBase;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.TenParamModel;
import com.dradevo.mvp.model.CattleQueryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** 繁育异常: the seed's heifer 10003 (born 2021, never calved) after a breeding today. */
@RunWith(RobolectricTestRunner.class)
public class BreedingAbnormalTest extends EventTestBase {

    @Test
    public void theBredButNotPregnantHeiferIsListedOver24Months() throws Exception {
        // Zero days ago puts the breeding on today's date.
        BreedingTasksTest.breed("10003", 0);
        Activity hub = Robolectric.buildActivity(TransitActivity.class, new Intent()
                .putExtra("tag", "8888").putExtra("arg", "1011").putExtra("content", "繁育异常")).setup().get();
        // A condition that never comes true makes this a plain 1.5-second wait for the counts to
        // load.
        TestFarm.waitFor(() -> false, 1500);
        ListView counts = hub.findViewById(R.id.lv_content_count);
        // The count rows are read by position, so unbred is row 1 and not pregnant is row 2; a
        // change in row order breaks these lines.
        FiveParamModel unbred = (FiveParamModel) counts.getAdapter().getItem(1);
        FiveParamModel notPregnant = (FiveParamModel) counts.getAdapter().getItem(2);
        // bred today: no longer unbred at 15 months, still not pregnant at 24
        assertEquals("15月未配后备牛 0", unbred.getFirstPara() + " " + unbred.getSecondPara());
        assertEquals("24月未妊后备牛 1", notPregnant.getFirstPara() + " " + notPregnant.getSecondPara());
        // getView builds the row's view for performItemClick; row 2 is passed as both position and
        // id.
        counts.performItemClick(counts.getAdapter().getView(2, null, counts), 2, 2);
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(PublicCattleListActivity.class.getName(), open.getComponent().getClassName());
        // The list must be opened with FROM_TAG 1023; an extra that is missing would read as the
        // default 0.
        assertEquals(1023, open.getIntExtra("FROM_TAG", 0));

        // The list is built from the very intent the hub started, so it gets the same extras.
        Activity list = Robolectric.buildActivity(PublicCattleListActivity.class, open).setup().get();
        TestFarm.waitFor(() -> false, 1000);
        ListView cows = list.findViewById(R.id.xListView);
        // The adapter also counts header and footer views, so both are subtracted to leave exactly
        // one cow.
        assertEquals(1, cows.getAdapter().getCount() - cows.getHeaderViewsCount() - cows.getFooterViewsCount());
        assertEquals("10003", ((TenParamModel) cows.getAdapter().getItem(1)).getSecondPara()); // after the header
        list.findViewById(R.id.check_all_img).performClick();
        list.findViewById(R.id.left_tv).performClick(); // 收藏
        Intent collect = shadowOf(list).getNextStartedActivity();
        assertEquals(CollectionNameSetActivity.class.getName(), collect.getComponent().getClassName());
        // The 收藏 screen receives the selected cows as a serializable list; its only entry must be
        // 10003 with her seed cattle id.
        CattleQueryModel picked = (CattleQueryModel) ((List<?>) collect.getSerializableExtra("cattleQueryModelList")).get(0);
        assertEquals("10003 C0000000000000000000000000000003", picked.cattle_no + " " + picked.cattle_id);
    }
}
