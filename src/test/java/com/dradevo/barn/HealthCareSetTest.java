/*
 * Exercises the health-care options screen from an empty list. It first shows that the add button
 * refuses when no content is chosen. Then it adds two options by filling the content and code
 * fields the way the popup would. Saving must finish the activity, leave FARM_CONST rows in add
 * order and put exactly two HEALTH_CARE_OPT_ID entries on the server. The order of steps matters:
 * the empty-state check depends on nothing having been added yet.
 */
package com.dradevo.barn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.HealthCareSetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;
import java.util.concurrent.Callable;

/** Adding two health-care options and saving uploads the list and replaces the FARM_CONST rows. */
@RunWith(RobolectricTestRunner.class)
public class HealthCareSetTest {
    /**
     * Set up fresh per test so the seed farm starts with no health-care options, which the
     * empty-state wait relies on.
     */
    private TestFarm farm;

    @Before
    public void setUp() throws Exception {
        farm = TestFarm.start();
        farm.enter();
    }

    @After
    public void tearDown() {
        farm.stop();
    }

    @Test
    public void addTwoOptionsAndSave() throws Exception {
        final HealthCareSetActivity a = Robolectric.buildActivity(HealthCareSetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HealthCareSetActivity.class)).setup().get();
        // The no-record panel appearing shows the initial load has finished and found nothing, so
        // the two rows counted later are only the ones this test adds.
        assertTrue(TestFarm.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.findViewById(R.id.rl_health_norecord).getVisibility() == View.VISIBLE;
            }
        }, 5000));
        // With the content field still empty, this press must only raise the dialog asserted below
        // and add nothing.
        a.findViewById(R.id.btn_add_more).performClick();
        TextView told = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        // isShown requires the dialog to be on screen as well as the text to match.
        assertTrue(told.isShown() && "请选择保健内容".contentEquals(told.getText()));
        pick(a, "驱虫", "01");
        pick(a, "补钙", "04");
        TestFarm.idle();
        assertEquals(2, ((ListView) a.findViewById(R.id.health_listview)).getAdapter().getCount());
        // The save finishes the activity only after its work completes, which the next wait relies
        // on.
        a.findViewById(R.id.btn_right).performClick();
        assertTrue(TestFarm.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        }, 10000));
        // SEQ follows the order of the pick calls: 驱虫 with code 01 was added first and gets SEQ
        // '0'.
        assertEquals(1, BarnSetTest.farmLong("select count(*) from FARM_CONST where CODE_TYPE='HEALTH_CARE_OPT_ID' and CODE_ID='01' and SEQ='0'"));
        // 补钙 with code 04, added second, gets SEQ '1'.
        assertEquals(1, BarnSetTest.farmLong("select count(*) from FARM_CONST where CODE_TYPE='HEALTH_CARE_OPT_ID' and CODE_ID='04' and SEQ='1'"));
        int stored = 0;
        for (Map<String, Object> c : BarnSetTest.serverRows(farm.server, "farmConstList")) {
            // Counts only HEALTH_CARE_OPT_ID entries; exactly 2 means no stale or duplicate
            // options remain on the server.
            stored += "HEALTH_CARE_OPT_ID".equals(c.get("codeType")) ? 1 : 0;
        }
        assertEquals(2, stored);
    }

    /** What choosing an option in the popup leaves in the fields, then the add button. */
    private static void pick(HealthCareSetActivity a, String caption, String code) {
        ((TextView) a.findViewById(R.id.tv_health_content)).setText(caption);
        ((TextView) a.findViewById(R.id.tv_code)).setText(code);
        // Both fields must be set before this press, because the add button's check reads them and
        // refuses when the content is empty.
        a.findViewById(R.id.btn_add_more).performClick();
    }
}
