/*
 * Tests the fodder screens as a user would, with each test running against a freshly started and
 * entered TestFarm. add fills FodderEnterInfoActivity, optionally picks a type through the private
 * popup field using pickInPopup, presses save, and reports whether the screen finished. The tests
 * then check the FodderActivity list count, opening and deleting a fodder on FodderInfoActivity,
 * refused inputs, and a retry after a failed save.
 */
package com.dradevo.fodder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.FodderActivity;
import com.dradevo.activity.FodderEnterInfoActivity;
import com.dradevo.activity.FodderInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

/** Fodders added on FodderEnterInfoActivity, listed on FodderActivity, opened and deleted on FodderInfoActivity. */
@RunWith(RobolectricTestRunner.class)
public class FodderTest {
    private TestFarm farm;

    @Before
    public void enterFarm() throws Exception {
        farm = TestFarm.start();
        farm.enter();
    }

    @After
    public void stop() {
        farm.stop();
    }

    /** Clicks row `position` of the list in a popup the screen holds in the field `name`. */
    static void pickInPopup(Object screen, String name, int position) throws Exception {
        // The popup is private, so it and its contentView are read by reflection; contentView is
        // looked up on the popup's direct superclass, so this works only where that class declares
        // it.
        Field f = screen.getClass().getDeclaredField(name);
        f.setAccessible(true);
        Object popup = f.get(screen);
        Field c = popup.getClass().getSuperclass().getDeclaredField("contentView");
        c.setAccessible(true);
        // Takes the first ListView found in the popup's content.
        ListView list = find((View) c.get(popup), ListView.class);
        // The row is built from the adapter directly, so the popup need not be shown or laid out
        // for the click to reach single_text.
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(R.id.single_text).performClick();
    }

    /**
     * Depth-first, parents before children: returns v itself when it matches, otherwise the first
     * match among its descendants, and null when there is none.
     */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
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

    /** Adds a fodder as a user does; returns whether the screen closed (saved). */
    static boolean add(String name, int type, String ratio) throws Exception {
        Intent i = new Intent();
        i.putExtra("comFrom", "add");
        final FodderEnterInfoActivity a = Robolectric.buildActivity(FodderEnterInfoActivity.class, i).setup().get();
        ((TextView) a.findViewById(R.id.et_enter_foddername)).setText(name);
        // A negative type skips the classification popup, leaving the fodder with no type.
        if (type >= 0) {
            a.findViewById(R.id.tv_enter_classify_content).performClick();
            // type is the row position in pickerDialog1's list.
            pickInPopup(a, "pickerDialog1", type);
        }
        ((TextView) a.findViewById(R.id.et_enter_fodder_ratio)).setText(ratio);
        a.findViewById(R.id.right_tv).performClick();
        // Returns false when the screen has not finished within 8000 ms; callers read that as a
        // refused save.
        return TestFarm.waitFor(() -> a.isFinishing(), 8000);
    }

    /** A save that does not reach the server leaves 保存 usable, and the retry saves. */
    @Test
    public void saveThatFailsCanBeRetried() throws Exception {
        Intent i = new Intent();
        i.putExtra("comFrom", "add");
        final FodderEnterInfoActivity a = Robolectric.buildActivity(FodderEnterInfoActivity.class, i).setup().get();
        ((TextView) a.findViewById(R.id.et_enter_foddername)).setText("苜蓿");
        a.findViewById(R.id.tv_enter_classify_content).performClick();
        pickInPopup(a, "pickerDialog1", 0);
        final View save = a.findViewById(R.id.right_tv);
        // The current base URL is kept so it can be put back for the retry.
        String baseUrl = System.getProperty("dradevo.baseUrl");
        System.setProperty("dradevo.baseUrl", "http://127.0.0.1:1/"); // nothing listens there
        save.performClick();
        // The condition never holds, so this only lets the failed request run out its 3000 ms.
        TestFarm.waitFor(() -> false, 3000);
        // Restored before the second click, so the retry reaches the test server.
        System.setProperty("dradevo.baseUrl", baseUrl);
        // After the failure, save must be clickable again.
        assertTrue(save.isEnabled());
        save.performClick();
        assertTrue(TestFarm.waitFor(() -> a.isFinishing(), 8000));
    }

    /**
     * Opens a fresh list screen and polls for up to 15000 ms until its adapter holds exactly count
     * rows; the failure message names the expected count.
     */
    private ListAdapter fodderList(int count) throws Exception {
        FodderActivity list = Robolectric.buildActivity(FodderActivity.class, new Intent()).setup().get();
        final ListView lv = list.findViewById(R.id.list_fodder);
        assertTrue("fodder list of " + count, TestFarm.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count, 15000));
        return lv.getAdapter();
    }

    @Test
    public void addedFoddersAreListedAndOneIsDeleted() throws Exception {
        assertTrue(add("苜蓿", 0, "90"));
        assertTrue(add("玉米", 1, "88"));
        fodderList(2);

        FodderActivity list = Robolectric.buildActivity(FodderActivity.class, new Intent()).setup().get();
        final ListView lv = list.findViewById(R.id.list_fodder);
        // fodderList(2) has already asserted the count, so this wait's result is not checked
        // again.
        TestFarm.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2, 15000);
        // Clicking row 0 records an intent for the detail screen, which is replayed below.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(FodderInfoActivity.class.getName(), detail.getComponent().getClassName());

        final FodderInfoActivity info = Robolectric.buildActivity(FodderInfoActivity.class, detail).setup().get();
        final TextView name = info.findViewById(R.id.tv_foddername);
        // The detail loads asynchronously; the name being filled shows the fodder is loaded before
        // delete is pressed.
        assertTrue(TestFarm.waitFor(() -> name.getText().length() > 0, 15000));
        info.findViewById(R.id.btn_deletefodder).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button confirms the deletion.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestFarm.waitFor(() -> info.isFinishing(), 15000));
        fodderList(1);
    }

    @Test
    public void fodderWithoutNameOrTypeOrWithATakenNameIsNotSaved() throws Exception {
        FodderActivity empty = Robolectric.buildActivity(FodderActivity.class, new Intent()).setup().get();
        final View none = empty.findViewById(R.id.no_fodderrecord);
        // An empty farm shows no_fodderrecord.
        assertTrue(TestFarm.waitFor(() -> none.isShown(), 15000));
        assertTrue(!empty.findViewById(R.id.list_fodder).isShown()); // the empty list goes with its part
        // The first save succeeds, and the three attempts that follow are each refused.
        assertTrue(add("苜蓿", 0, "90"));
        assertTrue(!add("", 0, "90"));
        assertTrue(!add("燕麦", -1, "90"));
        // A second 苜蓿 is refused even with a different type, so the name alone clashes.
        assertTrue(!add("苜蓿", 1, "80"));
        // Only the first 苜蓿 was stored.
        fodderList(1);
    }
}
