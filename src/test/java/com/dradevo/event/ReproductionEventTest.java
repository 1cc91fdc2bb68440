package com.dradevo.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.activity.EventActivity;
import com.dradevo.manager.FarmDbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** E5: heat, abortion, breeding ban and ban lifted on the multi-cow form (EventActivity). */
@RunWith(RobolectricTestRunner.class)
public class ReproductionEventTest {
    private final EventFarm farm = new EventFarm();

    @Before
    public void setUp() throws Exception {
        farm.start();
    }

    @After
    public void tearDown() {
        farm.stop();
    }

    @Test
    public void heatIsRecordedForOneCow() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventActivity.class).putExtra("comefrom", "002");
        EventActivity a = Robolectric.buildActivity(EventActivity.class, intent).setup().get();
        ((TextView) a.findViewById(R.id.event_et)).setText("10001");
        a.findViewById(R.id.right_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, EventFarm.farmLong("SELECT COUNT(*) FROM EVENT_LOG WHERE CATTLE_ID = ? AND EVENT_SUMMARY = '002'",
                "C0000000000000000000000000000001"));
        assertEquals("C0000000000000000000000000000001", farm.serverEvents("002", 1).get(0).get("cattleId"));
    }

    @Test
    public void aBullCannotBeInHeat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventActivity.class).putExtra("comefrom", "002");
        EventActivity a = Robolectric.buildActivity(EventActivity.class, intent).setup().get();
        ((TextView) a.findViewById(R.id.event_et)).setText("20001");
        a.findViewById(R.id.right_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, EventFarm.farmLong("SELECT COUNT(*) FROM EVENT_LOG WHERE CATTLE_ID = ?", "C0000000000000000000000000000004"));
        assertTrue(a.findViewById(R.id.right_tv).isEnabled());
    }

    @Test
    public void anUnknownEarNumberIsRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventActivity.class).putExtra("comefrom", "002");
        EventActivity a = Robolectric.buildActivity(EventActivity.class, intent).setup().get();
        ((TextView) a.findViewById(R.id.event_et)).setText("99999");
        a.findViewById(R.id.right_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NewFormEventTest.dialogText().contains("不存在"));
        assertEquals(0, EventFarm.farmLong("SELECT COUNT(*) FROM EVENT_LOG WHERE EVENT_SUMMARY = '002'"));
    }
}
