/*
 * Opens the task tiles' list screens with the extras TaskReminderFragment sends and checks which
 * seed cows they show. One TestFarm server is started for the whole class and shared by all tests,
 * so each test calls farm.enter first and restores any row it changes. open builds and sets up a
 * screen from key/value extras and pauses for its load. listed gathers cattle numbers from every
 * visible ListView, and heat records a heat through the multi-cow event form before the 发情待配 tests
 * open their screen. Batch and file flows are driven by clicking buttons, reading the started
 * intent and feeding a result back through the activity's shadow.
 */
package com.dradevo.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.EventActivity;
import com.dradevo.activity.ReCheckActivity;
import com.dradevo.activity.TaskListLoadMoreActivity;
import com.dradevo.activity.TaskListNewActivity;
import com.dradevo.activity.TaskPredictActivityTemp;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.FiveParamModel;
import com.dradevo.mvp.model.CattleQueryModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The task tiles' lists, opened as TaskReminderFragment opens them, on the seed farm. */
@RunWith(RobolectricTestRunner.class)
public class TaskListsTest {
    private static TestFarm farm;

    @BeforeClass
    public static void enterFarm() throws Exception {
        farm = TestFarm.start();
    }

    @AfterClass
    public static void stop() {
        farm.stop();
    }

    /**
     * Extras are taken in key/value pairs, and a trailing key without a value is dropped by the i
     * + 1 bound: ("titleFlg", "0011", "titleSet", "可参配") puts in two extras.
     */
    private static Activity open(Class<? extends Activity> screen, String... extras) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, screen);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // A condition that never holds, so this just pauses while the screen loads.
        TestFarm.waitFor(() -> false, 1500);
        return activity;
    }

    /** The cow numbers in every list on the screen. */
    static List<String> listed(View view) {
        // Walks the views depth-first, so the numbers follow the view order and then each
        // adapter's order. A ListView that is not VISIBLE adds nothing, and neither do its
        // children. Only CattleQueryModel items count, so rows of other types are skipped.
        List<String> nos = new ArrayList<>();
        if (view instanceof ListView && view.getVisibility() == View.VISIBLE) {
            Adapter adapter = ((ListView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                Object item = adapter.getItem(i);
                if (item instanceof CattleQueryModel) {
                    nos.add(((CattleQueryModel) item).cattle_no);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                nos.addAll(listed(((ViewGroup) view).getChildAt(i)));
            }
        }
        return nos;
    }

    @Test
    public void eligibleForBreedingListsTheOpenCowAndHeifer() throws Exception {
        farm.enter();
        Activity activity = open(TaskListLoadMoreActivity.class, "titleFlg", "0011", "titleSet", "可参配");
        // in the list's order: 10003, heifer, open, born 2021 (over 425 days); 10001, cow in milk, not pregnant; 10002 bred, 20001 a bull
        assertEquals("[10003, 10001]", listed(activity.getWindow().getDecorView()).toString());
    }

    /** 可参配's 全部分类 tab, 未孕牛 chosen: the open cow in milk stays, the heifer goes. */
    @Test
    public void eligibleForBreedingFiltersByCategory() throws Exception {
        farm.enter();
        Activity activity = open(TaskListLoadMoreActivity.class, "titleFlg", "0011", "titleSet", "可参配");
        ((ViewGroup) activity.findViewById(R.id.ll_title_classify)).getChildAt(0).performClick();
        android.widget.GridView kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_breed);
        // Position 2 of gv_breed is 未孕牛.
        kinds.getAdapter().getView(2, null, kinds).findViewById(R.id.tv_content).performClick(); // 未孕牛
        TestFarm.waitFor(() -> false, 1500);
        assertEquals("[10001]", listed(activity.getWindow().getDecorView()).toString());
    }

    /** Both cows sent to the batch 配种 form, 10003 taken out there and 10001 bred: each row keeps its own cow. */
    @Test
    public void batchReturningOneOfTwoCowsKeepsEachRowItsCow() throws Exception {
        farm.enter();
        Activity activity = open(TaskListLoadMoreActivity.class, "titleFlg", "0011", "titleSet", "可参配");
        // All rows are checked, and right_btn opens the options popup whose item at position 1 is
        // 配种.
        activity.findViewById(R.id.check_all_img).performClick();
        activity.findViewById(R.id.right_btn).performClick();
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        options.performItemClick(null, 1, 1); // 配种
        Intent form = shadowOf(activity).getNextStartedActivity();
        ArrayList<FiveParamModel> bred = new ArrayList<>();
        // Only 10001's row is handed back, as if 10003 had been taken out on the form.
        for (Object m : (List<?>) form.getSerializableExtra("dates")) {
            if ("10001".equals(((FiveParamModel) m).getFirstPara())) {
                bred.add((FiveParamModel) m);
            }
        }
        // Result code 2 with the returned rows; both cows must stay listed in their earlier order.
        shadowOf(activity).receiveResult(form, 2, new Intent().putExtra("dates", bred));
        TestFarm.idle();
        assertEquals("[10003, 10001]", listed(activity.getWindow().getDecorView()).toString());
    }

    /** 查看更多 tapped, then both cows sent to batch 配种 and 10001 gone from the farm: 10003 stays listed. */
    @Test
    public void batchLeavingFewRowsAfterLoadMoreKeepsTheEarlierRows() throws Exception {
        farm.enter();
        Activity activity = open(TaskListLoadMoreActivity.class, "titleFlg", "0011", "titleSet", "可参配");
        ListView list = activity.findViewById(R.id.xlv_tasklist);
        // Scrolls by one list height to reach the end, where the 查看更多 row is tapped.
        list.scrollListBy(list.getHeight()); // scrolled to the end
        TestFarm.tap(list, "查看更多");
        activity.findViewById(R.id.check_all_img).performClick();
        activity.findViewById(R.id.right_btn).performClick();
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        options.performItemClick(null, 1, 1); // 配种
        Intent form = shadowOf(activity).getNextStartedActivity();
        // Takes 10001 off the farm before the result arrives, so the list reloaded after the batch
        // leaves her out.
        FarmDbManager.getDbUtils().execNonQuery("update CATTLE_INFO set CATTLE_ST = '02' where CATTLE_NO = '10001'");
        shadowOf(activity).receiveResult(form, 2, new Intent().putExtra("dates", form.getSerializableExtra("dates")));
        TestFarm.idle();
        String shown = listed(activity.getWindow().getDecorView()).toString();
        // Restored before the assertion, so that even a failing assert leaves 10001 on the farm
        // for the other tests sharing this server.
        FarmDbManager.getDbUtils().execNonQuery("update CATTLE_INFO set CATTLE_ST = '01' where CATTLE_NO = '10001'"); // back on the farm for the other tests
        assertEquals("[10003]", shown);
    }

    /** 牛舍 泌乳1舍 chosen, then 后备牛: the heifer's file opened and closed, she stays listed. */
    @Test
    public void categoryAfterBarnKeepsTheCowWhoseFileWasOpened() throws Exception {
        farm.enter();
        Activity activity = open(TaskListLoadMoreActivity.class, "titleFlg", "0011", "titleSet", "可参配");
        ((ViewGroup) activity.findViewById(R.id.ll_title_classify)).getChildAt(1).performClick();
        View barns = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TestFarm.tap(barns, "泌乳1舍");
        barns.findViewById(R.id.tv_submitcontent).performClick();
        TestFarm.waitFor(() -> false, 1500);
        ((ViewGroup) activity.findViewById(R.id.ll_title_classify)).getChildAt(0).performClick();
        android.widget.GridView kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_breed);
        // Position 1 of the category grid is 后备牛, applied on top of the barn filter.
        kinds.getAdapter().getView(1, null, kinds).findViewById(R.id.tv_content).performClick(); // 后备牛
        TestFarm.waitFor(() -> false, 1500);
        ((ListView) activity.findViewById(R.id.xlv_tasklist)).performItemClick(null, 1, 1);
        Intent file = shadowOf(activity).getNextStartedActivity();
        // Result code 3 hands back the same cattleId, which is how the file screen's close is
        // played here.
        shadowOf(activity).receiveResult(file, 3, new Intent().putExtra("cattleId", file.getStringExtra("cattleId")));
        TestFarm.idle();
        assertEquals("[10003]", listed(activity.getWindow().getDecorView()).toString());
    }

    @Test
    public void heatNotBredListsTheOpenCowInHeat() throws Exception {
        farm.enter();
        heat("10003"); // open heifer, in heat within 12 hours
        Activity activity = open(TaskPredictActivityTemp.class, "titleFlg", "0012", "titleSet", "发情待配");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollview).getVisibility());
        // tv_buxiang_count and lv_buxiang hold the cows in heat within 12 hours; 10003's heat was
        // just recorded.
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_buxiang_count)).getText().toString());
        ListView within12h = activity.findViewById(R.id.lv_buxiang);
        // Collects every text of the first row's view, so the cow number can be found wherever
        // that row shows it.
        List<String> texts = texts(within12h.getAdapter().getView(0, null, within12h));
        assertTrue(texts.toString(), texts.contains("10003"));
    }

    @Test
    public void heatNotBredOffersBreedingTheChosenCows() throws Exception {
        farm.enter();
        heat("10003");
        Activity activity = open(TaskPredictActivityTemp.class, "titleFlg", "0012", "titleSet", "发情待配");
        TextView breed = activity.findViewById(R.id.bottom_btn_right);
        // The right button must show the R.string.seed label and be visible.
        assertEquals(activity.getString(R.string.seed), breed.getText().toString());
        assertEquals(View.VISIBLE, breed.getVisibility());
    }

    /** 发情待配: back from the batch 配种 form, the list is 发情待配's again, its cow still within 12 hours. */
    @Test
    public void heatNotBredReloadsItsOwnListAfterTheBatchForm() throws Exception {
        farm.enter();
        heat("10003");
        Activity activity = open(TaskPredictActivityTemp.class, "titleFlg", "0012", "titleSet", "发情待配");
        activity.findViewById(R.id.check_all_img).performClick();
        activity.findViewById(R.id.bottom_btn_right).performClick(); // 配种
        Intent form = shadowOf(activity).getNextStartedActivity();
        // "003" is the 配种 event code, the same code breed uses in BreedingTasksTest.
        assertEquals("003", form.getStringExtra("comefrom"));
        // Every row is handed back with result code 2, and the screen must then reload 发情待配's own
        // list.
        shadowOf(activity).receiveResult(form, 2, new Intent().putExtra("dates", form.getSerializableExtra("dates")));
        TestFarm.waitFor(() -> false, 1500);
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_buxiang_count)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_buxiang).getVisibility());
    }

    /** Records a heat (002) for the cow on the multi-cow event form, as ReproductionEventTest does. */
    private static void heat(String cattleNo) {
        // Event code 002 on EventActivity; the cow number typed into event_et is saved by the
        // right_tv click.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventActivity.class).putExtra("comefrom", "002");
        EventActivity a = Robolectric.buildActivity(EventActivity.class, intent).setup().get();
        ((TextView) a.findViewById(R.id.event_et)).setText(cattleNo);
        a.findViewById(R.id.right_tv).performClick();
        // Runs the save's posted work before the caller opens its screen.
        TestFarm.idle();
    }

    /**
     * Collects the text of every TextView depth-first; subclasses such as buttons count too.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
