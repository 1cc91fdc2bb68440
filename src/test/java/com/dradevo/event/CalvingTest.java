/*
 * Tests calving (event "006") on EventCalvingActivity, opened as from COW2's cattle file.
 * calveTwins fills the form with two calves, marks them as twins, keeps the first in 后备1舍 and
 * gives the second up with reason 死亡, then saves; it waits up to 60 s for the screen to finish or
 * a dialog to appear, so both success and refusal return to the caller. The first test makes her
 * pregnant first, then checks the calving number, the calf rows, the kept calf's registration on
 * the server, and that deleting the calving removes that calf after redownload. The second test
 * calves her without a check and expects a refusal that changes nothing.
 */
package com.dradevo.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.EventCalvingActivity;
import com.dradevo.activity.EventNewActivity;
import com.dradevo.event.ops.impl.EventDeleterImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Calving (006 产犊) on EventCalvingActivity as the cow's file opens it. */
@RunWith(RobolectricTestRunner.class)
public class CalvingTest extends EventTestBase {

    /** Opens the form for 10002 from its file, enters twins (one kept in 后备1舍, one dead) and saves. */
    static EventCalvingActivity calveTwins() throws Exception {
        // fromActivity, cattleNo and cattleId preset the cow, so no ear number is typed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventCalvingActivity.class).putExtra("comefrom", "006")
                .putExtra("fromActivity", "CattleFileActivity").putExtra("cattleNo", "10002")
                .putExtra("cattleId", COW2);
        EventCalvingActivity a = Robolectric.buildActivity(EventCalvingActivity.class, intent).setup().get();
        View form = a.findViewById(R.id.event_container);
        ViewGroup calves = a.findViewById(R.id.bottom_container);
        // The count is picked first; the two calf blocks in bottom_container are then filled by
        // index.
        FormInput.pick(form, "犊牛数量", "2");
        FormInput.withText(form, "双胎").performClick();
        FormInput.pick(calves.getChildAt(0), "犊牛牛舍", "后备牛", "后备1舍");
        FormInput.withText(calves.getChildAt(1), "不留养").performClick();
        FormInput.pick(calves.getChildAt(1), "弃养原因", "死亡");
        a.findViewById(R.id.btn_right).performClick();
        // Asserts nothing itself; each caller checks the toast or the dialog.
        TestFarm.waitFor(() -> a.isFinishing() || !dialogText().isEmpty(), 60000);
        return a;
    }

    @Test
    public void aPregnantCowCalvesTwins() throws Exception {
        // the cow, bred, is first found in calf on the pregnancy check form
        Intent check = new Intent(RuntimeEnvironment.getApplication(), EventNewActivity.class).putExtra("comefrom", "004");
        EventNewActivity c = Robolectric.buildActivity(EventNewActivity.class, check).setup().get();
        ((TextView) c.findViewById(R.id.event_et)).setText("10002");
        c.findViewById(R.id.add_cattle).performClick();
        TestFarm.idle();
        // Listing 10002 on the check form and saving with the default result makes her pregnant.
        FormInput.save(c.findViewById(R.id.btn_submit));
        ReproductionEventTest.save("012", "10002"); // a body score leaves her in calf

        EventCalvingActivity a = calveTwins();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing()); // back to the cow's file
        assertEquals(2, events(COW2, "006")); // with her seed calving
        // CALVING_NO becomes "3", and the calves are numbered from the ear number, this calving
        // number and the calf index: 10002_3_1 and 10002_3_2.
        assertEquals("3", FormInput.value("SELECT CALVING_NO FROM CATTLE_ST WHERE CATTLE_ID = ?", COW2));
        // CALVE_INFO holds both calves, but only the kept one becomes a CATTLE_INFO row.
        assertEquals(2, count("SELECT COUNT(*) FROM CALVE_INFO"));
        assertEquals(1, count("SELECT COUNT(*) FROM CATTLE_INFO WHERE CATTLE_NO = '10002_3_1' AND BARN_ID = ?", RegisterCattleTest.BARN2));
        assertEquals(0, count("SELECT COUNT(*) FROM CATTLE_INFO WHERE CATTLE_NO = '10002_3_2'"));
        List<String> ids = new ArrayList<String>(eventIds(COW2, "006"));
        // The kept calf's "001" event is looked up through its new cattle id.
        ids.addAll(eventIds(RegisterCattleTest.cattleId("10002_3_1"), "001")); // the kept calf's registration
        assertEquals(2, ids.size());
        assertOnServer(ids);
        // the calving deleted, its kept calf is gone, on a fresh phone too
        assertTrue(new EventDeleterImpl(a).deleteEvent(COW2, eventIds(COW2, "006").get(0), "", "1"));
        redownload();
        assertEquals(0, count("SELECT COUNT(*) FROM CATTLE_INFO WHERE CATTLE_NO = '10002_3_1'"));
    }

    @Test
    public void aCowNotInCalfCannotCalve() throws Exception {
        EventCalvingActivity a = calveTwins();
        // The dialog refuses the calving and the screen stays open.
        assertTrue(dialogText(), dialogText().contains("只有“怀孕”的牛只才能进行产犊操作"));
        assertTrue(!a.isFinishing());
        assertEquals(1, events(COW2, "006")); // her seed calving
        assertEquals(0, count("SELECT COUNT(*) FROM CALVE_INFO"));
    }
}
