/*
 * Exercises a synchronisation program end to end on the farm that EventTestBase prepares. Each
 * test first calls create, which saves a two-cow collection, walks the 同期任务 new-program flow
 * (choose the collection, pick its cows, fill in SameTermActivity) and dates the program seven
 * days back. The tests then read the outcome two ways: through the screens (TaskNewListActivity
 * per task flag, SyncListActivity and SynchronCattlelistActivity), and through direct database
 * counts. open, today and cows turn a task flag into the sorted cow numbers that list shows, tick
 * selects a cow's row, and find digs the DatePicker out of a dialog.
 */
package com.dradevo.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.AddCollectionCattleActivity;
import com.dradevo.activity.CollectionNameSetActivity;
import com.dradevo.activity.EventNewActivity;
import com.dradevo.activity.PublicCattleListActivity;
import com.dradevo.activity.SameTermActivity;
import com.dradevo.activity.ShareInfoMergeActivity;
import com.dradevo.activity.SyncListActivity;
import com.dradevo.activity.SynchronCattlelistActivity;
import com.dradevo.activity.TaskNewListActivity;
import com.dradevo.activity.TransitActivity;
import com.dradevo.cattle.CattleJobsTest;
import com.dradevo.event.EventTestBase;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.model.FiveParamModel;
import com.dradevo.model.TenParamModel;
import com.dradevo.mvp.model.CattleQueryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Creates a sync program from a collection of 10001 and 10002 (新建 → 合并同期 → the collection → its
 * cows → the program) starting 7 days ago with the farm's template (GnRH day 0, PG day 7, GnRH day 9,
 * 配种 day 10, and PG on day 3 set in its reminders); the task list then shows today's PG cows and none for GnRH; the 同期任务 list shows the program, opens it, removes a cow and closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncProgramTest extends EventTestBase {

    @Test
    public void aProgramStartedAWeekAgoListsItsCowsForTodaysPg() throws Exception {
        create("十二月同期");
        // The join ties cow rows to the program by its name, so a count of 2 shows both collected
        // cows were stored under 十二月同期.
        assertEquals(2, android.database.DatabaseUtils.longForQuery(FarmDbManager.getDbUtils().getDatabase(),
                "SELECT COUNT(*) FROM SYNC_C_RESP r JOIN SYNC_INFO i ON i.SYNC_ID = r.SYNC_ID WHERE i.SYNC_NAME = ?", new String[] {"十二月同期"}));

        // The program started seven days ago, so today is its day 7; flag 1040 must list no cow on
        // that day.
        assertEquals("[]", today("1040").toString()); // GnRH is on days 0 and 9
        // open is used instead of today because this test also reads the screen's title and bottom
        // bar, not only its numbers.
        Activity pg = open("1039");
        assertEquals("PG", ((TextView) pg.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("[10001, 10002]", cows(pg).toString());
        // The bottom bar's controls are found by position: child 0 checks every row and child 3
        // starts the form. Reordering the bar's children breaks these clicks.
        ViewGroup bar = (ViewGroup) ((ViewGroup) pg.findViewById(R.id.bottom_container)).getChildAt(0);
        bar.getChildAt(0).performClick(); // check all
        bar.getChildAt(3).performClick(); // PG
        // Robolectric records the started activity rather than launching it, so the intent's
        // extras are checked without building the form.
        Intent form = shadowOf(pg).getNextStartedActivity();
        assertEquals(EventNewActivity.class.getName(), form.getComponent().getClassName());
        // The three extras are joined into one string so a single assertion covers them all; a
        // missing extra would show up as "null" in that string.
        assertEquals("022 1044 1038", form.getStringExtra("comefrom") + " " + form.getStringExtra("batchProcessSync")
                + " " + form.getStringExtra("batchProcess"));
        // Check all selected both listed cows, so the list handed to the form holds two entries,
        // each a FiveParamModel.
        assertEquals(2, ((List<?>) form.getSerializableExtra("dates")).size());
        assertTrue(((List<?>) form.getSerializableExtra("dates")).get(0) instanceof FiveParamModel);
    }

    @Test
    public void theProgramListOpensItsCowsAndClosesIt() throws Exception {
        create("十二月同期");
        // The list is opened with the same titleFlg extra that create uses.
        Activity programs = Robolectric.buildActivity(SyncListActivity.class, new Intent().putExtra("titleFlg", "同期任务")).setup().get();
        ListView list = programs.findViewById(R.id.lv_sync);
        assertEquals(1, list.getAdapter().getCount());
        TenParamModel program = (TenParamModel) list.getAdapter().getItem(0);
        // The program row's third field holds the name and its sixth the number of cows. After
        // create, that reads "十二月同期 2".
        assertEquals("十二月同期 2", program.getThirdPara() + " " + program.getSixthPara());
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(programs).getNextStartedActivity();
        assertEquals(SynchronCattlelistActivity.class.getName(), open.getComponent().getClassName());
        // The recorded intent is replayed into a real SynchronCattlelistActivity so its cow rows
        // can be read.
        Activity cows = Robolectric.buildActivity(SynchronCattlelistActivity.class, open).setup().get();
        // The condition is always false, so this is a pause for loading rather than a check, and
        // its result is ignored.
        TestFarm.waitFor(() -> false, 1000);
        ListView rows = cows.findViewById(R.id.listView);
        List<String> nos = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Rows that are not TenParamModel are skipped, and the numbers are sorted so the
            // adapter's order does not matter.
            if (rows.getAdapter().getItem(i) instanceof TenParamModel) {
                nos.add(((TenParamModel) rows.getAdapter().getItem(i)).getSecondPara());
            }
        }
        Collections.sort(nos);
        assertEquals("[10001, 10002]", nos.toString());
        // 设置 → 移除牛只 takes the ticked 10002 out of the program, after W0041
        tick(rows, "10002");
        // The settings popup's entries are read as strings so that 移除牛只 is chosen by its label,
        // not its position.
        cows.findViewById(R.id.setting).performClick();
        ListView settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < settings.getAdapter().getCount(); i++) {
            labels.add(String.valueOf(settings.getAdapter().getItem(i)));
        }
        settings.performItemClick(null, labels.indexOf("移除牛只"), 0);
        // Nothing is removed until the confirmation dialog's positive button is pressed.
        assertEquals("确定将选中的牛只移出吗？", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test polls for up to five seconds instead of checking at once, until only one row is
        // left, and that row must be 10001.
        assertTrue(TestFarm.waitFor(() -> rows.getAdapter().getCount() == 1, 5000));
        assertEquals("10001", ((TenParamModel) rows.getAdapter().getItem(0)).getSecondPara());

        // The program list's long-press listener is called directly with a null view. Its dialog
        // offers 关闭 in bottom_text, followed by an alert that must be confirmed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Dialog options = ShadowDialog.getLatestDialog();
        assertEquals("关闭", ((TextView) options.findViewById(R.id.bottom_text)).getText().toString());
        options.findViewById(R.id.bottom_text).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // confirm
        // Closing is verified in the database: exactly one SYNC_INFO row must carry CLOSE_FLAG 1.
        assertTrue(TestFarm.waitFor(() -> android.database.DatabaseUtils.longForQuery(FarmDbManager.getDbUtils().getDatabase(),
                "SELECT COUNT(*) FROM SYNC_INFO WHERE CLOSE_FLAG = 1", null) == 1, 5000));
        // Flag 1039 listed both cows in the first test; once the program is closed, it lists none.
        assertEquals("[]", today("1039").toString()); // a closed program has no steps today
        // 新建 → typed numbers: a cow of the closed program joins a new one
        programs.findViewById(R.id.right_tv).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // Entry 0 of the 新建 popup leads to AddCollectionCattleActivity. One row after adding 10001
        // shows that a cow from a closed program can join a new one.
        Activity again = Robolectric.buildActivity(AddCollectionCattleActivity.class, shadowOf(programs).getNextStartedActivity()).setup().get();
        ((TextView) again.findViewById(R.id.cattle_no_et)).setText("10001");
        again.findViewById(R.id.add_cattle).performClick();
        TestFarm.idle();
        assertEquals(1, ((ListView) again.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void theOperationPopupReadsItsStepsAndRecordsTheTappedOneForTheTickedCows() throws Exception {
        create("十二月同期");
        Activity programs = Robolectric.buildActivity(SyncListActivity.class, new Intent().putExtra("titleFlg", "同期任务")).setup().get();
        ((ListView) programs.findViewById(R.id.lv_sync)).performItemClick(null, 0, 0);
        // The program is opened along the same path as in the previous test.
        Activity cows = Robolectric.buildActivity(SynchronCattlelistActivity.class, shadowOf(programs).getNextStartedActivity()).setup().get();
        TestFarm.waitFor(() -> false, 1000);
        ListView rows = cows.findViewById(R.id.listView);
        // Only 10002 is ticked, so the recorded event can be traced to that cow alone.
        tick(rows, "10002");
        cows.findViewById(R.id.operation_btn).performClick(); // 操作
        ListView steps = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        // The step names come from each popup row's textView, in the popup's own order.
        List<String> shown = CattleJobsTest.texts(steps, R.id.textView);
        assertEquals("[PG, GnRH, 配种]", shown.toString());
        steps.performItemClick(null, shown.indexOf("GnRH"), 0);
        Activity form = Robolectric.buildActivity(EventNewActivity.class, shadowOf(cows).getNextStartedActivity()).setup().get();
        // The form is submitted with its defaults. Finishing within eight seconds is taken as the
        // sign that the event was saved.
        form.findViewById(R.id.btn_submit).performClick();
        assertTrue(TestFarm.waitFor(form::isFinishing, 8000));
        // GROUP_CONCAT joins the CATTLE_ID of every EVENT_LOG row with summary 027. A result of
        // exactly 10002's id from create means one such event was written, and only for the ticked
        // cow.
        assertEquals("C0000000000000000000000000000002", android.database.DatabaseUtils.stringForQuery(FarmDbManager.getDbUtils().getDatabase(),
                "SELECT GROUP_CONCAT(CATTLE_ID) FROM EVENT_LOG WHERE EVENT_SUMMARY = ?", new String[] {"027"})); // the ticked cow's GnRH
    }

    /** Ticks the cow of that number in a program's cow list. */
    private static void tick(ListView rows, String no) {
        // Every item is cast to TenParamModel, so tick only suits lists whose rows are all of that
        // type. Each row's view is built through getView, not taken from the ListView's children,
        // so rows off screen can be ticked too. Every row with the number is ticked, and none if
        // the number is absent.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (no.equals(((TenParamModel) rows.getAdapter().getItem(i)).getSecondPara())) {
                rows.getAdapter().getView(i, null, rows).findViewById(R.id.check_img).performClick();
            }
        }
    }

    /** Collects 10001 and 10002, makes a program of that collection and starts it 7 days ago. */
    private static void create(String name) throws Exception {
        // The ids and numbers are fixed here; the third test looks for the second id in EVENT_LOG.
        ArrayList<CattleQueryModel> herd = new ArrayList<>();
        for (String[] cow : new String[][] {{"C0000000000000000000000000000001", "10001"}, {"C0000000000000000000000000000002", "10002"}}) {
            CattleQueryModel m = new CattleQueryModel();
            m.cattle_id = cow[0];
            m.cattle_no = cow[1];
            herd.add(m);
        }
        // The herd goes in as the cattleQueryModelList extra. The collection is named 同期牛 and
        // saved with btn_right, and the test waits up to ten seconds for the screen to finish.
        Activity collect = Robolectric.buildActivity(CollectionNameSetActivity.class, new Intent()
                .putExtra("cattleQueryModelList", herd)).setup().get();
        ((TextView) collect.findViewById(R.id.collection_name_tv)).setText("同期牛");
        collect.findViewById(R.id.btn_right).performClick();
        assertTrue(TestFarm.waitFor(collect::isFinishing, 10000));

        Activity programs = Robolectric.buildActivity(SyncListActivity.class, new Intent().putExtra("titleFlg", "同期任务")).setup().get();
        programs.findViewById(R.id.right_tv).performClick(); // 新建
        // Position 1 of the 新建 popup is the from-collections route, and its intent must carry
        // IS_FROM_SYNC set to true.
        ListView ways = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        ways.performItemClick(null, 1, 1); // from collections
        Intent merge = shadowOf(programs).getNextStartedActivity();
        assertTrue(merge.getBooleanExtra("IS_FROM_SYNC", false));
        Activity collections = Robolectric.buildActivity(ShareInfoMergeActivity.class, merge).setup().get();
        ListView groups = collections.findViewById(R.id.lv_share_info_merge);
        // The first collection row is ticked, on the expectation that it is the 同期牛 just saved.
        groups.getAdapter().getView(0, null, groups).findViewById(R.id.check_img).performClick();
        collections.findViewById(R.id.right_tv).performClick(); // 下一步
        Activity pick = Robolectric.buildActivity(PublicCattleListActivity.class, shadowOf(collections).getNextStartedActivity()).setup().get();
        TestFarm.waitFor(() -> false, 1000);
        pick.findViewById(R.id.check_all_img).performClick();
        pick.findViewById(R.id.right_tv).performClick(); // 下一步: the cows go to the server first
        // Picking cows involves a server round trip, so the next intent is awaited for up to five
        // seconds rather than read at once.
        Intent next = TestFarm.await(pick, 5000);
        assertEquals(SameTermActivity.class.getName(), next.getComponent().getClassName());

        Activity term = Robolectric.buildActivity(SameTermActivity.class, next).setup().get();
        // The form is used only once its list has an adapter, that is, once its content has
        // loaded.
        TestFarm.waitFor(() -> ((ListView) term.findViewById(R.id.lv_content)).getAdapter() != null, 5000);
        term.findViewById(R.id.btn_right).performClick(); // 保存 with no name asks for the program's name
        assertEquals("请输入名称", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ((TextView) term.findViewById(R.id.et_content1)).setText(name);
        term.findViewById(R.id.ll_second).performClick(); // start date
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -7);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Calendar.add rolls back across month and year boundaries: the 3rd of a month becomes a
        // day late in the previous month, and early January goes back a year. Both Calendar.MONTH
        // and updateDate count months from 0, so the month passes straight through.
        find(picker.getWindow().getDecorView()).updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestFarm.idle();
        term.findViewById(R.id.ll_third).performClick(); // 提醒设置: PG on day 3 besides the template's steps
        // The reminder screen is started by ll_third. Its controls are tapped by their visible
        // text: the day, the step, then save.
        Activity remind = Robolectric.buildActivity(TransitActivity.class, shadowOf(term).getNextStartedActivity()).setup().get();
        TestFarm.idle();
        TestFarm.tap(remind.getWindow().getDecorView(), "3");
        TestFarm.tap(remind.getWindow().getDecorView(), "PG");
        TestFarm.tap(remind.getWindow().getDecorView(), "保存");
        assertTrue(((TextView) term.findViewById(R.id.tv_content3)).getText().toString().contains("5"));
        // The second save, now with a name, date and reminder set, must finish the screen within
        // five seconds.
        term.findViewById(R.id.btn_right).performClick(); // 保存
        assertTrue(TestFarm.waitFor(term::isFinishing, 5000));

    }

    private static List<String> today(String taskFlg) throws Exception {
        // Only the sorted numbers are returned; the activity is dropped.
        return cows(open(taskFlg));
    }

    private static Activity open(String taskFlg) throws Exception {
        // The taskFlg extra chooses which task list TaskNewListActivity shows, and the
        // always-false wait gives it a second to load.
        Activity a = Robolectric.buildActivity(TaskNewListActivity.class, new Intent().putExtra("taskFlg", taskFlg)).setup().get();
        TestFarm.waitFor(() -> false, 1000);
        return a;
    }

    private static List<String> cows(Activity a) {
        ListView list = a.findViewById(R.id.task_list);
        List<String> nos = new ArrayList<>();
        // The adapter check sits in the loop condition, so a list with no adapter yet gives an
        // empty result instead of a NullPointerException.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TenParamModel) {
                nos.add(((TenParamModel) item).getSecondPara());
            }
        }
        // Sorting makes comparisons such as "[10001, 10002]" independent of list order.
        Collections.sort(nos);
        return nos;
    }

    private static DatePicker find(View v) {
        if (v instanceof DatePicker) {
            return (DatePicker) v;
        }
        // The search is depth-first and returns the first DatePicker found. It returns null if
        // there is none, and the caller then fails on updateDate.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            DatePicker d = find(((ViewGroup) v).getChildAt(i));
            if (d != null) {
                return d;
            }
        }
        return null;
    }
}
