package com.dradevo.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dradevo.R;
import com.dradevo.activity.BatchProcessActivityTemp;
import com.dradevo.model.FiveParamModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** E11: one event on the cows selected in a list, as EventTypePopup opens BatchProcessActivityTemp. */
@RunWith(RobolectricTestRunner.class)
public class BatchEventTest {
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
    public void heatIsRecordedForEverySelectedCow() throws Exception {
        ArrayList<FiveParamModel> dates = new ArrayList<>();
        for (String[] c : new String[][] {{"10001", NewFormEventTest.COW1}, {"10002", NewFormEventTest.COW2}}) {
            FiveParamModel m = new FiveParamModel();
            m.setFirstPara(c[0]);
            m.setThirdPara(c[1]);
            dates.add(m);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BatchProcessActivityTemp.class)
                .putExtra("fromOperation", "002").putExtra("fromTask", "0").putExtra("dates", dates);
        BatchProcessActivityTemp a = Robolectric.buildActivity(BatchProcessActivityTemp.class, intent).setup().get();
        a.findViewById(R.id.btn_right).performClick();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, NewFormEventTest.events(NewFormEventTest.COW1, "002"));
        assertEquals(1, NewFormEventTest.events(NewFormEventTest.COW2, "002"));
        assertEquals(2, farm.serverEvents("002", 2).size());
    }
}
