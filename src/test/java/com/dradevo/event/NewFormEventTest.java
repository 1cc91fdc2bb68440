/*
 * Covers EventNewActivity events that take a list of cows. submit opens the form with a tile code,
 * adds each ear number through add_cattle, taps submit and settles. The tests then count EVENT_LOG
 * rows per cow and look for the new event ids in the server's download. For an incomplete form
 * they check the refusal dialog instead, and that nothing was written.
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

/** Events on the list form (EventNewActivity) as the 记录 tiles open it. */
@RunWith(RobolectricTestRunner.class)
public class NewFormEventTest extends EventTestBase {
    /** Opens the form as the tile does, adds the cows by ear number and submits. */
    static EventNewActivity submit(String code, String... cattleNos) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventNewActivity.class).putExtra("comefrom", code);
        EventNewActivity a = Robolectric.buildActivity(EventNewActivity.class, intent).setup().get();
        for (String no : cattleNos) {
            ((TextView) a.findViewById(R.id.event_et)).setText(no);
            a.findViewById(R.id.add_cattle).performClick();
            com.dradevo.TestFarm.idle();
        }
        a.findViewById(R.id.btn_submit).performClick();
        // A fixed wait, since the submit button is not watched here as it is in FormInput.save.
        settle();
        return a;
    }

    @Test
    public void pgInjectionIsRecordedForTwoCows() throws Exception {
        submit("022", "10001", "10002");
        assertEquals(1, events(COW1, "022"));
        assertEquals(1, events(COW2, "022"));
        // Each call waits for the outbox again. By the second call it is already empty, so only
        // the delta check adds anything.
        assertOnServer(eventIds(COW1, "022"));
        assertOnServer(eventIds(COW2, "022"));
    }

    @Test
    public void hoofTrimmingIsRecordedForTwoCows() throws Exception {
        submit("028", "10001", "10002");
        assertEquals(1, events(COW1, "028"));
        assertEquals(1, events(COW2, "028"));
        assertOnServer(eventIds(COW1, "028"));
        assertOnServer(eventIds(COW2, "028"));
    }

    @Test
    public void aRequiredFieldLeftEmptyIsRefused() throws Exception {
        // 029 with a cow but no 去角方式 is refused on that field.
        submit("029", "10001");
        assertTrue(dialogText().contains("请输入去角方式"));
        assertEquals(0, events(COW1, "029"));
        // Each call gets a fresh activity. dialogText reads the latest dialog, which comes from
        // this submit.
        submit("016", "10002");
        assertTrue(dialogText().contains("请输入牛号"));
        assertEquals(0, events(COW2, "016"));
    }
}
