/*
 * Drives the ear-tag change form end to end. open builds EventNewActivity with code 026, the way
 * its tile does. change types the current ear number, fills the 更换牛号 row and saves through
 * FormInput.save. The tests then read CATTLE_INFO, the test's new 026 events and the server's
 * download. They check that each number moved, or that a refused change left the number, the
 * events and the form untouched.
 */
package com.dradevo.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.activity.EventNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Changing an ear tag (026 改号) on EventNewActivity as the 改号 tile opens it; the server changes it first. */
@RunWith(RobolectricTestRunner.class)
public class EarTagChangeTest extends EventTestBase {
    static EventNewActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventNewActivity.class).putExtra("comefrom", "026");
        return Robolectric.buildActivity(EventNewActivity.class, intent).setup().get();
    }

    /**
     * Returns only once FormInput.save sees the submit button enabled again, so the toast, dialog
     * or database is final when the caller checks it.
     */
    static void change(EventNewActivity a, String cattleNo, String newNo) throws Exception {
        ((TextView) a.findViewById(R.id.event_et)).setText(cattleNo);
        FormInput.row(a.findViewById(R.id.event_container), "更换牛号").setText(newNo);
        FormInput.save(a.findViewById(R.id.btn_submit));
    }

    @Test
    public void twoCowsGetNewNumbersOneAfterTheOther() throws Exception {
        EventNewActivity a = open();
        change(a, "10001", "11001");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) a.findViewById(R.id.event_et)).getText().toString()); // ready for the next
        change(a, "10002", "11002");
        assertEquals("11001", FormInput.value("SELECT CATTLE_NO FROM CATTLE_INFO WHERE CATTLE_ID = ?", COW1));
        assertEquals("11002", FormInput.value("SELECT CATTLE_NO FROM CATTLE_INFO WHERE CATTLE_ID = ?", COW2));
        // Both cows' new event ids go into one list. eventIds already drops the seed's own events,
        // so exactly two ids means one change event per cow.
        List<String> ids = new ArrayList<String>(eventIds(COW1, "026"));
        ids.addAll(eventIds(COW2, "026"));
        assertEquals(2, ids.size()); // the server's events, saved as it answered
        assertTrue(herd(COW1), herd(COW1).contains("更换牛号=11001")); // on the event's detail screen
        assertOnServer(ids);
    }

    @Test
    public void anUnknownNumberOrANumberInUseIsRefused() throws Exception {
        EventNewActivity a = open();
        change(a, "99999", "11001");
        // 99999 matches no cow in the seed farm, so the refusal comes from the lookup of the
        // current number.
        assertTrue(dialogText(), dialogText().contains("不存在"));
        change(a, "10001", "10002");
        assertTrue(dialogText(), dialogText().contains("牛号10002已存在")); // the server's answer
        assertEquals("10001", FormInput.value("SELECT CATTLE_NO FROM CATTLE_INFO WHERE CATTLE_ID = ?", COW1));
        // This count covers the whole table, not one cow, so neither refusal left a 026 event for
        // any animal.
        assertEquals(0, count("SELECT COUNT(*) FROM EVENT_LOG WHERE EVENT_SUMMARY = '026'"));
        // The button takes taps again after a refusal, so the same form can be corrected and
        // resubmitted.
        assertTrue(a.findViewById(R.id.btn_submit).isEnabled());
    }
}
