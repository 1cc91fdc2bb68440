/*
 * Tests EventActivity, where one form's fields are filled once and several cows are listed under
 * it before a single save. open passes the tile code, add types an ear number and taps
 * btn_add_more, and save taps right_tv and then settles. register creates calves and cows through
 * the 建档 form, so weaning and dry-off have animals of fitting age. Checks read EVENT_LOG,
 * EVENT_DEF and CATTLE_ST, then the server's download. The form-field helpers come from
 * BreedingEventsTest.
 */
package com.dradevo.event;

import static com.dradevo.event.BreedingEventsTest.field;
import static com.dradevo.event.BreedingEventsTest.find;
import static com.dradevo.event.BreedingEventsTest.popup;
import static com.dradevo.event.BreedingEventsTest.pickDate;
import static com.dradevo.event.BreedingEventsTest.row;
import static com.dradevo.event.BreedingEventsTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.EventActivity;
import com.dradevo.activity.EventNewActivity;
import com.dradevo.activity.HealthCareSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Leave, weaning, dry-off and health care on the multi-cow form (EventActivity) as the 记录 tiles open it. */
@RunWith(RobolectricTestRunner.class)
public class HerdEventsTest extends EventTestBase {

    static EventActivity open(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventActivity.class).putExtra("comefrom", code);
        return Robolectric.buildActivity(EventActivity.class, intent).setup().get();
    }

    /** Types the ear number and adds the form to the list. */
    static void add(EventActivity a, String cattleNo) {
        ((TextView) a.findViewById(R.id.event_et)).setText(cattleNo);
        // A refused ear number raises a dialog instead of adding a row, which the weaning test
        // relies on.
        a.findViewById(R.id.btn_add_more).performClick();
        TestFarm.idle();
    }

    static void save(EventActivity a) throws Exception {
        // right_tv saves this form. settle waits a fixed time rather than for a state, so the
        // checks after it assume the save ended within it.
        a.findViewById(R.id.right_tv).performClick();
        settle();
    }

    @Test
    public void twoCowsAreSoldOff() throws Exception {
        EventActivity a = open("007");
        // 离场类别 is picked first. Only the 处理方式 choice below is shown to bring the 出售总额 row into
        // view.
        FormInput.pick(a.getWindow().getDecorView(), "离场类别", "淘汰");
        assertEquals(View.GONE, row(a, "出售总额").getVisibility());
        FormInput.pick(a.getWindow().getDecorView(), "处理方式", "卖出");
        assertEquals(View.VISIBLE, row(a, "出售总额").getVisibility());
        // Entered as 1200. and stored as 1200.0 in EVENT_DEF, as the count further down checks.
        find(row(a, "出售总额"), EditText.class).setText("1200.");
        add(a, "10001");
        add(a, "10002");
        assertEquals(2, ((ListView) a.findViewById(R.id.lv_bottom)).getAdapter().getCount());
        save(a);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, events(COW1, "007"));
        assertEquals(1, events(COW2, "007"));
        // The count covers the whole table, so both sold cows, and only they, carry CATTLE_ST '02'
        // after the save.
        assertEquals(2, count("SELECT COUNT(*) FROM CATTLE_INFO WHERE CATTLE_ST = '02'"));
        assertEquals(2, count("SELECT COUNT(*) FROM EVENT_DEF WHERE EVENT_NAME = '出售总额' AND EVENT_INS = '1200.0'"));
        // Only COW1's event is looked up in the server's download.
        assertOnServer(eventIds(COW1, "007"));
    }

    /** Registers an animal on the 建档 form with the first source, born that many days ago, calved when given. */
    static void register(String cattleNo, int bornDaysAgo, int calvedDaysAgo) throws Exception {
        // Builds a new 建档 activity per call. The pickDate used here is BreedingEventsTest's, which
        // takes days ago rather than a date.
        EventNewActivity a = RegisterCattleTest.open();
        pickDate(a, "出生日期", bornDaysAgo);
        pickDate(a, "入场日期", 1);
        // A calvedDaysAgo of 0 leaves 当前胎次 unpicked and sets no 最近产犊.
        if (calvedDaysAgo > 0) {
            FormInput.pick(a.getWindow().getDecorView(), "当前胎次", "1");
            pickDate(a, "最近产犊", calvedDaysAgo);
        }
        // The barn type picked first fills the popup with its barns, and 泌乳1舍 is tapped from
        // those.
        FormInput.pick(a.getWindow().getDecorView(), "当前牛舍", "早期奶牛", "泌乳1舍");
        submit(a, cattleNo);
        // The dialog text is the failure message, so a refused registration shows its reason.
        assertEquals(dialogText(), 1, count("SELECT COUNT(*) FROM CATTLE_INFO WHERE CATTLE_NO = ?", cattleNo));
    }

    static String state(String cattleNo, String column) {
        // column is pasted into the SQL, so it must be a CATTLE_ST column name; only the ear
        // number is bound.
        return FormInput.value("SELECT s." + column + " FROM CATTLE_ST s JOIN CATTLE_INFO i ON i.CATTLE_ID = s.CATTLE_ID WHERE i.CATTLE_NO = ?", cattleNo);
    }

    /**
     * Counts one kind across all cows, seed events included.
     */
    static long events(String summary) {
        return count("SELECT COUNT(*) FROM EVENT_LOG WHERE EVENT_SUMMARY = ?", summary);
    }

    @Test
    public void twoCalvesAreWeanedAndACowIsRefused() throws Exception {
        register("30001", 30, 0); // younger than the farm's weaning days (60)
        // 40 days is also under 60, so both animals qualify as suckling calves.
        register("30002", 40, 0);
        EventActivity a = open("015");
        add(a, "10001"); // a grown cow is no suckling calf
        assertTrue(dialogText().contains("只有犊牛才能断奶"));
        add(a, "30001");
        add(a, "30002");
        // Only the two calves were listed; the refused cow added no row.
        assertEquals(2, ((ListView) a.findViewById(R.id.lv_bottom)).getAdapter().getCount());
        save(a);
        assertEquals(2, events("015"));
        assertEquals("06", state("30001", "GROWTH_ST")); // weaned calf
        assertEquals("06", state("30002", "GROWTH_ST"));
        // cattleId turns the new ear number into its id. Only 30001's event is checked on the
        // server.
        assertOnServer(eventIds(RegisterCattleTest.cattleId("30001"), "015"));
    }

    @Test
    public void twoCowsAreDriedOffEarlyWithAReason() throws Exception {
        // Registered about 1200 and 1300 days old, with a calving 200 and 220 days ago.
        register("30003", 1200, 200);
        register("30004", 1300, 220);
        EventActivity a = open("005");
        assertEquals(View.GONE, row(a, "干奶原因").getVisibility());
        row(a, "干奶类型").findViewById(R.id.rb_2).performClick(); // 提前干奶
        assertEquals(View.VISIBLE, row(a, "干奶原因").getVisibility());
        // The reason is stored as EVENT_INS code 02, which the EVENT_DEF count below looks for.
        FormInput.pick(a.getWindow().getDecorView(), "干奶原因", "乳房炎");
        add(a, "30003");
        add(a, "30004");
        save(a);
        assertEquals(2, events("005"));
        assertEquals("04", state("30003", "MILK_ST")); // dry (early)
        assertEquals("04", state("30004", "MILK_ST"));
        assertEquals(2, count("SELECT COUNT(*) FROM EVENT_DEF WHERE EVENT_NAME = '干奶原因' AND EVENT_INS = '02'"));
        assertOnServer(eventIds(RegisterCattleTest.cattleId("30004"), "005"));
    }

    @Test
    public void healthCareSetUpForTheFarmIsGivenToTwoCows() throws Exception {
        // The farm's care options are set up first on HealthCareSetActivity, so the 023 form's
        // popup lists exactly these two.
        final HealthCareSetActivity set = Robolectric.buildActivity(HealthCareSetActivity.class).setup().get();
        for (String[] o : new String[][] {{"驱虫", "01"}, {"补钙", "04"}}) { // as the option popup fills them
            ((TextView) set.findViewById(R.id.tv_health_content)).setText(o[0]);
            ((TextView) set.findViewById(R.id.tv_code)).setText(o[1]);
            set.findViewById(R.id.btn_add_more).performClick();
        }
        set.findViewById(R.id.btn_right).performClick();
        // btn_right saves the options. Waiting for the activity to finish, up to 10 s, covers that
        // save.
        assertTrue(TestFarm.waitFor(() -> set.isFinishing(), 10000));

        EventActivity a = open("023");
        field(a, "保健内容").performClick();
        View content = popup().getContentView();
        ListView list = content.findViewById(R.id.lv_health_care);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is the second option, 补钙 with code 04. That is the text 保健内容 shows and the code
        // EVENT_DEF stores for each cow.
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_health_care).performClick();
        // sure confirms the popup choice into the field.
        content.findViewById(R.id.sure).performClick();
        assertEquals("补钙", field(a, "保健内容").getText().toString());
        add(a, "10001");
        add(a, "10002");
        save(a);
        assertEquals(1, events(COW1, "023"));
        assertEquals(1, events(COW2, "023"));
        assertEquals(2, count("SELECT COUNT(*) FROM EVENT_DEF WHERE EVENT_NAME = '保健内容' AND EVENT_INS = '04'"));
        assertOnServer(eventIds(COW2, "023"));
    }
}
