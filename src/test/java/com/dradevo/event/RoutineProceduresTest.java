/*
 * Fills routine procedure forms on EventNewActivity for one or two cows, using
 * BreedingEventsTest's open, addCows, row, find and submit helpers and FormInput's pickers. It
 * then checks what was stored for each cow by reading EVENT_LOG joined to EVENT_DEF, and what
 * reached the server. Picked options are stored as codes rather than labels, so assertions compare
 * codes such as "02". 操作记录 is expected to turn those codes back into labels.
 */
package com.dradevo.event;

import static com.dradevo.event.BreedingEventsTest.addCows;
import static com.dradevo.event.BreedingEventsTest.find;
import static com.dradevo.event.BreedingEventsTest.open;
import static com.dradevo.event.BreedingEventsTest.row;
import static com.dradevo.event.BreedingEventsTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import com.dradevo.R;
import com.dradevo.activity.EventNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Routine procedures (029-033) and body measurement (034) on the list form (EventNewActivity). */
@RunWith(RobolectricTestRunner.class)
public class RoutineProceduresTest extends EventTestBase {

    /** What the event of that kind on the cow holds under the row title. */
    static String detail(String cattleId, String summary, String name) {
        // Joins each logged event to its definition by EVENT_ID and keeps the row whose CATTLE_ID,
        // EVENT_SUMMARY and EVENT_NAME match, returning its EVENT_INS; summary is the event code
        // passed to open and name is the row title on the form.
        return FormInput.value("SELECT d.EVENT_INS FROM EVENT_LOG l JOIN EVENT_DEF d ON d.EVENT_ID = l.EVENT_ID"
                + " WHERE l.CATTLE_ID = ? AND l.EVENT_SUMMARY = ? AND d.EVENT_NAME = ?", cattleId, summary, name);
    }

    @Test
    public void dehorningQuarantineAndVaccinationForTwoCows() throws Exception {
        EventNewActivity a = open("029");
        addCows(a, "10001", "10002");
        FormInput.pick(a.getWindow().getDecorView(), "去角方式", "烙铁");
        submit(a, null);

        a = open("030");
        addCows(a, "10001", "10002");
        FormInput.pick(a.getWindow().getDecorView(), "检疫类型", "结核");
        // rb_2 is the second radio button of the 检疫结果 row; it comes back as "02" below.
        row(a, "检疫结果").findViewById(R.id.rb_2).performClick(); // 阳性
        submit(a, null);

        a = open("031");
        addCows(a, "10001", "10002");
        FormInput.pick(a.getWindow().getDecorView(), "免疫疾病", "常见病", "乳房炎");
        find(row(a, "注射量"), EditText.class).setText("2.5");
        submit(a, null);
        // Only the last submit's toast is checked; the earlier forms are verified through the
        // stored rows below.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        List<String> ids = new ArrayList<>();
        for (String cow : new String[] {COW1, COW2}) {
            // Each picked label is stored as its code: 烙铁 and 结核 both come back as "02", the chain
            // 常见病 > 乳房炎 as "001", and the typed dose as typed.
            assertEquals("02", detail(cow, "029", "去角方式"));
            assertEquals("02", detail(cow, "030", "检疫类型"));
            assertEquals("02", detail(cow, "030", "检疫结果"));
            assertEquals("001", detail(cow, "031", "免疫疾病"));
            assertEquals("2.5", detail(cow, "031", "注射量"));
            for (String code : new String[] {"029", "030", "031"}) {
                ids.addAll(eventIds(cow, code));
            }
        }
        // Events from both cows and all three codes are gathered so one check covers every event
        // sent.
        assertOnServer(ids);
    }

    @Test
    public void teatsAndBodyMeasurement() throws Exception {
        EventNewActivity a = open("032");
        addCows(a, "10001", "10002");
        FormInput.pick(a.getWindow().getDecorView(), "副乳个数", "2");
        submit(a, null);
        // Checking the second cow shows the picked count was stored for every cow on the form, not
        // just the first.
        assertEquals("2", detail(COW2, "032", "副乳个数"));

        a = open("033");
        addCows(a, "10001", "10002");
        ViewGroup boxes = row(a, "盲乳位置").findViewById(R.id.ll_cb_1);
        boxes.getChildAt(0).performClick(); // 左前
        boxes.getChildAt(1).performClick(); // 右前
        submit(a, null);
        // Ticked positions are stored as two-digit codes joined together: 左前 and 右前 give "0102".
        assertEquals("0102", detail(COW1, "033", "盲乳位置"));
        // The second cow gets its own 033 event, even though the boxes were ticked once for the
        // whole form.
        assertEquals(1, events(COW2, "033"));

        a = open("034");
        // Form 034 has no addCows step; the ear number goes to submit instead.
        submit(a, "10001"); // neither weight nor height
        assertTrue(dialogText().contains("体重和体高至少输入一项"));
        assertEquals(0, events(COW1, "034"));
        find(row(a, "体重"), EditText.class).setText("650.5");
        find(row(a, "体高"), EditText.class).setText("140");
        // The same form is submitted again after the refusal, now with both values.
        submit(a, "10001");
        assertEquals("650.5", detail(COW1, "034", "体重"));
        assertOnServer(eventIds(COW1, "034"));
        // 操作记录 shows both values of the weighing
        List<String> shown = recordSearchRows();
        // The record line joins both values with their units and two spaces, so any change in that
        // format fails here.
        assertTrue(shown.toString(), shown.contains("体重:650.5kg  体高:140cm"));
    }

    /** 操作记录 reads each kind's own field, whatever else was saved before it. */
    @Test
    public void theRecordSearchReadsTheFieldOfEachKind() throws Exception {
        // Height alone is enough for 034; weight stays empty.
        EventNewActivity a = open("034");
        find(row(a, "体高"), EditText.class).setText("139");
        submit(a, "10001");

        a = open("030");
        addCows(a, "10001");
        FormInput.pick(a.getWindow().getDecorView(), "检疫类型", "结核");
        // A remark saved on 030 sits beside 检疫类型, which the record line must still show.
        FormInput.enter(a, "备注", "复查");
        submit(a, null);

        a = open("033");
        addCows(a, "10001");
        ((ViewGroup) row(a, "盲乳位置").findViewById(R.id.ll_cb_1)).getChildAt(0).performClick(); // 左前
        // This remark looks like a position code, so the 033 line must come from 盲乳位置 and read 左前,
        // not from the remark.
        FormInput.enter(a, "备注", "0304");
        submit(a, null);

        List<String> shown = recordSearchRows();
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("体高:139cm", "检疫类型:结核", "盲乳位置:左前")));
    }
}
