/*
 * Tests barn transfers (event code "008") on CattleTurnedUpActivity, relying on EventTestBase for
 * the seeded cows COW1 and COW2, db counts, server checks, dialogs and redownload. open builds the
 * screen with comefrom "008". add fills in one cow's ear number, reason and target barn and taps
 * btn_add_more, which lists the cow in lv_bottom; a single FormInput.save on right_tv then stores
 * every listed cow. The tests cover moving two cows together, deleting a later move, a back-dated
 * move that leaves the current barn alone, the texts shown by the record search, and refusals for
 * the cow's own barn and for an unknown number.
 */
package com.dradevo.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.CattleTurnedUpActivity;
import com.dradevo.event.ops.impl.EventDeleterImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Barn transfer (008 转舍) on CattleTurnedUpActivity as the 转舍 tile opens it. */
@RunWith(RobolectricTestRunner.class)
public class BarnTransferTest extends EventTestBase {
    static CattleTurnedUpActivity open() {
        // "comefrom" carries the event code that turns this screen into the transfer form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CattleTurnedUpActivity.class).putExtra("comefrom", "008");
        return Robolectric.buildActivity(CattleTurnedUpActivity.class, intent).setup().get();
    }

    /** Types the ear number, picks a reason and the barn (type, barn) and taps "add more". */
    static void add(CattleTurnedUpActivity a, String cattleNo, String... barn) {
        // The form rows sit under event_container; FormInput.pick finds a row by its title and
        // walks the given choices, which is why the barn is passed as (type, barn).
        View form = a.findViewById(R.id.event_container);
        ((TextView) a.findViewById(R.id.event_et)).setText(cattleNo);
        FormInput.pick(form, "转移原因", "分群");
        FormInput.pick(form, "转入牛舍", barn);
        a.findViewById(R.id.btn_add_more).performClick();
        // Lets the add-more handling run before the caller reads lv_bottom or a dialog.
        TestFarm.idle();
    }

    @Test
    public void twoCowsAreListedAndMovedTogether() throws Exception {
        CattleTurnedUpActivity a = open();
        add(a, "10001", "后备牛", "后备1舍");
        add(a, "10002", "后备牛", "后备1舍");
        // Both cows must be listed before the single save that stores them.
        assertEquals(2, ((ListView) a.findViewById(R.id.lv_bottom)).getAdapter().getCount());
        FormInput.save(a.findViewById(R.id.right_tv));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Both cows now carry RegisterCattleTest.BARN2, the id this test expects for 后备1舍.
        assertEquals(2, count("SELECT COUNT(*) FROM CATTLE_INFO WHERE CATTLE_ID IN (?, ?) AND BARN_ID = ?",
                COW1, COW2, RegisterCattleTest.BARN2));
        // Exactly one 008 event per cow, and both ids must be on the server.
        List<String> ids = new ArrayList<String>(eventIds(COW1, "008"));
        ids.addAll(eventIds(COW2, "008"));
        assertEquals(2, ids.size());
        assertOnServer(ids);
        // 10001 moved back, that move deleted: she is in 后备1舍 again, on a fresh phone too
        a = open();
        add(a, "10001", "早期奶牛", "泌乳1舍");
        FormInput.save(a.findViewById(R.id.right_tv));
        // The newest event by RECORD_TIME is the move just saved; deleting it must put her back in
        // BARN2.
        String back = FormInput.value("SELECT EVENT_ID FROM EVENT_LOG WHERE CATTLE_ID = ? ORDER BY RECORD_TIME DESC", COW1);
        assertTrue(new EventDeleterImpl(a).deleteEvent(COW1, back, "", "1"));
        // and a transfer dated before her last one is kept as history only: she stays there
        a = open();
        // Dated 5 days ago, which is earlier than her latest transfer, so this move is kept as
        // history and her barn stays BARN2, both locally and after redownload.
        BreedingEventsTest.pickDate(a, "转移日期", 5);
        add(a, "10001", "早期奶牛", "泌乳1舍");
        FormInput.save(a.findViewById(R.id.right_tv));
        assertEquals(RegisterCattleTest.BARN2, FormInput.value("SELECT BARN_ID FROM CATTLE_INFO WHERE CATTLE_ID = ?", COW1));
        redownload();
        assertEquals(RegisterCattleTest.BARN2, FormInput.value("SELECT BARN_ID FROM CATTLE_INFO WHERE CATTLE_ID = ?", COW1));
    }

    /** 操作记录 names the barn a transfer moved the cow into and the value a body score gave her. */
    @Test
    public void theRecordSearchShowsTheBarnMovedIntoAndTheScore() throws Exception {
        CattleTurnedUpActivity a = open();
        add(a, "10001", "后备牛", "后备1舍");
        FormInput.save(a.findViewById(R.id.right_tv));
        // Records a body score for 10002, so the search shows both a transfer row and a score row.
        ReproductionEventTest.save("012", "10002");
        List<String> shown = recordSearchRows();
        assertTrue(shown.toString(), shown.contains("转入牛舍：后备1舍") && shown.contains("评分：3.00"));
    }

    @Test
    public void aCowCannotMoveIntoItsOwnBarnNorAnUnknownNumberBeListed() {
        CattleTurnedUpActivity a = open();
        // 10001 is already in 泌乳1舍, so this add is refused by dialog.
        add(a, "10001", "早期奶牛", "泌乳1舍");
        assertTrue(dialogText(), dialogText().contains("转入牛舍不能与当前牛舍相同"));
        add(a, "99999", "后备牛", "后备1舍");
        assertTrue(dialogText(), dialogText().contains("不存在"));
        // Neither refused add lists a cow, and since nothing was saved no 008 event exists.
        assertEquals(0, ((ListView) a.findViewById(R.id.lv_bottom)).getAdapter().getCount()); // nothing listed
        assertEquals(0, count("SELECT COUNT(*) FROM EVENT_LOG WHERE EVENT_SUMMARY = '008'"));
    }
}
