/*
 * Tests the 建档 form, EventNewActivity opened with 001. register types an ear number, taps the
 * source option by its text, picks a barn type and barn, and saves through FormInput.save. The
 * first test registers two animals on one activity and checks the layout, the CATTLE_INFO rows and
 * the events on the server. It then checks that the second animal's herd text is unchanged after a
 * redownload. The second test checks that two refusals leave no rows or events.
 */
package com.dradevo.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.EventNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Registering new cattle (001 建档) on EventNewActivity as the 建档 tile opens it. */
@RunWith(RobolectricTestRunner.class)
public class RegisterCattleTest extends EventTestBase {
    /**
     * Seed barn ids, paired by the checks below with 泌乳1舍 and 后备1舍.
     */
    static final String BARN1 = "B0000000000000000000000000000001";
    static final String BARN2 = "B0000000000000000000000000000002";

    static EventNewActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventNewActivity.class).putExtra("comefrom", "001");
        return Robolectric.buildActivity(EventNewActivity.class, intent).setup().get();
    }

    /** Types the ear number, picks the source and the barn (type, barn) and saves. */
    static void register(EventNewActivity a, String cattleNo, String source, String... barn) throws Exception {
        View form = a.findViewById(R.id.event_container);
        ((TextView) a.findViewById(R.id.event_et)).setText(cattleNo);
        // The source option is found by its exact text inside the form, not as a row. An unknown
        // text gives null and fails here.
        FormInput.withText(form, source).performClick();
        FormInput.pick(form, "当前牛舍", barn);
        FormInput.save(a.findViewById(R.id.btn_submit));
    }

    static String cattleId(String cattleNo) {
        return FormInput.value("SELECT CATTLE_ID FROM CATTLE_INFO WHERE CATTLE_NO = ?", cattleNo);
    }

    @Test
    public void twoHomeBredCattleAreRegisteredOneAfterTheOther() throws Exception {
        EventNewActivity a = open();
        // parity 0 hides the 最近产犊 row alone, not the form
        assertFalse(FormInput.row(a.findViewById(R.id.event_container), "最近产犊").isShown());
        assertTrue(FormInput.row(a.findViewById(R.id.event_container), "当前牛舍").isShown());
        // the last row, below the screen, scrolls into view; 提交 stays on the screen
        TextView remark = FormInput.row(a.findViewById(R.id.event_container), "备注");
        assertTrue(TestFarm.reachable(remark));
        // getGlobalVisibleRect returns true when any part of the button is on screen.
        assertTrue(a.findViewById(R.id.btn_submit).getGlobalVisibleRect(new Rect()));
        register(a, "30001", "本场出生", "早期奶牛", "泌乳1舍"); // birth and entry both today
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) a.findViewById(R.id.event_et)).getText().toString()); // ready for the next
        // a cow in her first parity: 最近产犊 records her calving (006) too, and a fresh phone shows it
        FormInput.pick(a.findViewById(R.id.event_container), "当前胎次", "1");
        // These pickDate calls count days back: birth and entry 900 days ago, calving 30.
        BreedingEventsTest.pickDate(a, "出生日期", 900);
        BreedingEventsTest.pickDate(a, "入场日期", 900);
        BreedingEventsTest.pickDate(a, "最近产犊", 30);
        // The same activity, cleared after the first save. 后备牛 fills the popup with 后备1舍.
        register(a, "30002", "本场出生", "后备牛", "后备1舍");
        // CATTLE_SOR '02' is what the source 本场出生 stored for 30001.
        assertEquals(1, count("SELECT COUNT(*) FROM CATTLE_INFO WHERE CATTLE_NO = '30001' AND BARN_ID = ? AND CATTLE_SOR = '02'", BARN1));
        assertEquals(1, count("SELECT COUNT(*) FROM CATTLE_INFO WHERE CATTLE_NO = '30002' AND BARN_ID = ?", BARN2));
        List<String> ids = new ArrayList<String>(eventIds(cattleId("30001"), "001"));
        ids.addAll(eventIds(cattleId("30002"), "001"));
        // One 001 event per animal. The 006 calving of 30002 is a different kind and is not
        // counted here.
        assertEquals(2, ids.size());
        assertOnServer(ids);
        // Taken before the redownload, so the local save and the server's copy must give the same
        // text, the calving included.
        String shown = herd(cattleId("30002"));
        redownload();
        assertEquals(shown, herd(cattleId("30002")));
    }

    @Test
    public void aBoughtCattleEnteringOnItsBirthDayOrANumberInUseIsRefused() throws Exception {
        EventNewActivity a = open();
        register(a, "30001", "购入", "早期奶牛", "泌乳1舍"); // birth and entry both today
        assertTrue(dialogText(), dialogText().contains("入场日期必须晚于出生日期"));
        // 10001 is in the seed, so this number is refused even with a valid source and dates.
        register(a, "10001", "本场出生", "早期奶牛", "泌乳1舍");
        assertTrue(dialogText(), dialogText().contains("该牛只已存在"));
        assertEquals(0, count("SELECT COUNT(*) FROM CATTLE_INFO WHERE CATTLE_NO = '30001'"));
        assertEquals(1, count("SELECT COUNT(*) FROM CATTLE_INFO WHERE CATTLE_NO = '10001'"));
        // Counted across the table, so neither refusal wrote a 001 event.
        assertEquals(0, count("SELECT COUNT(*) FROM EVENT_LOG WHERE EVENT_SUMMARY = '001'"));
    }
}
