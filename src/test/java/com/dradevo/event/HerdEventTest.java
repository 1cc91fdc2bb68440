package com.dradevo.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.activity.EventActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** E8 (and E5's ban lifted): herd events on the multi-cow form. */
@RunWith(RobolectricTestRunner.class)
public class HerdEventTest {
    private final EventFarm farm = new EventFarm();

    @Before
    public void setUp() throws Exception {
        farm.start();
    }

    @After
    public void tearDown() {
        farm.stop();
    }

    private static void save(String code, String cattleNo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventActivity.class).putExtra("comefrom", code);
        EventActivity a = Robolectric.buildActivity(EventActivity.class, intent).setup().get();
        ((TextView) a.findViewById(R.id.event_et)).setText(cattleNo);
        a.findViewById(R.id.right_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bodyScoreIsRecorded() throws Exception {
        save("012", "10001");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, NewFormEventTest.events(NewFormEventTest.COW1, "012"));
        boolean sent = false;
        for (java.util.Map<String, Object> r : farm.serverRequests(2)) {
            sent |= "100S0.do".equals(r.get("path")) && String.valueOf(r.get("content")).contains(NewFormEventTest.COW1);
        }
        assertEquals(true, sent);
    }

    @Test
    public void aBanCannotBeLiftedFromACowThatIsNotBanned() {
        save("020", "10001");
        assertEquals(0, NewFormEventTest.events(NewFormEventTest.COW1, "020"));
    }
}
