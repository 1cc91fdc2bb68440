/*
 * Drives the semen usage screens end to end under Robolectric. breed records a cow through the
 * breeding form with a chosen semen code and a back-dated breeding time. The tests then open
 * SemenExpendActivity to check per-code use counts, and SemenExpendInfoActivity to check the
 * listed uses, their order, their row layout and date filtering. addSemen saves two codes before
 * every test, so the summary list starts with two rows. find and row are view-search helpers
 * shared by breed and the tests, and uses polls because the detail list fills asynchronously.
 */
package com.dradevo.semen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.EventNewActivity;
import com.dradevo.activity.SemenExpendActivity;
import com.dradevo.activity.SemenExpendInfoActivity;
import com.dradevo.event.EventTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Semen used on the breeding form, summed on SemenExpendActivity and its uses listed on SemenExpendInfoActivity. */
@RunWith(RobolectricTestRunner.class)
public class SemenExpendTest extends EventTestBase {

    @Before
    public void addSemen() throws Exception {
        assertTrue(SemenTest.add("HO1001"));
        assertTrue(SemenTest.add("HO1002"));
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type, the root
     * included, and null when the subtree holds none; the loop checks for ViewGroup on every pass,
     * so a non-matching leaf ends it at once.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Row `text` of a list: the position whose view shows it, -1 when none does. */
    private static int row(ListView lv, int id, String text) {
        ListAdapter a = lv.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, lv);
            // With id 0 the row's first TextView is compared, as for popup rows with no known id;
            // otherwise the view with that id is compared. Each row is built fresh through getView
            // with no convertView, so rows that are off screen are found too. A row lacking the
            // view throws instead of giving -1.
            if (text.equals(((TextView) (id == 0 ? find(v, TextView.class) : v.findViewById(id))).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /** Records a breeding (配种) of the cow with the semen, `daysAgo` days back. */
    private static void breed(String cattleNo, String semenCode, int daysAgo) throws Exception {
        // The comefrom extra picks the form, and the loop below relies on it holding rows titled
        // 配种时间 and 冻精编号.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EventNewActivity.class).putExtra("comefrom", "003");
        EventNewActivity a = Robolectric.buildActivity(EventNewActivity.class, i).setup().get();
        ViewGroup rows = a.findViewById(R.id.event_container);
        // Rows are matched by title rather than position, and a row whose title matches neither
        // keeps its default.
        for (int k = 0; k < rows.getChildCount(); k++) {
            String title = ((TextView) rows.getChildAt(k).findViewById(R.id.tv_left_title)).getText().toString();
            if (title.equals("配种时间")) {
                rows.getChildAt(k).findViewById(R.id.tv_content).performClick();
                AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
                Calendar c = Calendar.getInstance();
                // The breeding date is today minus daysAgo: 40 falls well outside a seven-day
                // range, and 1 falls inside it.
                c.add(Calendar.DAY_OF_MONTH, -daysAgo);
                find(picker.getWindow().getDecorView(), DatePicker.class)
                        .updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Runs the main looper so the positive button's handler writes the date into the
                // form before the next row is handled.
                TestFarm.idle();
            } else if (title.equals("冻精编号")) {
                rows.getChildAt(k).findViewById(R.id.tv_content).performClick();
                // The code list opens in a popup window, not a dialog, so its ListView is reached
                // through the latest popup window Robolectric recorded.
                ListView semens = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
                // Codes are listed with a suffix, so HO1001 is looked up as "HO1001(常规冻精)"; if it
                // is absent, pos is -1 and the getView call below fails.
                int pos = row(semens, 0, semenCode + "(常规冻精)");
                // The click goes to the freshly built row's TextView itself, not through the
                // ListView's item click.
                find(semens.getAdapter().getView(pos, null, semens), TextView.class).performClick();
            }
        }
        ((TextView) a.findViewById(R.id.event_et)).setText(cattleNo);
        a.findViewById(R.id.btn_submit).performClick();
        // The condition is never true, so this waits its whole 2000 ms timeout and ignores the
        // result: a fixed pause for the save to finish.
        TestFarm.waitFor(() -> false, 2000);
    }

    /**
     * Waits up to 15 s for the detail list to have an adapter holding exactly count rows, and
     * fails with the expected count in the message; because the match is exact, a list that
     * settles at another size fails instead of passing early.
     */
    private static ListView uses(SemenExpendInfoActivity info, final int count) throws Exception {
        final ListView lv = info.findViewById(R.id.list_expendinfo);
        assertTrue("uses: " + count, TestFarm.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count, 15000));
        return lv;
    }

    @Test
    public void usedSemenIsSummedAndItsUsesListed() throws Exception {
        // Two breedings with the same code, 40 days and 1 day ago, so HO1001 should show 2 uses
        // and HO1002 none.
        breed("10001", "HO1001", 40);
        breed("10002", "HO1001", 1);
        SemenExpendActivity list = Robolectric.buildActivity(SemenExpendActivity.class, new Intent()).setup().get();
        ListView lv = list.findViewById(R.id.list_semenexpend);
        // Both saved codes are listed, whether used or not.
        assertEquals(2, lv.getAdapter().getCount());
        // The row is found by code, because the list's order is not assumed.
        int used = row(lv, R.id.tv_semen_num, "HO1001");
        View v = lv.getAdapter().getView(used, null, lv);
        assertEquals("2", ((TextView) v.findViewById(R.id.tv_use_num)).getText().toString());
        // The item click only records the started Intent; the test reads it and builds the detail
        // activity from it itself.
        lv.performItemClick(v, used, used);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals("HO1001", detail.getStringExtra("semenCode"));

        SemenExpendInfoActivity info = Robolectric.buildActivity(SemenExpendInfoActivity.class, detail).setup().get();
        ListView uses = uses(info, 2);
        // Row 0 is the cow bred 1 day ago and row 1 the one bred 40 days ago, so uses are sorted
        // by breeding date, newest first.
        assertEquals(0, row(uses, R.id.tv_peicow, "10002")); // newest first
        assertEquals(1, row(uses, R.id.tv_peicow, "10001"));
        // The summary gives the record count and the total quantity, both 2 here.
        assertEquals("共2条记录，使用数量为2", ((TextView) info.findViewById(R.id.tv_content)).getText().toString());
        // on the screen the second row is shaded, its date, cow and count on one line as the header orders them
        TestFarm.idle();
        // getChildAt needs laid-out children, which is why the looper was idled first; child 1 is
        // the second visible row, the 10001 breeding.
        View second = uses.getChildAt(1);
        // The cast assumes the row background is a plain ColorDrawable; alternate rows carry
        // color_double_white.
        assertEquals(info.getResources().getColor(R.color.color_double_white), ((ColorDrawable) second.getBackground()).getColor());
        TextView date = second.findViewById(R.id.tv_usedate), cow = second.findViewById(R.id.tv_peicow), count = second.findViewById(R.id.tv_usenum);
        assertEquals("10001", cow.getText().toString());
        // A non-zero height proves that layout ran, equal tops put the three fields on one line,
        // and growing lefts order them date, cow, count.
        assertTrue(date.getHeight() > 0 && date.getTop() == cow.getTop() && cow.getTop() == count.getTop());
        assertTrue(date.getLeft() < cow.getLeft() && cow.getLeft() < count.getLeft());
    }

    @Test
    public void searchFindsACodeAndAnUnusedOneOpensNoDetail() throws Exception {
        // No breedings in this test, so both codes have a count of 0, and setting the text filters
        // the list with no submit step.
        SemenExpendActivity list = Robolectric.buildActivity(SemenExpendActivity.class, new Intent()).setup().get();
        ((TextView) list.findViewById(R.id.et_semensearch)).setText("1002");
        ListView lv = list.findViewById(R.id.list_semenexpend);
        // "1002" matches only HO1002 even though it is not a prefix of it, so the search matches
        // within the code.
        assertEquals(1, lv.getAdapter().getCount());
        View v = lv.getAdapter().getView(0, null, lv);
        assertEquals("HO1002", ((TextView) v.findViewById(R.id.tv_semen_num)).getText().toString());
        assertEquals("0", ((TextView) v.findViewById(R.id.tv_use_num)).getText().toString());
        // The latest dialog is captured before the click, so the test can tell that an unused code
        // brings up a new dialog instead of starting the detail screen.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        lv.performItemClick(v, 0, 0);
        assertNull(shadowOf(list).getNextStartedActivity());
        assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aPresetRangeNarrowsTheUsesAndAReversedRangeIsRefused() throws Exception {
        // Same two breedings as above, 40 days and 1 day back.
        breed("10001", "HO1001", 40);
        breed("10002", "HO1001", 1);
        Intent detail = new Intent().putExtra("semenCode", "HO1001");
        SemenExpendInfoActivity info = Robolectric.buildActivity(SemenExpendInfoActivity.class, detail).setup().get();
        uses(info, 2);
        // Opens the date filter panel that holds the preset grid and the start and end fields.
        info.findViewById(R.id.statistics_date).performClick();
        GridView dates = info.findViewById(R.id.gv_date);
        // Clicks the label in the first grid cell, then tv_sure applies that preset.
        dates.getAdapter().getView(0, null, dates).findViewById(R.id.tv_names).performClick(); // 近7日
        info.findViewById(R.id.tv_sure).performClick();
        // Only the breeding from 1 day ago falls in the preset, so one use remains, cow 10002.
        ListView uses = uses(info, 1);
        assertEquals(0, row(uses, R.id.tv_peicow, "10002"));

        info.findViewById(R.id.statistics_date).performClick();
        ((TextView) info.findViewById(R.id.tv_starttime)).setText("2026/12/01");
        ((TextView) info.findViewById(R.id.tv_endtime)).setText("2026/11/01");
        // Toasts are reset, so the count below sees only the toast raised by this refusal.
        ShadowToast.reset();
        info.findViewById(R.id.tv_sure).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        // The list still holds the previous filter's single row, so the refused range changed
        // nothing.
        assertEquals(1, uses(info, 1).getAdapter().getCount());
    }
}
