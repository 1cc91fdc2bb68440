/*
 * Tests the disease events on the list form: onset (016), treatment (017) and cure (024). The main
 * test saves events for three cows and checks the event log, the count of open diseases, the
 * cattle file and the sick-cow picker. It also checks that a re-download shows the same herd, and
 * that deleting a cure or an onset reopens or removes the disease record. pickSick carries the
 * form's intent to the picker through a Parcel, ticks the given rows and confirms, so the picked
 * cows return to the form. The second test looks up a saved disease by its code.
 */
package com.dradevo.event;

import static com.dradevo.event.BreedingEventsTest.field;
import static com.dradevo.event.BreedingEventsTest.open;
import static com.dradevo.event.BreedingEventsTest.submit;
import static com.dradevo.event.BreedingEventsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.CattleFileActivity;
import com.dradevo.activity.DiseaseListNewActivity;
import com.dradevo.activity.EventNewActivity;
import com.dradevo.barn.data.CattleServiceImpl;
import com.dradevo.event.ops.impl.EventDeleterImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Disease, treatment and cure on the list form (EventNewActivity), sick cows picked on DiseaseListNewActivity. */
@RunWith(RobolectricTestRunner.class)
public class DiseaseEventsTest extends EventTestBase {
    /**
     * The cow id behind number 10003, used alongside COW1 and COW2 when counting and deleting
     * events.
     */
    static final String COW3 = "C0000000000000000000000000000003";

    /** "添加牛只" on the form: DiseaseListNewActivity as it opens, with these sick cows (group, child) ticked and confirmed. */
    static DiseaseListNewActivity pickSick(EventNewActivity a, int[]... picks) {
        // Robolectric records the started activity instead of launching it; the recorded intent is
        // replayed below.
        a.findViewById(R.id.btn_add_cows).performClick();
        // the extras cross to the new screen as a copy, as on a phone
        Parcel parcel = Parcel.obtain();
        // Writing the intent out and reading it back keeps only what serialises, so the picker
        // cannot share objects with the form.
        shadowOf(a).getNextStartedActivity().writeToParcel(parcel, 0);
        // Rewinds to the start; otherwise reading would begin at the end of the written data.
        parcel.setDataPosition(0);
        Intent next = Intent.CREATOR.createFromParcel(parcel);
        DiseaseListNewActivity list = Robolectric.buildActivity(DiseaseListNewActivity.class, next).setup().get();
        ExpandableListView ev = list.findViewById(R.id.expandablelist);
        // Each pick is {group, child}. The child view is built straight from the adapter, so a
        // child can be ticked without expanding its group.
        for (int[] p : picks) {
            ev.getExpandableListAdapter().getChildView(p[0], p[1], false, null, ev).findViewById(R.id.check_img).performClick();
        }
        // Confirming, then idling, lets the chosen cows reach the form before the caller looks at
        // it.
        list.findViewById(R.id.btn_sure).performClick();
        TestFarm.idle();
        return list;
    }

    static long sick() {
        // A disease is open while CLOSE_FLAG is '0'.
        return count("SELECT COUNT(*) FROM CATTLE_DISEASE_INFO WHERE CLOSE_FLAG = '0'");
    }

    @Test
    public void sickCowsAreTreatedAndCured() throws Exception {
        EventNewActivity a = open("016");
        // The 016 form's field titles, comma-joined in form order.
        assertEquals("发病日期,疾病,检查者,转入牛舍,备注,药品名称,用药方式", titles(a));
        FormInput.pick(a.getWindow().getDecorView(), "疾病", "常见病", "乳房炎");
        assertEquals("乳房疾病-乳房炎", field(a, "疾病").getText().toString());
        // Each submit saves for one cow number, so the disease is picked again before every later
        // cow.
        submit(a, "10001");
        FormInput.pick(a.getWindow().getDecorView(), "疾病", "常见病", "乳房炎");
        a.findViewById(R.id.ib_elses_content).performClick(); // treated at once
        FormInput.pick(a.getWindow().getDecorView(), "用药方式", "乳房灌注");
        // 10002 thus gets both an onset and a treatment, which the counts below expect.
        submit(a, "10002");
        FormInput.pick(a.getWindow().getDecorView(), "疾病", "常见病", "蹄叶炎");
        submit(a, "10003");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, events(COW1, "016"));
        assertEquals(1, events(COW2, "017"));
        // The 用药方式 picked for 10002 is stored on her 017 event as EVENT_INS "04".
        assertEquals("04", FormInput.value("SELECT d.EVENT_INS FROM EVENT_LOG l JOIN EVENT_DEF d ON d.EVENT_ID = l.EVENT_ID"
                + " WHERE l.CATTLE_ID = ? AND l.EVENT_SUMMARY = '017' AND d.EVENT_NAME = '用药方式'", COW2));
        // Three open diseases: two 乳房炎 and one 蹄叶炎.
        assertEquals(3, sick());
        // the cattle file, as the cattle search opens it, names her disease under 最近发病
        CattleFileActivity file = Robolectric.buildActivity(CattleFileActivity.class,
                new Intent().putExtra("cattleId", COW1).putExtra("comefrom", "查询")).setup().get();
        TestFarm.idle();
        // The first row of disease_lv holds the most recent disease.
        TextView disease = ((ListView) file.findViewById(R.id.disease_lv)).getChildAt(0).findViewById(R.id.tv_disease_name);
        // Visible and laid out with a real height, not merely present in the tree.
        assertTrue(disease.isShown() && disease.getHeight() > 0);
        assertEquals("乳房疾病-乳房炎", disease.getText().toString());

        a = open("017");
        // Group 0 and group 1 hold different diseases, so the picker refuses the pair and stays
        // open.
        DiseaseListNewActivity list = pickSick(a, new int[] {0, 0}, new int[] {1, 0}); // two diseases: refused
        assertTrue(!list.isFinishing() && dialogText().contains("只能选择同一种疾病的牛只"));
        ExpandableListView picker = list.findViewById(R.id.expandablelist);
        picker.expandGroup(0); // 乳房炎: 10002 was treated today
        // After scrolling and the next layout, her row is the first visible child, which is why
        // getChildAt(0) is read.
        picker.setSelectedChild(0, 1, true); // scrolled to her row
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks(); // the next frame lays out its rows
        TextView treated = picker.getChildAt(0).findViewById(R.id.tv_para3);
        assertTrue(treated.isShown() && treated.getHeight() > 0);
        // Her treatment was saved earlier in this test, so the date shown is today's, in
        // yyyy/MM/dd.
        assertEquals("最近治疗日：" + new SimpleDateFormat("yyyy/MM/dd").format(new Date()), treated.getText().toString());
        // Two cows with the same disease are accepted: the picker closes, and the form lists both
        // and takes their disease.
        list = pickSick(a, new int[] {0, 0}, new int[] {0, 1});
        assertTrue(list.isFinishing());
        assertEquals(2, ((ListView) a.findViewById(R.id.lv_top_list)).getAdapter().getCount());
        assertEquals("乳房疾病-乳房炎", field(a, "疾病").getText().toString());
        // With no number typed, submit saves for the listed cows, so 10002 now has two treatments.
        submit(a, null);
        assertEquals(1, events(COW1, "017"));
        assertEquals(2, events(COW2, "017"));

        a = open("024");
        // Curing both 乳房炎 cows closes their diseases and leaves only 10003 open.
        pickSick(a, new int[] {0, 0}, new int[] {0, 1});
        submit(a, null);
        assertEquals(1, events(COW1, "024"));
        assertEquals(1, events(COW2, "024"));
        assertEquals(1, sick()); // 10003 is still sick
        // A snapshot of what the three cows show, compared after the re-download.
        String shown = herd(COW1, COW2, COW3);
        redownload(); // a fresh phone has the same events and open diseases, and cures 10003
        assertEquals(shown, herd(COW1, COW2, COW3));
        a = open("024");
        // Only 10003's disease remains, in group 0, child 0.
        pickSick(a, new int[] {0, 0});
        submit(a, null);
        assertEquals(0, sick());
        // the cure deleted there, 10003 is sick again; her onset deleted, her record goes; so on a fresh phone
        assertTrue(new EventDeleterImpl(a).deleteEvent(COW3, eventIds(COW3, "024").get(0), "", "1"));
        assertEquals(1, sick());
        assertTrue(new EventDeleterImpl(a).deleteEvent(COW3, eventIds(COW3, "016").get(0), "", "1"));
        // Deleting her onset as well leaves her no live disease record.
        assertEquals(0, count("SELECT COUNT(*) FROM CATTLE_DISEASE_INFO WHERE CATTLE_ID = ? AND DEL_FLG = '0'", COW3));
        shown = herd(COW3);
        redownload();
        assertEquals(shown, herd(COW3));
    }

    @Test
    public void aCowsDiseasesAreFoundByTheirCode() throws Exception {
        EventNewActivity a = open("016");
        FormInput.pick(a.getWindow().getDecorView(), "疾病", "常见病", "乳房炎");
        submit(a, "10001");
        // Only code "001" matches the disease she was given; another code finds nothing.
        assertEquals(1, new CattleServiceImpl().findCattleDiseaseListByDiseaseCode("001", COW1).size());
        assertEquals(0, new CattleServiceImpl().findCattleDiseaseListByDiseaseCode("002", COW1).size());
    }
}
