/*
 * Tests semen records. add types a code into the first text field of the entry form, saves through
 * the title-bar button, and counts the record as saved only if the screen finishes within 8 s.
 * semenList waits for SemenAddActivity's list to settle at an expected size. Together they check
 * listing, opening the detail screen, deleting, and the refusal of an empty or repeated code. Each
 * test enters a freshly started TestFarm and stops it afterwards, and SemenExpendTest also calls
 * add.
 */
package com.dradevo.semen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.EventDetailsInfoActivity;
import com.dradevo.activity.EventEnterInfoActivity;
import com.dradevo.activity.SemenAddActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Semen records entered on EventEnterInfoActivity, listed on SemenAddActivity, opened and deleted. */
@RunWith(RobolectricTestRunner.class)
public class SemenTest {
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

    /**
     * Depth-first search for the first EditText in a subtree, the root included; null when there
     * is none.
     */
    static EditText firstEdit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText t = firstEdit(((ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Enters a semen code (row 0) and saves; returns whether the screen closed (saved). */
    static boolean add(String code) throws Exception {
        Intent i = new Intent();
        // comFrom set to "add" opens the form for a new record, and in this mode the delete button
        // checked below is hidden.
        i.putExtra("comFrom", "add");
        final EventEnterInfoActivity a = Robolectric.buildActivity(EventEnterInfoActivity.class, i).setup().get();
        assertFalse(a.findViewById(R.id.btn_deletefrozensemen).isShown()); // 删除 belongs to the details
        // The code goes into the first EditText of the container's first row; if that row has
        // none, firstEdit returns null and this throws.
        firstEdit(((ViewGroup) a.findViewById(R.id.ll_container1)).getChildAt(0)).setText(code);
        a.findViewById(R.id.right_tv).performClick();
        // A refused save leaves the screen open, so the wait runs out and false comes back after 8
        // s.
        return TestFarm.waitFor(() -> a.isFinishing(), 8000);
    }

    static ListView semenList(SemenAddActivity list, final int count) throws Exception {
        final ListView lv = list.findViewById(R.id.lv_semen_list);
        // Waits for an exact count for up to 15 s, because the list loads asynchronously and may
        // have no adapter right after setup.
        assertTrue("semen list of " + count, TestFarm.waitFor(
                () -> lv.getAdapter() != null && lv.getAdapter().getCount() == count, 15000));
        return lv;
    }

    @Test
    public void enteredSemenIsListedOpenedAndDeleted() throws Exception {
        assertTrue(add("HO1001"));
        assertTrue(add("HO1002"));
        SemenAddActivity list = Robolectric.buildActivity(SemenAddActivity.class, new Intent()).setup().get();
        ListView lv = semenList(list, 2);
        // Opens the second listed record; which code that is isn't checked.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(EventDetailsInfoActivity.class.getName(), detail.getComponent().getClassName());

        final EventDetailsInfoActivity info = Robolectric.buildActivity(EventDetailsInfoActivity.class, detail).setup().get();
        final View delete = info.findViewById(R.id.btn_deletefrozensemen);
        // The delete button turning selected is taken as the sign that the record has loaded and
        // the button can be used.
        assertTrue(TestFarm.waitFor(() -> delete.isSelected(), 15000));
        assertTrue(delete.isShown());
        delete.performClick();
        // Confirms the deletion dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestFarm.waitFor(() -> info.isFinishing(), 15000));
        // A fresh list screen must settle at one record after the delete.
        semenList(Robolectric.buildActivity(SemenAddActivity.class, new Intent()).setup().get(), 1);
    }

    @Test
    public void semenWithoutCodeOrWithATakenCodeIsNotSaved() throws Exception {
        assertTrue(add("HO1001"));
        // An empty code and an already saved code are both refused, each costing the full 8 s
        // wait, and the list keeps only the first record.
        assertFalse(add(""));
        assertFalse(add("HO1001"));
        semenList(Robolectric.buildActivity(SemenAddActivity.class, new Intent()).setup().get(), 1);
    }
}
