/*
 * Drives EventActivity through Robolectric the way a record tile does. save builds the activity
 * with the event code in the "comefrom" extra, types an ear number, taps the save button and lets
 * pending work finish. The tests then read the local event log and the server through
 * EventTestBase's helpers. Each test checks one path: an event stored and sent, or one refused
 * with nothing stored.
 */
package com.dradevo.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.EventActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Events on the multi-cow form (EventActivity) as the 记录 tiles open it. */
@RunWith(RobolectricTestRunner.class)
public class ReproductionEventTest extends EventTestBase {

    /** Opens the form as the tile does, types the ear number and saves. */
    static EventActivity save(String code, String cattleNo) {
        // The three-digit code in "comefrom" is the only input that selects which event kind the
        // form records; the ear number is typed only after setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventActivity.class).putExtra("comefrom", code);
        EventActivity a = Robolectric.buildActivity(EventActivity.class, intent).setup().get();
        ((TextView) a.findViewById(R.id.event_et)).setText(cattleNo);
        a.findViewById(R.id.right_tv).performClick();
        // Runs pending work so that counts read after save include whatever the click stored.
        TestFarm.idle();
        return a;
    }

    @Test
    public void heatIsRecordedAndReported() throws Exception {
        save("002", "10001");
        assertEquals(2, events(COW1, "002")); // the seed's heat and the new one
        assertOnServer(eventIds(COW1, "002"));
    }

    @Test
    public void bodyScoreIsRecordedAndReported() throws Exception {
        save("012", "10001");
        assertEquals(1, events(COW1, "012"));
        String shown = herd(COW1);
        redownload(); // a fresh phone has the score as a score, and the cow scored again
        // The herd text must match before and after redownload, so a downloaded score reads the
        // same as the one saved locally.
        assertEquals(shown, herd(COW1));
        save("012", "10001");
        // A second score on the same cow is stored rather than refused, raising the count from 1
        // to 2.
        assertEquals(2, events(COW1, "012"));
    }

    @Test
    public void aBullCannotBeInHeat() {
        EventActivity a = save("002", "20001");
        assertEquals(0, events(BULL, "002"));
        // The refusal leaves the save button enabled.
        assertTrue(a.findViewById(R.id.right_tv).isEnabled());
    }

    @Test
    public void anUnknownEarNumberIsRefused() {
        save("002", "99999");
        assertTrue(dialogText().contains("不存在"));
        assertEquals(2, count("SELECT COUNT(*) FROM EVENT_LOG WHERE EVENT_SUMMARY = '002'")); // the seed's two
    }

    @Test
    public void aBanCannotBeLiftedFromACowThatIsNotBanned() {
        save("020", "10001");
        assertEquals(0, events(COW1, "020"));
    }

    @Test
    public void healthCareWithoutContentIsRefused() {
        save("023", "10001");
        assertTrue(dialogText().contains("请输入保健内容"));
        assertEquals(0, events(COW1, "023"));
    }
}
