package com.dradevo.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.activity.EventNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** E6, E9, E10: events on the list form (EventNewActivity) as the 记录 tiles open it. */
@RunWith(RobolectricTestRunner.class)
public class NewFormEventTest {
    static final String COW1 = "C0000000000000000000000000000001";
    static final String COW2 = "C0000000000000000000000000000002";
    private final EventFarm farm = new EventFarm();

    @Before
    public void setUp() throws Exception {
        farm.start();
    }

    @After
    public void tearDown() {
        farm.stop();
    }

    /** Opens the form as the tile does, adds the cows by ear number and submits. */
    static EventNewActivity submit(String code, String... cattleNos) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventNewActivity.class).putExtra("comefrom", code);
        EventNewActivity a = Robolectric.buildActivity(EventNewActivity.class, intent).setup().get();
        for (String no : cattleNos) {
            ((TextView) a.findViewById(R.id.event_et)).setText(no);
            a.findViewById(R.id.add_cattle).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        a.findViewById(R.id.btn_submit).performClick();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    static String dump(android.view.View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(dump(((android.view.ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    static long events(String cattleId, String summary) {
        return EventFarm.farmLong("SELECT COUNT(*) FROM EVENT_LOG WHERE CATTLE_ID = ? AND EVENT_SUMMARY = ?", cattleId, summary);
    }

    /** Last dialog's text, "" when none shows. */
    static String dialogText() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? dump(d.getWindow().getDecorView()) : "";
    }

    @Test
    public void pgInjectionIsRecordedForTwoCows() throws Exception {
        submit("022", "10001", "10002");
        assertEquals(1, events(COW1, "022"));
        assertEquals(1, events(COW2, "022"));
        assertEquals(2, farm.serverEvents("022", 2).size());
    }

    @Test
    public void hoofTrimmingIsRecordedForTwoCows() throws Exception {
        submit("028", "10001", "10002");
        assertEquals(1, events(COW1, "028"));
        assertEquals(1, events(COW2, "028"));
        assertEquals(2, farm.serverEvents("028", 2).size());
    }

    @Test
    public void aRequiredFieldLeftEmptyIsRefused() throws Exception {
        submit("029", "10001");
        assertTrue(dialogText().contains("请输入去角方式"));
        assertEquals(0, events(COW1, "029"));
        submit("016", "10002");
        assertTrue(dialogText().contains("请输入名称"));
        assertEquals(0, events(COW2, "016"));
    }
}
