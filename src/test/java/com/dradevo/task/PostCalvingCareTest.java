/*
 * Registers cows through the 入群 form's import code with back-dated last calvings, then opens the
 * 产后护理 task list. It selects every listed cow and follows the 操作 menu's first option to the
 * health-care batch screen. The static register helper is also used by other tests to add a cow.
 */
package com.dradevo.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.BatchProcessActivityTemp;
import com.dradevo.activity.EventNewActivity;
import com.dradevo.activity.TaskListNewActivity;
import com.dradevo.event.EventTestBase;
import com.dradevo.event.batch.CalveAddHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 产后护理: cows registered by the 入群 form's save code with their last calving days ago. */
@RunWith(RobolectricTestRunner.class)
public class PostCalvingCareTest extends EventTestBase {

    @Test
    public void freshCowsAreListedAndGoToTheHealthCareBatch() throws Exception {
        // 30001 calved 10 days ago, inside the care window, so she is the one cow expected on the
        // list.
        register("30001", 10);
        register("30002", 40); // past the 21 days of post-calving care
        Activity activity = Robolectric.buildActivity(TaskListNewActivity.class, new Intent()
                .putExtra("titleFlg", "1016").putExtra("titleSet", "产后护理")).setup().get();
        TestFarm.waitFor(() -> false, 1500);
        // TaskListsTest.listed reads the cattle numbers from the whole window's view tree.
        assertEquals("[30001]", TaskListsTest.listed(activity.getWindow().getDecorView()).toString());
        activity.findViewById(R.id.check_all_img).performClick();
        assertEquals("操作", ((android.widget.Button) activity.findViewById(R.id.right_btn)).getText().toString());
        activity.findViewById(R.id.right_btn).performClick();
        // The 操作 button opens a popup whose list holds the menu options, with 保健 first.
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        assertEquals("保健", options.getAdapter().getItem(0));
        options.performItemClick(null, 0, 0);
        Intent batch = shadowOf(activity).getNextStartedActivity();
        assertEquals(BatchProcessActivityTemp.class.getName(), batch.getComponent().getClassName());
        // The batch screen is opened with the operation code "023".
        assertEquals("023", batch.getStringExtra("fromOperation"));
        // Only the one listed cow is handed to the batch.
        assertEquals(1, ((List<?>) batch.getSerializableExtra("dates")).size());
    }

    /** Registers a cow (001) with parity 1 and her last calving days ago, as the 入群 form saves it. */
    static void register(String cattleNo, int calvedDaysAgo) {
        Map<String, String> row = new HashMap<>();
        // The row's keys are the 入群 form's column labels, as its import code reads them.
        row.put("oxNo", cattleNo);
        row.put("性别", "01");
        row.put("来源", "01");
        // Birth and entry dates are fixed, so only the last calving date differs from one cow to
        // another.
        row.put("出生日期", "2022/01/01");
        row.put("入场日期", "2022/01/01");
        row.put("当前牛舍", "泌乳1舍");
        row.put("当前胎次", "1");
        // The date is counted back from now; for 10 it is the date ten days ago.
        row.put("最近产犊", BreedingTasksTest.day(calvedDaysAgo, "yyyy/MM/dd"));
        // The form is built with comefrom "001" before its import code runs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventNewActivity.class).putExtra("comefrom", "001");
        EventNewActivity form = Robolectric.buildActivity(EventNewActivity.class, intent).setup().get();
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(row);
        // The form is passed as both of the first two arguments, and null as the last.
        new CalveAddHandler().registerCalves(form, form, rows, null);
    }
}
