/*
 * Records diseases, treatments and cures through each form's import code. It then checks the 病牛
 * hub's count per disease type, the disease list's rows with their last treatment date, and the
 * actions behind the list's 操作 menu. The second test cures one selected cow through the real form
 * and hands its result back to the list, then checks the selection count. The helpers sick, treat
 * and cure each build a fresh EventNewActivity with their own form code.
 */
package com.dradevo.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.DiseaseListActivity;
import com.dradevo.activity.EventNewActivity;
import com.dradevo.activity.TransitActivity;
import com.dradevo.event.EventTestBase;
import com.dradevo.event.batch.CureEventImporter;
import com.dradevo.event.batch.DiseaseEventBatch;
import com.dradevo.event.batch.TreatmentEventImporter;
import com.dradevo.model.DiseaseModel;
import com.dradevo.model.FiveParamModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 病牛: counts per disease type, the type's sick cows, and the batch treatment they go to. */
@RunWith(RobolectricTestRunner.class)
public class SickCattleTest extends EventTestBase {

    @Test
    public void sickCowsAreCountedByTypeListedAndSentToTreatment() throws Exception {
        sick("10001", "001");
        sick("10002", "001");
        sick("10003", "001");
        // Three cows fall sick and one is cured, so the count should be 2.
        cure("10003", "001"); // cured: no longer sick
        treat("10001", "001", 1);
        // The treatment dated 3 days ago is saved after the one dated 1 day ago; the list must
        // still show the 1-day date, so the latest date wins, not the latest entry.
        treat("10001", "001", 3); // an earlier treatment entered later
        Activity hub = Robolectric.buildActivity(TransitActivity.class, new Intent()
                .putExtra("tag", "8888").putExtra("arg", "0014").putExtra("content", "病牛")).setup().get();
        TestFarm.waitFor(() -> false, 1500);
        // The count list is found as the first visible ListView in the window.
        ListView counts = find(hub.getWindow().getDecorView());
        FiveParamModel mastitis = (FiveParamModel) counts.getAdapter().getItem(0);
        assertEquals("2", mastitis.getSecondPara());
        counts.performItemClick(counts.getAdapter().getView(0, null, counts), 0, 0);
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(DiseaseListActivity.class.getName(), open.getComponent().getClassName());
        // The disease list is opened with the name code "01" for this row.
        assertEquals("01", open.getStringExtra("nameCode"));

        Activity list = Robolectric.buildActivity(DiseaseListActivity.class, open).setup().get();
        TestFarm.waitFor(() -> false, 1500);
        ExpandableListView expandable = (ExpandableListView) list.findViewById(R.id.expandablelist);
        ExpandableListAdapter groups = expandable.getExpandableListAdapter();
        List<String> nos = new ArrayList<>();
        for (int c = 0; c < groups.getChildrenCount(0); c++) {
            // Each child's view is built to read its tv_para3 text; the flag is true only for the
            // last child.
            View row = groups.getChildView(0, c, c == groups.getChildrenCount(0) - 1, null, expandable);
            nos.add(((DiseaseModel) groups.getChild(0, c)).getTitle() + " " + ((TextView) row.findViewById(R.id.tv_para3)).getText());
        }
        Collections.sort(nos);
        // 10001's last treatment is the one a day ago, and 10002, never treated, shows 无.
        assertEquals("[10001 最近治疗日：" + BreedingTasksTest.day(1, "yyyy/MM/dd") + ", 10002 最近治疗日：无]", nos.toString());
        list.findViewById(R.id.check_all_img).performClick();
        assertEquals("操作", ((android.widget.Button) list.findViewById(R.id.right_btn)).getText().toString());
        list.findViewById(R.id.right_btn).performClick();
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        options.performItemClick(null, 0, 0); // 治疗
        Intent treat = shadowOf(list).getNextStartedActivity();
        assertEquals(EventNewActivity.class.getName(), treat.getComponent().getClassName());
        assertEquals("017", treat.getStringExtra("comefrom"));
        assertEquals("001", treat.getStringExtra("diseaseNameCode"));
        // Both selected cows, 10001 and 10002, go to the 治疗 form.
        assertEquals(2, ((List<?>) treat.getSerializableExtra("dates")).size());
    }

    @Test
    public void aCuredCowLeavesNothingSelected() throws Exception {
        sick("10001", "001");
        sick("10002", "001");
        // The list is opened directly with the extras the hub would pass.
        Activity list = Robolectric.buildActivity(DiseaseListActivity.class, new Intent(RuntimeEnvironment.getApplication(), DiseaseListActivity.class)
                .putExtra("titleFlg", "病牛").putExtra("nameCode", "01").putExtra("nameFlg", "乳房疾病")).setup().get();
        TestFarm.waitFor(() -> false, 1500);
        ExpandableListView expandable = (ExpandableListView) list.findViewById(R.id.expandablelist);
        // Clicking the first row's check image selects one of the two cows.
        expandable.getExpandableListAdapter().getChildView(0, 0, false, null, expandable).findViewById(R.id.check_img).performClick();
        TextView selected = (TextView) list.findViewById(R.id.select_num_tv);
        assertEquals("已选1头/共2头", selected.getText().toString());
        list.findViewById(R.id.right_btn).performClick();
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        options.performItemClick(null, 1, 1); // 治愈
        Intent cure = shadowOf(list).getNextStartedActivity();
        // The cure form is built from the intent the list started, so it receives the selected
        // cow.
        EventNewActivity form = Robolectric.buildActivity(EventNewActivity.class, cure).setup().get();
        form.findViewById(R.id.btn_submit).performClick();
        // Waits up to 8 seconds for the submitted form to finish.
        TestFarm.waitFor(form::isFinishing, 8000);
        // The finished form's result code and intent are handed to the list by hand, since
        // Robolectric doesn't pass them back on its own.
        shadowOf(list).receiveResult(cure, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        TestFarm.waitFor(() -> false, 1500);
        // After the cure only one cow is left, and nothing stays selected.
        assertEquals("已选0头/共1头", selected.getText().toString());
    }

    /**
     * Searches the view tree depth first and returns the first ListView that is itself visible, or
     * null if none is found. A parent's visibility is not checked.
     */
    private static ListView find(View view) {
        if (view instanceof ListView && view.getVisibility() == View.VISIBLE) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A disease (016) today, saved as the 发病 form saves it. */
    private static void sick(String cattleNo, String diseaseCode) {
        Map<String, String> row = new HashMap<>();
        row.put("oxNo", cattleNo);
        // The onset is dated two days back, whatever the comment above says.
        row.put("发病日期", BreedingTasksTest.day(2, "yyyy/MM/dd"));
        row.put("diseaseNameCode", diseaseCode);
        row.put("检查者", "张场长");
        EventNewActivity form = form("016");
        new DiseaseEventBatch().importDiseaseEvents(false, form, Collections.singletonList(row));
    }

    /** A treatment (017) some days ago, saved as the 治疗 form saves it. */
    private static void treat(String cattleNo, String diseaseCode, int daysAgo) {
        Map<String, String> row = new HashMap<>();
        row.put("oxNo", cattleNo);
        // The treatment date is counted back daysAgo days from now.
        row.put("治疗日期", BreedingTasksTest.day(daysAgo, "yyyy/MM/dd"));
        row.put("diseaseNameCode", diseaseCode);
        row.put("治疗者", "张场长");
        EventNewActivity form = form("017");
        new TreatmentEventImporter().importTreatmentEvents(form, form, Collections.singletonList(row));
    }

    /** A cure (024) today, saved as the 治愈 form saves it. */
    private static void cure(String cattleNo, String diseaseCode) {
        Map<String, String> row = new HashMap<>();
        row.put("oxNo", cattleNo);
        // Zero days ago puts the cure on today's date.
        row.put("治愈日期", BreedingTasksTest.day(0, "yyyy/MM/dd"));
        row.put("diseaseNameCode", diseaseCode);
        row.put("检查者", "张场长");
        EventNewActivity form = form("024");
        new CureEventImporter().importCureEvents(form, form, Collections.singletonList(row));
    }

    private static EventNewActivity form(String code) {
        // Every call builds a new form activity with the given comefrom code and takes it through
        // setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventNewActivity.class).putExtra("comefrom", code);
        return Robolectric.buildActivity(EventNewActivity.class, intent).setup().get();
    }
}
