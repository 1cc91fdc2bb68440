/*
 * Fills the 粪便筛 form on NormalPennsylvaniaActivity as a user would, then checks what the farm's
 * server stored in its "samples" rows. form picks a barn by reaching the presenter's private barn
 * popup through reflection and types the three layer shares into the rows after it. It taps submit
 * without waiting, so each test then polls the server or reads the latest alert dialog. A refused
 * form must leave no sample on the server.
 */
package com.dradevo.fodder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.NormalPennsylvaniaActivity;
import com.dradevo.milk.Stored;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Map;

/** A manure sieve record (粪便筛) entered on NormalPennsylvaniaActivity and sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class SieveRecordTest {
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
     * Only fields declared on o's own class are found; an inherited field makes getDeclaredField
     * throw NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Opens the form as the 粪便筛 tile does, picks the first barn (barn >= 0) and types the three layers. */
    private static NormalPennsylvaniaActivity form(int barn, String... layers) throws Exception {
        Intent i = new Intent();
        i.putExtra("pageTag", "002");
        i.putExtra("comefrom", "粪便筛");
        NormalPennsylvaniaActivity a = Robolectric.buildActivity(NormalPennsylvaniaActivity.class, i).setup().get();
        // In entering_ll, child 1 is the barn row and children 2 to 4 take the upper, middle and
        // lower shares in order.
        ViewGroup rows = a.findViewById(R.id.entering_ll);
        if (barn >= 0) {
            rows.getChildAt(1).findViewById(R.id.ctv_content).performClick();
            // The barn list is lvRight inside the presenter's barListPop popup, three private
            // fields deep.
            ListView barns = (ListView) field(field(field(a, "presenter"), "barListPop"), "lvRight");
            // Row barn is built from the adapter and its name clicked; a negative barn skips all
            // of this and leaves the barn empty.
            barns.getAdapter().getView(barn, null, barns).findViewById(R.id.tv_item_name).performClick();
        }
        for (int k = 0; k < layers.length; k++) {
            ((TextView) rows.getChildAt(2 + k).findViewById(R.id.ed_content)).setText(layers[k]);
        }
        // Returns right after the tap, so callers must wait for the outcome themselves.
        a.findViewById(R.id.btn_submit).performClick();
        return a;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void manureSieveRecordIsSentAndTheFormCleared() throws Exception {
        final NormalPennsylvaniaActivity a = form(0, "30", "50", "20");
        assertTrue(TestFarm.waitFor(() -> Stored.rows(farm.server, "samples").size() == 1, 15000));
        Map<String, Object> sample = Stored.rows(farm.server, "samples").get(0);
        // The sample's fields sit in its values map, keyed by the form's row labels.
        assertEquals("feed/saveManureSample", sample.get("kind"));
        Map<String, Object> values = (Map<String, Object>) sample.get("values");
        // The barn is sent as its id, not as the name shown in the picker.
        assertEquals("B0000000000000000000000000000002", values.get("采样牛舍"));
        assertEquals("30", values.get("上层占比"));
        assertEquals("50", values.get("中层占比"));
        assertEquals("20", values.get("底层占比"));
        final TextView upper = ((ViewGroup) a.findViewById(R.id.entering_ll)).getChildAt(2).findViewById(R.id.ed_content);
        // After a successful send, the upper layer field is emptied.
        assertTrue("form cleared after saving", TestFarm.waitFor(() -> upper.length() == 0, 15000));
    }

    @Test
    public void layersNotMakingAHundredOrNoBarnAreRefused() throws Exception {
        // 30 + 50 + 30 makes 110, not 100, so the shares are refused.
        form(0, "30", "50", "30");
        assertEquals("3层占比必须为100%", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Shares that do make 100 are still refused when no barn is picked.
        form(-1, "30", "50", "20");
        assertEquals("请输入采样牛舍", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The condition is never true, so this is a plain 2 s wait that gives any late send time
        // to arrive before the empty check.
        TestFarm.waitFor(() -> false, 2000);
        assertEquals(0, Stored.rows(farm.server, "samples").size());
    }

    @Test
    public void aLoneDotAsALayerIsRefused() throws Exception {
        // A lone dot is refused with the sum message even though the other two layers alone make
        // 100.
        form(0, ".", "50", "50");
        assertEquals("3层占比必须为100%", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        TestFarm.waitFor(() -> false, 2000);
        assertEquals(0, Stored.rows(farm.server, "samples").size());
    }
}
