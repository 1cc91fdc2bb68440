/*
 * Exercises the daily total milk form, its history list and the commodity milk sale form against
 * the stand-alone cloud server. save() types into the form rows and treats a cleared total as the
 * sign that saving finished. history() opens the history screen and waits until it lists a given
 * count. Stored.rows() then reads the server's tables directly, so each test checks both what the
 * screen shows and what the server kept. The paging test also adds rows straight into the server's
 * list before opening the history.
 */
package com.dradevo.milk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevo.MVVM.been.MilkSumRecordBeen;
import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.AllMilkActivity;
import com.dradevo.activity.AllMilkRecrodActivity;
import com.dradevo.activity.MilkSaleActivity;
import com.dradevo.databinding.AllMilkRecordBinding;
import com.dradevo.databinding.ItemAllmilkRecordBinding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Daily total milk saved, listed in its history and deleted there; a commodity milk sale sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class DailyMilkAndSaleTest {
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

    private static TextView field(AllMilkActivity a, int row) {
        // The form's rows are indexed in event_container: row 0 is the date, row 1 the total and
        // row 2 the head count, each with its input in ed_content.
        return ((ViewGroup) a.findViewById(R.id.event_container)).getChildAt(row).findViewById(R.id.ed_content);
    }

    /** Types the total (and the head count when given), saves, and waits for the form to clear the total. */
    private static void save(final AllMilkActivity a, String total, String heads) throws Exception {
        field(a, 1).setText(total);
        if (heads != null) {
            field(a, 2).setText(heads);
        }
        a.findViewById(R.id.btn_submit).performClick();
        // The total clears once the save succeeds, while the head count is kept, as the next
        // assertion checks.
        assertTrue("total cleared after saving", TestFarm.waitFor(() -> field(a, 1).getText().length() == 0, 15000));
    }

    /** The history screen as AllMilkActivity's right button opens it, once it lists `count` days. */
    private static AllMilkRecrodActivity history(final int count) throws Exception {
        AllMilkRecrodActivity history = Robolectric.buildActivity(AllMilkRecrodActivity.class, new Intent()).setup().get();
        final ListView lv = history.findViewById(R.id.xListView);
        // Headers and footers wrap the list's adapter, so the count is read from the wrapped
        // adapter.
        assertTrue(TestFarm.waitFor(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == count, 15000));
        // A zero height would mean the list lies hidden under the title bar.
        assertTrue("the list has room below the title bar", lv.getHeight() > 0);
        return history;
    }

    private static AllMilkRecordBinding binding(AllMilkRecrodActivity history) {
        // The content view's first child is the inflated layout root, and DataBindingUtil returns
        // the binding attached to it.
        return DataBindingUtil.getBinding(((ViewGroup) history.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void dailyTotalsAreSavedListedAndDeleted() throws Exception {
        final AllMilkActivity a = Robolectric.buildActivity(AllMilkActivity.class, new Intent()).setup().get();
        save(a, "5200", "180");
        assertEquals("180", field(a, 2).getText().toString());
        // the day before, picked on the date row
        ((ViewGroup) a.findViewById(R.id.event_container)).getChildAt(0).findViewById(R.id.tv_content).performClick();
        // Clicking the date row opens a dialog holding a DatePicker; it is set to yesterday and
        // confirmed.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        ((DatePicker) ((ViewGroup) shadowOf(picker).getView()).getChildAt(0))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestFarm.idle();
        // With heads null, the head count left from the first save (180) is sent again.
        save(a, "4900", null);

        AllMilkRecrodActivity history = history(2);
        ListView lv = history.findViewById(R.id.xListView);
        final ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // Rows are newest first, so row 1 is yesterday, shown in yyyy/MM/dd form.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(day.getTime()), ((MilkSumRecordBeen) rows.getItem(1)).milkDate.get());

        // the user ticks the older day, presses 删除 and confirms
        ((ItemAllmilkRecordBinding) rows.getView(1, null, lv).getTag()).ivCheck.performClick();
        // A row built with a null convertView holds its binding in its tag, so clicking ivCheck
        // ticks that row the same way a user tap would.
        binding(history).deleteButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestFarm.waitFor(() -> rows.getCount() == 1, 15000));
        // Only today's 5200 row with 180 head is left on the server after yesterday's row is
        // deleted.
        Map<String, Object> kept = Stored.rows(farm.server, "dailyMilk").get(0);
        assertEquals(1, Stored.rows(farm.server, "dailyMilk").size());
        assertEquals("5200", kept.get("milkProd"));
        assertEquals("180", kept.get("cattleCount"));
    }

    @Test
    public void deleteWithNothingTickedOrCancelledKeepsTheTotal() throws Exception {
        save(Robolectric.buildActivity(AllMilkActivity.class, new Intent()).setup().get(), "5200", "180");
        AllMilkRecordBinding b = binding(history(1));
        // Compares dialog identity: if the latest dialog is still the same object, no confirmation
        // was shown.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        b.deleteButton.performClick();
        assertSame("nothing ticked: no question", before, ShadowAlertDialog.getLatestAlertDialog());
        b.checkAllImage.performClick();
        assertEquals("已选1头/共1头", b.selectNumText.getText().toString());
        b.deleteButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Nothing is expected to change, so this just lets 2 s pass before checking.
        TestFarm.waitFor(() -> false, 2000);
        assertEquals(1, ((HeaderViewListAdapter) b.listView.getAdapter()).getWrappedAdapter().getCount());
        assertEquals(1, Stored.rows(farm.server, "dailyMilk").size());
    }

    @Test
    public void aTotalTickedOnTheFirstPageIsDeletedAfterTheNextPageLoads() throws Exception {
        save(Robolectric.buildActivity(AllMilkActivity.class, new Intent()).setup().get(), "5200", "180");
        // Stored.rows returns the server's live list, so copies added here become server data: 24
        // older days in January 2020 with distinct ids, 25 rows in all.
        List<Map<String, Object>> stored = Stored.rows(farm.server, "dailyMilk");
        for (int d = 1; d <= 24; d++) {
            Map<String, Object> older = new LinkedHashMap<>(stored.get(0));
            older.put("recordId", "older" + d);
            older.put("milkDate", String.format("2020/01/%02d", d));
            stored.add(older);
        }
        // The first page lists 20 days; the other 5 arrive only through the load-more row.
        AllMilkRecrodActivity history = history(20);
        ListView lv = history.findViewById(R.id.xListView);
        final ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // getCount() counts the header and footer too, so getCount() - 2 is the last data row
        // above the 查看更多 footer.
        lv.setSelection(lv.getCount() - 2); // scrolled down to the last row, above 查看更多
        TestFarm.tap(lv, "查看更多");
        assertTrue("the next 5 days follow the first 20", TestFarm.waitFor(() -> rows.getCount() == 25, 15000));

        // the user ticks the newest day, on the first page, presses 删除 and confirms
        ((ItemAllmilkRecordBinding) rows.getView(0, null, lv).getTag()).ivCheck.performClick();
        // Row 0 is today's total, on the first page; it must still be the row deleted after the
        // second page loads.
        binding(history).deleteButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestFarm.waitFor(() -> Stored.rows(farm.server, "dailyMilk").size() == 24, 15000));
        for (Map<String, Object> kept : Stored.rows(farm.server, "dailyMilk")) {
            assertTrue("the newest day is the one deleted", kept.get("recordId").toString().startsWith("older"));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void commodityMilkSaleIsSentWithItsFields() throws Exception {
        final MilkSaleActivity a = Robolectric.buildActivity(MilkSaleActivity.class, new Intent()).setup().get();
        ((TextView) a.findViewById(R.id.et_sell_milk)).setText("3000");
        ((TextView) a.findViewById(R.id.et_milk_price)).setText("4.2");
        a.findViewById(R.id.btn_right).performClick();
        // Stored.rows throws a checked Exception, which the lambda must wrap.
        assertTrue(TestFarm.waitFor(() -> { try { return Stored.rows(farm.server, "sales").size() == 1; } catch (Exception e) { throw new RuntimeException(e); } }, 15000));
        // The saved sale keeps its fields in a values map keyed by the form's labels.
        Map<String, Object> sale = (Map<String, Object>) Stored.rows(farm.server, "sales").get(0).get("values");
        assertEquals("3000", sale.get("出售奶量"));
        assertEquals("4.2", sale.get("奶价"));
        // The test never types the handler field, so the app fills it in from the entered farm's
        // user.
        assertEquals("张场长", sale.get("经办人"));
        assertTrue("form cleared after saving", TestFarm.waitFor(() -> ((TextView) a.findViewById(R.id.et_sell_milk)).length() == 0, 15000));
    }

    @Test
    public void saleWithoutAmountAndTotalWithoutHeadCountAreNotSent() throws Exception {
        MilkSaleActivity sale = Robolectric.buildActivity(MilkSaleActivity.class, new Intent()).setup().get();
        ((TextView) sale.findViewById(R.id.et_milk_price)).setText("4.2");
        // A sale with a price but no amount, and a daily total with no head count, are both
        // expected to send nothing.
        sale.findViewById(R.id.btn_right).performClick();
        AllMilkActivity daily = Robolectric.buildActivity(AllMilkActivity.class, new Intent()).setup().get();
        field(daily, 1).setText("5200");
        daily.findViewById(R.id.btn_submit).performClick();
        // Lets 2 s pass so any request that went out would have reached the server before the
        // counts are checked.
        TestFarm.waitFor(() -> false, 2000);
        assertEquals(0, Stored.rows(farm.server, "sales").size());
        assertEquals(0, Stored.rows(farm.server, "dailyMilk").size());
    }
}
