/*
 * Checks that one event code ("002"), applied in a batch on BatchProcessActivityTemp, is stored
 * for each selected cow. The cows are passed in the "dates" extra as FiveParamModel items, with
 * the ear number as the first para and the cattle id as the third. Pressing btn_right saves;
 * settle waits for that work, and the test then counts the events locally and checks their ids on
 * the server.
 */
package com.dradevo.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dradevo.R;
import com.dradevo.activity.BatchProcessActivityTemp;
import com.dradevo.model.FiveParamModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** One event on the cows selected in a list, as EventTypePopup opens BatchProcessActivityTemp. */
@RunWith(RobolectricTestRunner.class)
public class BatchEventTest extends EventTestBase {
    @Test
    public void heatIsRecordedForEverySelectedCow() throws Exception {
        ArrayList<FiveParamModel> dates = new ArrayList<>();
        // Each pair is (ear number, cattle id) for one of the seeded cows.
        for (String[] c : new String[][] {{"10001", COW1}, {"10002", COW2}}) {
            FiveParamModel m = new FiveParamModel();
            m.setFirstPara(c[0]);
            m.setThirdPara(c[1]);
            dates.add(m);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BatchProcessActivityTemp.class)
                .putExtra("fromOperation", "002").putExtra("fromTask", "0").putExtra("dates", dates);
        BatchProcessActivityTemp a = Robolectric.buildActivity(BatchProcessActivityTemp.class, intent).setup().get();
        a.findViewById(R.id.btn_right).performClick();
        // The toast and the rows can be read only once the save has settled.
        settle();
        assertTrue(ShadowToast.showedToast("保存成功"));
        assertEquals(2, events(COW1, "002")); // with the seed's heat
        assertEquals(1, events(COW2, "002"));
        // Every 002 id of each cow must be on the server, the seed's included.
        assertOnServer(eventIds(COW1, "002"));
        assertOnServer(eventIds(COW2, "002"));
    }
}
