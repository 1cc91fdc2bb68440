/*
 * Checks the 复检, 初检 and 待产 task screens on the seed farm after breedings and first pregnancy
 * checks recorded days in the past. Before each test breed and check write through
 * BreedingImporter and PregnancyCheckImporter, on an EventNewActivity built by form, with dates
 * that day shifts back. Each test then builds a screen with its intent extras and pauses for its
 * load. It then reads the list adapters, the latest popup window or the intent a button click
 * started. rowCounts and rechecks flatten views and adapters into lists that can be compared with
 * assertEquals.
 */
package com.dradevo.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevo.MVVM.been.ItemRecheckBean;
import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.EventCalvingActivity;
import com.dradevo.activity.EventNewActivity;
import com.dradevo.activity.ReCheckActivity;
import com.dradevo.activity.TaskListCommonActivity;
import com.dradevo.activity.TaskPredictActivityTemp;
import com.dradevo.event.EventTestBase;
import com.dradevo.event.batch.BreedingImporter;
import com.dradevo.event.batch.PregnancyCheckImporter;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.TenParamModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 复检 and 待产 on the seed farm, after breedings and first checks recorded with past dates by the
 * 记录 forms' own save code: 10001 bred 260 days ago and pregnant, 10002 bred 70 days ago and pregnant,
 * 10003 bred 70 days ago and not checked.
 */
@RunWith(RobolectricTestRunner.class)
public class BreedingTasksTest extends EventTestBase {

    /**
     * Breedings go in before checks, and each check falls 30 days after its cow's breeding: 260 to
     * 230 and 70 to 40. 10003 gets no check, so she is bred but never found pregnant.
     */
    @Before
    public void breedAndCheck() throws Exception {
        breed("10001", 260);
        breed("10002", 70);
        breed("10003", 70);
        check("10001", 230);
        check("10002", 40);
    }

    @Test
    public void recheckListsThePregnantCowsAndOffersTheRecheckForm() throws Exception {
        // titleFlg "025" picks the recheck list, and titleSet is the title the test later reads
        // back from txt_title.
        Activity activity = Robolectric.buildActivity(ReCheckActivity.class, new Intent()
                .putExtra("titleFlg", "025").putExtra("titleSet", "复检")).setup().get();
        // The condition never holds, so this is a plain pause of the given length while the screen
        // loads its list.
        TestFarm.waitFor(() -> false, 1500);
        ExpandableListAdapter list = ((ExpandableListView) activity.findViewById(R.id.recheck_list)).getExpandableListAdapter();
        assertEquals(1, list.getGroupCount()); // 一次复检: no recheck yet
        // 10003 is bred but not found pregnant: not due for a recheck
        assertEquals("[10001, 10002]", rechecks(list).toString());
        // The first child of bottom_container holds the action buttons: index 0 checks all rows
        // and index 3 is 复检.
        ViewGroup bar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.bottom_container)).getChildAt(0);
        bar.getChildAt(0).performClick(); // check all
        bar.getChildAt(3).performClick(); // 复检
        // The intent the 复检 click started, read from the activity's shadow.
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventNewActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("025", form.getStringExtra("comefrom"));
        assertEquals("1038", form.getStringExtra("batchProcess"));
        List<String> picked = new ArrayList<>();
        // The chosen cows travel as FiveParamModel rows whose first parameter is the cattle
        // number.
        for (Object m : (List<?>) form.getSerializableExtra("dates")) {
            picked.add(((FiveParamModel) m).getFirstPara());
        }
        assertEquals("[10001, 10002]", picked.toString());
        assertEquals("复检", ((android.widget.TextView) activity.findViewById(R.id.txt_title)).getText().toString());
        activity.findViewById(R.id.imgbtn_left).performClick(); // back
        org.junit.Assert.assertTrue(activity.isFinishing());
    }

    /**
     * 初检: the list's 牛舍 tab groups the listed cows' barns by main barn type (10003's 后备1舍 is 正常饲养), once the
     * uploads' answer (the download a tab switch makes) has brought the status rows back, and on a new phone.
     */
    @Test
    public void firstCheckListFiltersByBarnGroup() throws Exception {
        // The uploads must be sent first, because the barn rows the 牛舍 tab needs come back in the
        // answer the javadoc describes.
        assertOutboxSent(30000);
        // The first pass checks the filter on this phone, and the second pass checks it after
        // redownload has rebuilt the data as on a new phone.
        firstCheckBarns();
        redownload();
        firstCheckBarns();
    }

    /**
     * Opens the 牛舍 tab, the first child of ll_title_classify. The popup must show one group headed
     * 正常饲养 holding only 后备1舍, with the second group hidden.
     */
    private static void firstCheckBarns() throws Exception {
        Activity activity = Robolectric.buildActivity(TaskPredictActivityTemp.class, new Intent()
                .putExtra("titleFlg", "004").putExtra("titleSet", "初检")).setup().get();
        TestFarm.waitFor(() -> false, 1500);
        ((ViewGroup) activity.findViewById(R.id.ll_title_classify)).getChildAt(0).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("正常饲养", ((TextView) pop.findViewById(R.id.tv_1)).getText().toString());
        assertEquals(View.VISIBLE, pop.findViewById(R.id.tv_1).getVisibility());
        GridView barns = pop.findViewById(R.id.gv_1);
        assertEquals(1, barns.getAdapter().getCount());
        assertEquals("后备1舍", ((TextView) barns.getAdapter().getView(0, null, barns).findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, pop.findViewById(R.id.tv_2).getVisibility());
    }

    /** 初检: the back arrow while a tab popup shows only closes the popup; the screen keeps its rows. */
    @Test
    public void backArrowOverATabPopupKeepsTheList() throws Exception {
        Activity activity = Robolectric.buildActivity(TaskPredictActivityTemp.class, new Intent()
                .putExtra("titleFlg", "004").putExtra("titleSet", "初检")).setup().get();
        TestFarm.waitFor(() -> false, 1500);
        // Row counts of every list are taken before the popup opens, so that the comparison below
        // shows the back arrow left the rows as they were.
        List<Integer> before = rowCounts(activity.getWindow().getDecorView());
        ((ViewGroup) activity.findViewById(R.id.ll_title_classify)).getChildAt(0).performClick();
        activity.findViewById(R.id.imgbtn_left).performClick();
        TestFarm.waitFor(() -> false, 1500);
        // The activity must stay open: the back arrow was used up by closing the popup.
        org.junit.Assert.assertFalse(activity.isFinishing());
        assertEquals(before, rowCounts(activity.getWindow().getDecorView()));
    }

    /** 初检 filtered to 后备1舍: while the filter's query runs, the rows still shown stay readable for a layout or scroll. */
    @Test
    public void barnFilterKeepsTheShownRowsReadableWhileItLoads() throws Exception {
        Activity activity = Robolectric.buildActivity(TaskPredictActivityTemp.class, new Intent()
                .putExtra("titleFlg", "004").putExtra("titleSet", "初检")).setup().get();
        TestFarm.waitFor(() -> false, 1500);
        ListView rows = activity.findViewById(R.id.lv_chaoqi);
        // The row count before filtering; the adapter must still report it while the filter's
        // answer waits on the main thread.
        int shown = rows.getAdapter().getCount();
        ((ViewGroup) activity.findViewById(R.id.ll_title_classify)).getChildAt(0).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView barns = pop.findViewById(R.id.gv_1);
        // Picks the popup's first barn, 后备1舍, and then submits the filter.
        barns.getAdapter().getView(0, null, barns).findViewById(R.id.tv_content).performClick();
        pop.findViewById(R.id.tv_submitcontent).performClick();
        Thread.sleep(1000); // the query thread has run; the main thread has not yet taken its answer
        assertEquals(shown, rows.getAdapter().getCount());
    }

    /**
     * Collects each ListView's adapter count in depth-first view order, with -1 for a list that
     * has no adapter, so a lost adapter differs from an empty one. The children of a ListView are
     * not walked.
     */
    private static List<Integer> rowCounts(View view) {
        List<Integer> counts = new ArrayList<>();
        if (view instanceof ListView) {
            counts.add(((ListView) view).getAdapter() == null ? -1 : ((ListView) view).getAdapter().getCount());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                counts.addAll(rowCounts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return counts;
    }

    @Test
    public void dueToCalveListsTheCowNear280DaysAndOpensHerCalvingForm() throws Exception {
        // taskFlg "1037" opens the due-to-calve list.
        Activity activity = Robolectric.buildActivity(TaskListCommonActivity.class, new Intent()
                .putExtra("taskFlg", "1037")).setup().get();
        TestFarm.waitFor(() -> false, 1500);
        // 10002 is pregnant but only 70 days after breeding; 10003 is not found pregnant
        ListView list = activity.findViewById(R.id.xv_container);
        List<String> nos = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only TenParamModel items are cow rows; items of other types are skipped.
            if (item instanceof TenParamModel) {
                nos.add(((TenParamModel) item).getFirstPara());
            }
        }
        assertEquals("[10001]", nos.toString());
        activity.findViewById(R.id.check_all_img).performClick();
        activity.findViewById(R.id.bottom_btn_right).performClick(); // 产犊
        // Runs the posted work so that the calving form's intent has been started before it is
        // read.
        TestFarm.idle();
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventCalvingActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("006", form.getStringExtra("comefrom"));
        assertEquals("10001", form.getStringExtra("cattleNo"));
        // The seed id of cow 10001, which the form must receive together with her number.
        assertEquals("C0000000000000000000000000000001", form.getStringExtra("cattleId"));
    }

    /**
     * Flattens every group's children into cattle numbers and sorts them, so the result does not
     * depend on group or row order.
     */
    private static List<String> rechecks(ExpandableListAdapter list) {
        List<String> nos = new ArrayList<>();
        for (int g = 0; g < list.getGroupCount(); g++) {
            for (int c = 0; c < list.getChildrenCount(g); c++) {
                nos.add(((ItemRecheckBean) list.getChild(g, c)).getCattleNo());
            }
        }
        Collections.sort(nos);
        return nos;
    }

    /** A breeding (003) days ago, saved as the 配种 form saves it. */
    static void breed(String cattleNo, int daysAgo) {
        // Keys are the 配种 form's column labels plus oxNo. The breeding time carries hours and
        // minutes, while the check date below has a day only.
        Map<String, String> row = new HashMap<>();
        row.put("oxNo", cattleNo);
        row.put("配种时间", day(daysAgo, "yyyy/MM/dd HH:mm"));
        row.put("发情类型", "01");
        row.put("冻精编号", "S001");
        row.put("冻精数量", "1");
        row.put("操作者", "张场长");
        EventNewActivity form = form("003");
        // The same form is passed for both of importBreedings' form arguments.
        new BreedingImporter().importBreedings(form, form, Collections.singletonList(row));
    }

    /** A first pregnancy check (004) days ago with the result 有胎, saved as the 初检 form saves it. */
    static void check(String cattleNo, int daysAgo) {
        Map<String, String> row = new HashMap<>();
        row.put("oxNo", cattleNo);
        row.put("初检日期", day(daysAgo, "yyyy/MM/dd"));
        // "01" is the result 有胎 that the javadoc names, so the checked cows count as pregnant.
        row.put("初检结果", "01");
        row.put("妊检方式", "01");
        row.put("操作者", "张场长");
        new PregnancyCheckImporter().importPregnancyChecks(form("004"), Collections.singletonList(row));
    }

    /**
     * Builds an EventNewActivity for the event code and runs it through setup, so the importers
     * get a created form.
     */
    private static EventNewActivity form(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventNewActivity.class).putExtra("comefrom", code);
        return Robolectric.buildActivity(EventNewActivity.class, intent).setup().get();
    }

    static String day(int daysAgo, String pattern) {
        // The long literal keeps the product in long: 260 days times 86,400,000 ms is
        // 22,464,000,000, which would overflow int. SimpleDateFormat formats in the default time
        // zone.
        return new SimpleDateFormat(pattern).format(new java.util.Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }
}
