package com.dradevo.event;

import static com.dradevo.event.BreedingEventsTest.field;
import static com.dradevo.event.BreedingEventsTest.find;
import static com.dradevo.event.BreedingEventsTest.popup;
import static com.dradevo.event.BreedingEventsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.EventActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** E8: leave, weaning, dry-off and health care on the multi-cow form (EventActivity) as the 记录 tiles open it. */
@RunWith(RobolectricTestRunner.class)
public class HerdEventsTest extends EventTestBase {

    static EventActivity open(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventActivity.class).putExtra("comefrom", code);
        return Robolectric.buildActivity(EventActivity.class, intent).setup().get();
    }

    /** Taps the row and picks the list popup's item with that text. */
    static void choose(Activity a, String title, String item) {
        field(a, title).performClick();
        ListView list = find(popup().getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.single_text).performClick();
                return;
            }
        }
        throw new AssertionError("no " + item + " in " + title);
    }

    /** Types the ear number and adds the form to the list. */
    static void add(EventActivity a, String cattleNo) {
        ((TextView) a.findViewById(R.id.event_et)).setText(cattleNo);
        a.findViewById(R.id.btn_add_more).performClick();
        TestFarm.idle();
    }

    static void save(EventActivity a) throws Exception {
        a.findViewById(R.id.right_tv).performClick();
        settle();
    }

    @Test
    public void twoCowsAreSoldOff() throws Exception {
        EventActivity a = open("007");
        choose(a, "离场类别", "出售");
        assertEquals(View.GONE, row(a, "出售总额").getVisibility());
        choose(a, "处理方式", "卖出");
        assertEquals(View.VISIBLE, row(a, "出售总额").getVisibility());
        find(row(a, "出售总额"), EditText.class).setText("1200.");
        add(a, "10001");
        add(a, "10002");
        assertEquals(2, ((ListView) a.findViewById(R.id.lv_bottom)).getAdapter().getCount());
        save(a);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, events(COW1, "007"));
        assertEquals(1, events(COW2, "007"));
        assertEquals(2, count("SELECT COUNT(*) FROM CATTLE_INFO WHERE CATTLE_ST = '02'"));
        assertEquals(2, count("SELECT COUNT(*) FROM EVENT_DEF WHERE EVENT_NAME = '出售总额' AND EVENT_INS = '1200.0'"));
        assertOnServer(eventIds(COW1, "007"));
    }
}
