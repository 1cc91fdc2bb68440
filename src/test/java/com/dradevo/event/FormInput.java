/*
 * Acts like a user on the event forms by walking view trees. row finds a form row's value view by
 * its title, and withText and inLists find views by the exact text they show. enter, pick and
 * pickDate tap a value, then work the entry screen, popup or date dialog it opens, running
 * TestFarm.idle after taps so the app's response is on screen before the next step. save taps and
 * waits for the button to be enabled again, and value reads one cell from the farm database.
 */
package com.dradevo.event;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.TransitActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What a user does on the event forms: tap a row's value, a popup's item, a date. */
final class FormInput {
    private FormInput() {
    }

    /** The value view of the form row with that title (tv_left_title) under root. */
    static TextView row(View root, String title) {
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            // findViewById searches the whole subtree, so t may belong to a deeper row. The
            // grandparent check accepts it only when g is that row's own container; otherwise the
            // search goes on into the children.
            TextView t = g.findViewById(R.id.tv_left_title);
            if (t != null && title.contentEquals(t.getText()) && t.getParent().getParent() == g) {
                // The value ids are tried in this order, and the first one present under g is
                // returned.
                for (int id : new int[] {R.id.tv_content, R.id.ctv_content, R.id.ctv_child_content}) {
                    if (g.findViewById(id) != null) {
                        return g.findViewById(id);
                    }
                }
            }
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView v = row(g.getChildAt(i), title);
                if (v != null) {
                    return v;
                }
            }
        }
        // Null when no row under root carries the title. Callers either assert on it or fail on
        // the null.
        return null;
    }

    /** Taps the row's value and types the text on the entry screen it opens (TransitActivity), then confirms it. */
    static void enter(Activity a, String title, String text) {
        // An unknown title gives null from row, and this call then fails with a
        // NullPointerException.
        row(a.getWindow().getDecorView(), title).performClick();
        // The click only records the intent for TransitActivity, so the test builds that entry
        // activity itself from the recorded intent.
        Activity entry = Robolectric.buildActivity(TransitActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ((EditText) entry.findViewById(R.id.et_selectname)).setText(text);
        entry.findViewById(R.id.btn_right).performClick();
        TestFarm.idle();
    }

    /** The first view under root that shows exactly this text. */
    static View withText(View root, String text) {
        // Exact match through contentEquals, so a longer text that contains it doesn't count.
        // TextView subclasses such as buttons match too.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row's value, then in the popup it opens each item in turn (a barn type, a barn). */
    static void pick(View root, String title, String... items) {
        TextView value = row(root, title);
        assertNotNull("no row " + title, value);
        value.performClick();
        TestFarm.idle();
        // The latest popup the application showed, taken once. Its content view is read again for
        // each item, because a tapped item can change what it lists, as a barn type does for
        // barns.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (String item : items) {
            // inLists fails to find an item that is not on screen unless the adapter still makes
            // it, so items must be tapped in the order the popup offers them.
            View tapped = inLists(popup.getContentView(), item);
            assertNotNull("no item " + item, tapped);
            tapped.performClick();
            TestFarm.idle();
        }
    }

    /** The view showing text in a row of any list under root, as the list's adapter makes it. */
    private static View inLists(View root, String text) {
        // Rows are built fresh through the adapter, not read from the ListView's children, so rows
        // without a child view are found too. A ListView's own children are not searched.
        if (root instanceof ListView) {
            ListView list = (ListView) root;
            ListAdapter adapter = list.getAdapter();
            // A null adapter is treated as an empty list.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View found = withText(adapter.getView(i, null, list), text);
                if (found != null) {
                    return found;
                }
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = inLists(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the save button and runs the app until the button takes taps again: the save, or its refusal, is done. */
    static void save(View button) throws Exception {
        // If the button never becomes disabled, the wait ends at once. The result of waitFor is
        // not checked.
        button.performClick();
        TestFarm.waitFor(() -> button.isEnabled(), 60000);
        TestFarm.idle();
    }

    /** The first column of the farm database query's first row, null when none. */
    static String value(String sql, String... args) {
        android.database.Cursor c = com.dradevo.manager.FarmDbManager.getDbUtils().getDatabase().rawQuery(sql, args);
        // Only the first row's first column is read; later rows are ignored.
        String v = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return v;
    }

    /** Taps the row's value and sets the date in the date picker it opens (month from 1). */
    static void pickDate(View root, String title, int year, int month, int day) {
        row(root, title).performClick();
        TestFarm.idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        DatePicker date = findDatePicker(picker.getWindow().getDecorView());
        // DatePicker months count from 0, so month 3 becomes 2.
        date.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestFarm.idle();
    }

    /**
     * Searches depth first and returns null when the dialog holds no DatePicker, which fails in
     * pickDate at updateDate.
     */
    private static DatePicker findDatePicker(View v) {
        if (v instanceof DatePicker) {
            return (DatePicker) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                DatePicker d = findDatePicker(((ViewGroup) v).getChildAt(i));
                if (d != null) {
                    return d;
                }
            }
        }
        return null;
    }
}
