/*
 * Covers individual milk yields: entry() fills MilkRecordActivity's rows by cow and kilograms, and
 * records() opens TransitActivity's list of those records. The first test uploads two cows, ticks
 * and deletes one, and checks both the list and the server rows. On the server a deleted record is
 * kept with recSt "02" rather than removed. The other tests check that a cow repeated in the last
 * row is refused, and that deleting with nothing ticked or cancelling changes nothing.
 */
package com.dradevo.milk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.MilkRecordActivity;
import com.dradevo.activity.TransitActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** Individual milk yield entered on MilkRecordActivity, listed and deleted on MilkRecordFragment. */
@RunWith(RobolectricTestRunner.class)
public class MilkRecordTest {
    private TestFarm farm;

    @Before
    public void enterFarm() throws Exception {
        farm = TestFarm.start();
        farm.enter();
    }

    @After
    public void stop() {
        farm.stop();
    }

    /**
     * cattleAndKg alternates cow number and kilograms, one pair per row:
     * ("10001","25.5","10002","30") fills rows 0 and 1. Since the loop needs k + 1 < length, an
     * odd trailing value is ignored.
     */
    private MilkRecordActivity entry(String date, String shift, String... cattleAndKg) {
        Intent i = new Intent();
        i.putExtra("comefrom", "个体奶量");
        MilkRecordActivity a = Robolectric.buildActivity(MilkRecordActivity.class, i).setup().get();
        ((TextView) a.findViewById(R.id.tv_milk_date)).setText(date);
        ((TextView) a.findViewById(R.id.tv_milk_classes)).setText(shift);
        // The date and shift TextViews are set directly, with no pickers, so the form sends
        // exactly these strings.
        ViewGroup rows = a.findViewById(R.id.ll_container);
        for (int k = 0; k + 1 < cattleAndKg.length; k += 2) {
            ((TextView) rows.getChildAt(k / 2).findViewById(R.id.et_cattlenum)).setText(cattleAndKg[k]);
            ((TextView) rows.getChildAt(k / 2).findViewById(R.id.et_milkrecord)).setText(cattleAndKg[k + 1]);
        }
        return a;
    }

    /** The records screen as MilkRecordActivity's top-right button opens it, once it lists `count` records. */
    private static TransitActivity records(final int count) throws Exception {
        Intent list = new Intent();
        // These extras make TransitActivity show the individual milk list, the screen the record
        // activity's top-right button opens.
        list.putExtra("tag", "0211");
        list.putExtra("Arg", "");
        list.putExtra("content", "个体奶量");
        TransitActivity t = Robolectric.buildActivity(TransitActivity.class, list).setup().get();
        final ListView lv = t.findViewById(R.id.lv_milk);
        assertTrue(TestFarm.waitFor(() -> lv.getAdapter().getCount() == count, 15000));
        return t;
    }

    @Test
    public void enteredRecordsAreListedForTheirDayAndDeleted() throws Exception {
        final MilkRecordActivity a = entry("2026/12/10", "1", "10001", "25.5", "10002", "30");
        a.findViewById(R.id.ll_submit).performClick();
        final ViewGroup rows = a.findViewById(R.id.ll_container);
        // Upload has finished once the first row's cow number is cleared.
        assertTrue("rows cleared after upload", TestFarm.waitFor(() ->
                ((TextView) rows.getChildAt(0).findViewById(R.id.et_cattlenum)).getText().length() == 0, 15000));

        final TransitActivity t = records(2);
        final ListView lv = t.findViewById(R.id.lv_milk);
        assertEquals("共2条", ((TextView) t.findViewById(R.id.tv_rec_count)).getText().toString());

        // the user ticks the second cow's row, presses 删除 and confirms
        String kept = ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_first_para)).getText().toString();
        // Row 0's text is saved as kept so the test can confirm it is the row that survives when
        // row 1 is deleted.
        ImageView tick = lv.getAdapter().getView(1, null, lv).findViewById(R.id.check_img);
        // The current drawable before the tap is compared by identity, to show that the row's tick
        // image changed.
        Drawable unticked = tick.getDrawable().getCurrent();
        tick.performClick();
        assertNotSame("the ticked row shows its tick", unticked, tick.getDrawable().getCurrent());
        t.findViewById(R.id.bottom_btn_left).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestFarm.waitFor(() -> lv.getAdapter().getCount() == 1, 15000));
        assertEquals(kept, ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_first_para)).getText().toString());
        assertEquals("共1条", ((TextView) t.findViewById(R.id.tv_rec_count)).getText().toString());
        // Deleted records stay on the server marked recSt "02", so the deletion is counted rather
        // than read from the row total.
        int deleted = 0;
        for (Map<String, Object> row : Stored.rows(farm.server, "milkList")) {
            deleted += "02".equals(row.get("recSt")) ? 1 : 0;
        }
        assertEquals(1, deleted);
    }

    @Test
    public void theFirstRowsCowAgainInTheLastRowIsRefused() throws Exception {
        // Blank pairs leave the middle rows empty, and 10001 appears again in the last pair, so
        // the whole entry is refused and nothing is uploaded.
        entry("2026/12/10", "1", "10001", "25.5", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "10001", "20").findViewById(R.id.ll_submit).performClick();
        TestFarm.waitFor(() -> false, 2000);
        assertEquals(0, Stored.rows(farm.server, "milkList").size());
    }

    @Test
    public void deleteWithNothingTickedOrCancelledKeepsTheRecord() throws Exception {
        entry("2026/12/10", "1", "10001", "25.5").findViewById(R.id.ll_submit).performClick();
        TestFarm.waitFor(() -> Stored.rows(farm.server, "milkList").size() == 1, 15000);
        TransitActivity t = records(1);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        t.findViewById(R.id.bottom_btn_left).performClick();
        assertSame("nothing ticked: no question", before, ShadowAlertDialog.getLatestAlertDialog());
        ListView lv = t.findViewById(R.id.lv_milk);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.check_img).performClick();
        t.findViewById(R.id.bottom_btn_left).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestFarm.waitFor(() -> false, 2000);
        assertEquals(1, lv.getAdapter().getCount());
        // A record that was not deleted keeps recSt "01".
        assertEquals("01", Stored.rows(farm.server, "milkList").get(0).get("recSt"));
    }
}
