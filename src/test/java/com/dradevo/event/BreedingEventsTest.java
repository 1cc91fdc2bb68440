/*
 * Tests breeding ("003"), pregnancy check ("004"), recheck ("025") and GnRH ("027") on
 * EventNewActivity, plus semen entry on EventEnterInfoActivity, and provides the helpers that
 * other event tests import. row, titles and field find form rows by their tv_left_title text,
 * looking first in event_container and then in else_event_container. pickDate, popup, find and
 * pickInPopup drive the pickers. submit enters one cow and saves, while addCows lists several cows
 * in lv_top_list ahead of a single submit(a, null). breedSt reads CATTLE_ST.BREED_ST, which the
 * assertions follow through each event, deletion and redownload.
 */
package com.dradevo.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.EventEnterInfoActivity;
import com.dradevo.activity.EventNewActivity;
import com.dradevo.event.ops.impl.EventDeleterImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Breeding, pregnancy check, recheck and GnRH on the list form (EventNewActivity) as the 记录 tiles open it. */
@RunWith(RobolectricTestRunner.class)
public class BreedingEventsTest extends EventTestBase {

    static EventNewActivity open(String code) {
        // "comefrom" carries the event code that selects which form is built.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventNewActivity.class).putExtra("comefrom", code);
        return Robolectric.buildActivity(EventNewActivity.class, intent).setup().get();
    }

    /** The form row with this title. */
    static View row(Activity a, String title) {
        // The main rows are searched first, so if a title occurs in both containers the main row
        // is returned.
        for (int id : new int[] {R.id.event_container, R.id.else_event_container}) {
            ViewGroup rows = a.findViewById(id);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                if (title.equals(((TextView) row.findViewById(R.id.tv_left_title)).getText().toString())) {
                    return row;
                }
            }
        }
        // Throws rather than returning null, so a missing title fails at the lookup itself.
        throw new AssertionError("no row " + title);
    }

    /** The titles of the form's rows, the main ones then the second-level ones. */
    static String titles(Activity a) {
        StringBuilder sb = new StringBuilder();
        for (int id : new int[] {R.id.event_container, R.id.else_event_container}) {
            ViewGroup rows = a.findViewById(id);
            for (int i = 0; i < rows.getChildCount(); i++) {
                // A comma goes in only once text is present, so titles are separated by commas
                // with no spaces, and an empty form gives "".
                sb.append(sb.length() > 0 ? "," : "").append(((TextView) rows.getChildAt(i).findViewById(R.id.tv_left_title)).getText());
            }
        }
        return sb.toString();
    }

    /** The value the user taps in the row with this title. */
    static TextView field(Activity a, String title) {
        // Searches the whole window, not only the two row containers.
        return FormInput.row(a.getWindow().getDecorView(), title);
    }

    /** Taps the row's date and sets the picker to that many days ago. */
    static void pickDate(Activity a, String title, int daysAgo) {
        Calendar c = Calendar.getInstance();
        // Calendar rolls over month and year; for example, 40 days before 10 March in a non-leap
        // year is 29 January.
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // Calendar.MONTH is zero-based, hence the +1 for the picker's month.
        FormInput.pickDate(a.getWindow().getDecorView(), title, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    static PopupWindow popup() {
        // Returns the latest popup shown anywhere in the app, so it must be read right after the
        // click that opened it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> type) {
        // Depth-first and pre-order: returns v itself if it matches, otherwise the first match
        // among its children in order, and null when there is none.
        if (type.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Picks row `position` of the list popup the field opened. */
    static void pickInPopup(int position) {
        ListView list = find(popup().getContentView(), ListView.class);
        // Builds the row from the adapter rather than from laid-out children, so it works before
        // layout; the row's first TextView takes the click.
        View row = list.getAdapter().getView(position, null, list);
        find(row, TextView.class).performClick();
    }

    static void submit(EventNewActivity a, String cattleNo) throws Exception {
        // null skips the typing, for forms whose cows were already listed with addCows.
        if (cattleNo != null) {
            ((TextView) a.findViewById(R.id.event_et)).setText(cattleNo);
        }
        a.findViewById(R.id.btn_submit).performClick();
        // settle lets the save and its follow-up work finish before the caller reads results.
        settle();
    }

    /** Enters a semen record as SemenAddActivity's 新增 does. */
    static void addSemen(Intent intent, String code) throws Exception {
        final EventEnterInfoActivity semen = Robolectric.buildActivity(EventEnterInfoActivity.class, intent).setup().get();
        // The code field is the first EditText in the first ll_container1 row; after right_tv, the
        // screen finishing within 8 s shows the record was saved.
        find(((ViewGroup) semen.findViewById(R.id.ll_container1)).getChildAt(0), EditText.class).setText(code);
        semen.findViewById(R.id.right_tv).performClick();
        assertTrue(TestFarm.waitFor(() -> semen.isFinishing(), 8000));
    }

    /** Breeds each cow on one breeding form, that many days ago, with the first semen listed. */
    static EventNewActivity breed(int daysAgo, String... cattleNos) throws Exception {
        EventNewActivity a = open("003");
        // 备注 is entered once, before the loop, yet both cows' records carry "试配"; the date and
        // semen are picked again for each cow.
        FormInput.enter(a, "备注", "试配");
        for (String cow : cattleNos) {
            pickDate(a, "配种时间", daysAgo);
            field(a, "冻精编号").performClick();
            // Row 0 is the first semen listed, which is HO1001 once it has been added.
            pickInPopup(0);
            submit(a, cow);
        }
        return a;
    }

    static void addCows(EventNewActivity a, String... cattleNos) {
        for (String no : cattleNos) {
            ((TextView) a.findViewById(R.id.event_et)).setText(no);
            a.findViewById(R.id.add_cattle).performClick();
            // Idles after each number so the cow is listed, or refused by dialog, before the next
            // one is typed.
            TestFarm.idle();
        }
    }

    static long breedSt(String cattleId) {
        // count's long result is reused here to read a status value rather than a row count.
        return count("SELECT BREED_ST FROM CATTLE_ST WHERE CATTLE_ID = ?", cattleId);
    }

    @Test
    public void breedingAddsTheMissingSemenThenIsRecordedForTwoCows() throws Exception {
        EventNewActivity a = open("003");
        assertEquals("配种时间,发情类型,冻精编号,冻精数量,操作者,备注", titles(a));
        field(a, "冻精编号").performClick();
        // With no semen on file, the popup's myBtn and the dialog's positive button start
        // EventEnterInfoActivity with dealOpt "list" and finish the breeding form.
        popup().getContentView().findViewById(R.id.myBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(EventEnterInfoActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("list", add.getStringExtra("dealOpt"));
        assertTrue(a.isFinishing());
        // The semen is entered on the intent the breeding form started.
        addSemen(add, "HO1001");

        breed(40, "10001", "10002");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        for (String cow : new String[] {COW1, COW2}) {
            assertEquals(1, count("SELECT COUNT(*) FROM EVENT_LOG l JOIN EVENT_DEF d ON d.EVENT_ID = l.EVENT_ID"
                    + " WHERE l.CATTLE_ID = ? AND l.EVENT_SUMMARY = '003' AND d.EVENT_NAME = '冻精编号' AND d.EVENT_INS = 'HO1001'", cow));
            assertEquals("试配", FormInput.value("SELECT d.EVENT_INS FROM EVENT_LOG l JOIN EVENT_DEF d ON d.EVENT_ID = l.EVENT_ID"
                    + " WHERE l.CATTLE_ID = ? AND l.EVENT_SUMMARY = '003' AND d.EVENT_NAME = '备注'", cow));
            assertEquals(2, breedSt(cow)); // 已配
            assertOnServer(eventIds(cow, "003"));
        }
        // 10001's breeding deleted (the file's long press), her 配次 goes back, on a fresh phone too
        assertTrue(new EventDeleterImpl(a).deleteEvent(COW1, eventIds(COW1, "003").get(0), "", "1"));
        String shown = herd(COW1);
        assertTrue(shown, shown.startsWith("配次=1"));
        redownload();
        assertEquals(shown, herd(COW1));
    }

    @Test
    public void bredCowsAreCheckedRecheckedAndInjected() throws Exception {
        // Here the semen is entered directly, with comFrom "add", instead of through the breeding
        // popup.
        addSemen(new Intent().putExtra("comFrom", "add"), "HO1001");
        breed(40, "10001", "10002");

        EventNewActivity a = open("004");
        addCows(a, "10001", "10002");
        // Both cows are listed before one submit with no ear number.
        assertEquals(2, ((ListView) a.findViewById(R.id.lv_top_list)).getAdapter().getCount());
        submit(a, null);
        assertEquals(3, breedSt(COW1)); // 怀孕
        assertEquals(3, breedSt(COW2));

        a = open("025");
        addCows(a, "10001");
        row(a, "复检结果").findViewById(R.id.rb_2).performClick(); // 无胎
        submit(a, null);
        // After the recheck with rb_2 picked, her BREED_ST reads 9.
        assertEquals(9, breedSt(COW1));

        a = open("027");
        addCows(a, "10001", "10002"); // the pregnant cow is refused
        assertTrue(dialogText(), dialogText().contains("的牛只不能进行GnRH操作"));
        // Only COW1 stays in the list after the refusal, so only she gets the GnRH event.
        assertEquals(1, ((ListView) a.findViewById(R.id.lv_top_list)).getAdapter().getCount());
        submit(a, null);
        assertEquals(1, events(COW1, "027"));
        assertEquals(0, events(COW2, "027"));
        String shown = herd(COW1, COW2);
        redownload(); // a fresh phone shows the same statuses, and 10002 is pregnant there: her recheck is taken
        assertEquals(shown, herd(COW1, COW2));
        a = open("025");
        addCows(a, "10002");
        submit(a, null);
        assertEquals(1, events(COW2, "025"));
        // her recheck deleted there (the file's long press), 10001 rolls back to her check's 初检结果 as on the first phone: 怀孕
        assertTrue(new EventDeleterImpl(a).deleteEvent(COW1, eventIds(COW1, "025").get(0), "", "1"));
        assertEquals(3, breedSt(COW1));
    }

    /** 操作记录 reads each check's result, whatever method was recorded with it. */
    @Test
    public void theRecordSearchShowsTheResultOfACheckWithAMethod() throws Exception {
        EventNewActivity a = open("004");
        // The check method is picked before the cow is added.
        FormInput.pick(a.getWindow().getDecorView(), "妊检方式", "直肠检查");
        addCows(a, "10002");
        submit(a, null); // 怀孕
        List<String> shown = recordSearchRows();
        // retainAll keeps these two texts in the order the search listed them.
        shown.retainAll(Arrays.asList("结果：怀孕", "结果：未怀孕"));
        assertEquals("[结果：怀孕, 结果：未怀孕]", shown.toString()); // 10002's new check, then the seed's of 10001
    }
}
