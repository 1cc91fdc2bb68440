/*
 * Breeds two cows at different distances in the past using BreedingTasksTest.breed. The test then
 * reads the overdue count from the first row of ContentAndCountActivity, follows that row into
 * WorkUnusualActivity, and sends the listed cows to the batch event form.
 */
package com.dradevo.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dradevo.MVVM.been.InfoBeen;
import com.dradevo.MVVM.been.ItemBindBean;
import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.ContentAndCountActivity;
import com.dradevo.activity.EventNewActivity;
import com.dradevo.activity.WorkUnusualActivity;
import com.dradevo.event.EventTestBase;
import com.dradevo.model.FiveParamModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** 工作异常: bred cows past 35 days without a pregnancy check, and the batch 初检 they go to. */
@RunWith(RobolectricTestRunner.class)
public class WorkAbnormalTest extends EventTestBase {

    @Test
    public void cowsBredOver35DaysAgoAreOverdueForTheCheck() throws Exception {
        // 40 days is past the 35-day limit and 20 is not, so the overdue count must be 1.
        BreedingTasksTest.breed("10002", 40);
        BreedingTasksTest.breed("10003", 20); // not overdue yet
        Activity counts = Robolectric.buildActivity(ContentAndCountActivity.class, new Intent()).setup().get();
        TestFarm.waitFor(() -> false, 1000);
        ListView rows = counts.findViewById(R.id.lv_contentandcount);
        // Row 0 is the overdue entry. valuess is read with get(), and its value is text, so the
        // count is compared as "1".
        InfoBeen overdue = (InfoBeen) rows.getAdapter().getItem(0);
        assertEquals("1", overdue.valuess.get());
        // The row's click handler is called directly, and the intent it starts is checked instead
        // of launched.
        overdue.onItemClick(rows);
        Intent open = shadowOf(counts).getNextStartedActivity();
        assertEquals(WorkUnusualActivity.class.getName(), open.getComponent().getClassName());

        Activity list = Robolectric.buildActivity(WorkUnusualActivity.class, open).setup().get();
        TestFarm.waitFor(() -> false, 1000);
        ListView cows = list.findViewById(R.id.xListView);
        // Header and footer views are subtracted so that only cow rows are counted.
        assertEquals(1, cows.getAdapter().getCount() - cows.getHeaderViewsCount() - cows.getFooterViewsCount());
        assertEquals("10002", ((ItemBindBean) cows.getAdapter().getItem(1)).getItemBindBeanCattleNo()); // after the header
        // The bar's controls are found by position: child 0 checks every row and child 3 starts
        // the batch 初检 form.
        ViewGroup bar = (ViewGroup) ((ViewGroup) list.findViewById(R.id.container_bottom_been)).getChildAt(0);
        bar.getChildAt(0).performClick(); // check all
        bar.getChildAt(3).performClick(); // 初检
        Intent form = shadowOf(list).getNextStartedActivity();
        assertEquals(EventNewActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("004", form.getStringExtra("comefrom"));
        assertEquals("1038", form.getStringExtra("batchProcess"));
        // The first entry of dates carries the cow number as its first field.
        assertEquals("10002", ((FiveParamModel) ((List<?>) form.getSerializableExtra("dates")).get(0)).getFirstPara());
    }
}
