/*
 * Opens three more forms with the intents their callers use, submits each with a required field
 * empty, and checks the refusal. The register form is EventNewActivity with 001, the transfer is
 * CattleTurnedUpActivity with 008, and the calving form is EventCalvingActivity opened for COW2 as
 * the cattle file screen does. Each test expects the dialog to name the missing field and finds no
 * new row in the farm database.
 */
package com.dradevo.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.activity.CattleTurnedUpActivity;
import com.dradevo.activity.EventCalvingActivity;
import com.dradevo.activity.EventNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Register, barn transfer, calving: the forms open as their callers open them and check their fields. */
@RunWith(RobolectricTestRunner.class)
public class OtherEventFormsTest extends EventTestBase {
    @Test
    public void registeringWithoutABarnIsRefused() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventNewActivity.class).putExtra("comefrom", "001");
        EventNewActivity a = Robolectric.buildActivity(EventNewActivity.class, intent).setup().get();
        ((TextView) a.findViewById(R.id.event_et)).setText("30001");
        a.findViewById(R.id.btn_submit).performClick();
        settle();
        assertTrue(dialogText().contains("请输入当前牛舍"));
        // 30001 is not in the seed, so a count of 0 shows the refused registration wrote no
        // animal.
        assertEquals(0, count("SELECT COUNT(*) FROM CATTLE_INFO WHERE CATTLE_NO = '30001'"));
    }

    @Test
    public void aTransferWithoutAReasonIsRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CattleTurnedUpActivity.class).putExtra("comefrom", "008");
        CattleTurnedUpActivity a = Robolectric.buildActivity(CattleTurnedUpActivity.class, intent).setup().get();
        ((TextView) a.findViewById(R.id.event_et)).setText("10001");
        // right_tv is this form's save.
        a.findViewById(R.id.right_tv).performClick();
        com.dradevo.TestFarm.idle();
        assertTrue(dialogText().contains("请输入转移原因"));
        // This count includes seed events, so 0 also shows COW1 has no 008 event in the seed.
        assertEquals(0, events(COW1, "008"));
    }

    @Test
    public void calvingWithoutTheCalfsBarnIsRefused() throws Exception {
        // The extras name the cow directly instead of the ear-number field, and fromActivity marks
        // the cattle file as the caller.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventCalvingActivity.class).putExtra("comefrom", "006")
                .putExtra("fromActivity", "CattleFileActivity").putExtra("cattleNo", "10002")
                .putExtra("cattleId", COW2);
        EventCalvingActivity a = Robolectric.buildActivity(EventCalvingActivity.class, intent).setup().get();
        // Saves with no calf barn chosen.
        a.findViewById(R.id.btn_right).performClick();
        settle();
        // Calves are numbered from 1 in the message, so the first calf is the one refused.
        assertTrue(dialogText().contains("请输入第1头犊牛的犊牛牛舍"));
        assertEquals(1, events(COW2, "006")); // her seed calving
    }
}
