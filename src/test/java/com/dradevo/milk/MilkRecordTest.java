package com.dradevo.milk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowDialog;

/** MK1: individual milk yield entered on MilkRecordActivity, listed and deleted on MilkRecordFragment. */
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

    private MilkRecordActivity entry(String date, String shift, String... cattleAndKg) {
        Intent i = new Intent();
        i.putExtra("comefrom", "个体奶量");
        MilkRecordActivity a = Robolectric.buildActivity(MilkRecordActivity.class, i).setup().get();
        ((TextView) a.findViewById(R.id.tv_milk_date)).setText(date);
        ((TextView) a.findViewById(R.id.tv_milk_classes)).setText(shift);
        ViewGroup rows = a.findViewById(R.id.ll_container);
        for (int k = 0; k + 1 < cattleAndKg.length; k += 2) {
            ((TextView) rows.getChildAt(k / 2).findViewById(R.id.et_cattlenum)).setText(cattleAndKg[k]);
            ((TextView) rows.getChildAt(k / 2).findViewById(R.id.et_milkrecord)).setText(cattleAndKg[k + 1]);
        }
        return a;
    }

    private static TextView[] dialogTexts() {
        return null;
    }

    @Test
    public void enteredRecordsAreListedForTheirDay() throws Exception {
        final MilkRecordActivity a = entry("2026/12/10", "1", "10001", "25.5", "10002", "30");
        a.findViewById(R.id.ll_submit).performClick();
        final ViewGroup rows = a.findViewById(R.id.ll_container);
        assertTrue("rows cleared after upload", TestFarm.waitFor(() ->
                ((TextView) rows.getChildAt(0).findViewById(R.id.et_cattlenum)).getText().length() == 0, 15000));

        Intent list = new Intent();
        list.putExtra("tag", "0211");
        list.putExtra("Arg", "");
        list.putExtra("content", "个体奶量");
        final TransitActivity t = Robolectric.buildActivity(TransitActivity.class, list).setup().get();
        final ListView lv = t.findViewById(R.id.lv_milk);
        assertTrue(TestFarm.waitFor(() -> lv.getAdapter().getCount() == 2, 15000));
        assertEquals("共2条", ((TextView) t.findViewById(R.id.tv_rec_count)).getText().toString());
    }
}
