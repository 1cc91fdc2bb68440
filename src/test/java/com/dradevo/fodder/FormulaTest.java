/*
 * Tests recipes end to end: a fodder is saved, picked in AddFodderActivity, and given an amount on
 * FormulaAddActivity, then the recipe is saved. The recipe is then listed through TransitActivity
 * opened with tag "1028", and its detail screen reorders fodders by a drag and deletes the recipe.
 * The other tests check that leaving the list while a refresh is pending passes without any
 * exception, and that after a refused refresh the listed recipe still opens its detail. Each test
 * runs against a freshly started and entered TestFarm.
 */
package com.dradevo.fodder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.AddFodderActivity;
import com.dradevo.activity.FormulaAddActivity;
import com.dradevo.activity.FormulaDetailActivity;
import com.dradevo.activity.TransitActivity;
import com.dradevo.manager.CloudApi;
import com.dradevo.model.event.StringModel;
import com.dradevo.sync.FetchAllTest;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** A recipe made on FormulaAddActivity with a fodder picked in AddFodderActivity, then listed on FormulaFragment. */
@RunWith(RobolectricTestRunner.class)
public class FormulaTest {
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

    @Test
    public void recipeWithAPickedFodderIsSavedAndListed() throws Exception {
        // The single fodder the picker is expected to list.
        assertTrue(FodderTest.add("苜蓿", 0, "90"));
        final FormulaAddActivity a = Robolectric.buildActivity(FormulaAddActivity.class, new Intent()).setup().get();
        // btn_add_more starts AddFodderActivity; its recorded intent is replayed as the picker.
        a.findViewById(R.id.btn_add_more).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        final AddFodderActivity picker = Robolectric.buildActivity(AddFodderActivity.class, pick).setup().get();
        final ListView lv = picker.findViewById(R.id.list_fodderinfo);
        assertTrue(TestFarm.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1, 15000));
        // Ticks the one fodder and submits; idling lets it arrive on the recipe screen as one
        // dl_content row.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.fodder_check_img).performClick();
        picker.findViewById(R.id.submit).performClick();
        TestFarm.idle();

        final ViewGroup rows = a.findViewById(R.id.dl_content);
        assertEquals(1, rows.getChildCount());
        ((TextView) rows.getChildAt(0).findViewById(R.id.et_drag_edit_content)).setText("12");
        ((TextView) a.findViewById(R.id.et_peifang_name)).setText("泌乳配方");
        // The tap opens the barn type picker, whose choice the next lines set directly.
        a.findViewById(R.id.tv_user).performClick();
        // the barn type picker's first row, as a user taps it
        ((TextView) a.findViewById(R.id.tv_user)).setText("泌乳牛");
        // selectedIndex is private, so it is set by reflection to 0 to match the first row the
        // text names.
        Field index = FormulaAddActivity.class.getDeclaredField("selectedIndex");
        index.setAccessible(true);
        index.setInt(a, 0);
        // Both the total and the note must be reachable before the total is typed.
        assertTrue(TestFarm.reachable(a.findViewById(R.id.et_zongjia)) && TestFarm.reachable(a.findViewById(R.id.tv_note)));
        ((TextView) a.findViewById(R.id.et_zongjia)).setText("300");
        a.findViewById(R.id.right_tv).performClick();
        // Saving finishes the screen within 15000 ms.
        assertTrue(TestFarm.waitFor(() -> a.isFinishing(), 15000));

        Intent list = new Intent();
        // Tag "1028" opens the recipe list inside TransitActivity.
        list.putExtra("tag", "1028");
        TransitActivity t = Robolectric.buildActivity(TransitActivity.class, list).setup().get();
        final ListView recipes = t.findViewById(R.id.lv_formual);
        assertTrue(TestFarm.waitFor(() -> recipes.getAdapter() != null && recipes.getAdapter().getCount() == 1, 15000));
        assertFalse("暂无配方 hides beside a listed recipe", t.findViewById(R.id.note_text1).isShown());
        View row = recipes.getChildAt(0);
        // Prefixing "" turns the three CharSequences into one String; together they read 未使用.
        assertEquals("未使用", "" + ((TextView) row.findViewById(R.id.tv_bi1)).getText()
                + ((TextView) row.findViewById(R.id.tv_bi2)).getText() + ((TextView) row.findViewById(R.id.tv_bi3)).getText());

        // the row opens the detail, which deletes the recipe
        recipes.performItemClick(recipes.getAdapter().getView(0, null, recipes), 0, 0);
        Intent detail = shadowOf(t).getNextStartedActivity();
        assertEquals(FormulaDetailActivity.class.getName(), detail.getComponent().getClassName());
        final FormulaDetailActivity d = Robolectric.buildActivity(FormulaDetailActivity.class, detail).setup().get();
        final View delete = d.findViewById(R.id.btn_deletefodder);
        // The delete button becoming selected is taken as the sign that the detail has loaded.
        assertTrue(TestFarm.waitFor(() -> delete.isSelected(), 15000));
        final ViewGroup fodders = d.findViewById(R.id.dl_content);
        assertEquals(2, fodders.getChildCount()); // the fodder and water
        // a finger on the first row's 拖动 drags it below the second
        View first = fodders.getChildAt(0);
        ArrayList<View> handle = new ArrayList<>();
        // The drag handle is found by its 拖动 text, and must be visible with a real height.
        first.findViewsWithText(handle, "拖动", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(handle.size() == 1 && handle.get(0).isShown() && handle.get(0).getHeight() > 0);
        Rect from = new Rect();
        handle.get(0).getGlobalVisibleRect(from);
        int[] second = new int[2];
        fodders.getChildAt(1).getLocationInWindow(second);
        // The last pixel row inside the second row, in window coordinates, so the drag ends on its
        // bottom edge.
        int to = second[1] + fodders.getChildAt(1).getHeight() - 1;
        View screen = d.getWindow().getDecorView();
        // Down, move and up go through the decor view with event times 0, 10 and 20 ms, so normal
        // touch dispatch reaches the handle.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from.centerX(), from.centerY(), 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, from.centerX(), to, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, from.centerX(), to, 0));
        // The dragged row now sits at index 1, meaning the two rows swapped.
        assertEquals(first, fodders.getChildAt(1));
        assertTrue(TestFarm.reachable(d.findViewById(R.id.tv_zongjia)) && TestFarm.reachable(d.findViewById(R.id.tv_note)));
        delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestFarm.waitFor(() -> d.isFinishing(), 15000));
        // the list under it refreshes; the closing detail asks no more for the recipe it deleted
        assertTrue(TestFarm.waitFor(() -> recipes.getAdapter().getCount() == 0, 15000));
        // For 2000 ms the latest dialog must never read 配方不存在; waitFor returning false is the
        // pass.
        assertFalse("配方不存在", TestFarm.waitFor(() -> "配方不存在".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 2000));
        final TransitActivity again = Robolectric.buildActivity(TransitActivity.class, list).setup().get();
        final ListView none = again.findViewById(R.id.lv_formual);
        // An empty recipe list counts as either the rl_nomessage part being visible or an adapter
        // holding no rows.
        assertTrue(TestFarm.waitFor(() -> again.findViewById(R.id.rl_nomessage).getVisibility() == View.VISIBLE
                || none.getAdapter() != null && none.getAdapter().getCount() == 0, 15000));
    }

    @Test
    public void leavingBeforeTheListAnswersIsQuiet() throws Exception {
        Intent list = new Intent();
        list.putExtra("tag", "1028");
        ActivityController<TransitActivity> screen = Robolectric.buildActivity(TransitActivity.class, list).setup();
        // the list asks again (as after a recipe is saved) and the user leaves before it answers
        EventBus.getDefault().post(new StringModel("command", "refreshList"));
        screen.pause().stop().destroy();
        TestFarm.waitFor(() -> false, 2000);
    }

    @Test
    public void aTapAfterARefusedRefreshOpensTheListedRecipe() throws Exception {
        // The recipe is saved straight through CloudApi, so the list has one entry without going
        // through the recipe screens.
        FetchAllTest.call(cb -> CloudApi.saveRecipe("1", "泌乳配方", "", "", "300", "", "[]", cb));
        Intent list = new Intent();
        list.putExtra("tag", "1028");
        TransitActivity t = Robolectric.buildActivity(TransitActivity.class, list).setup().get();
        final ListView recipes = t.findViewById(R.id.lv_formual);
        assertTrue(TestFarm.waitFor(() -> recipes.getAdapter() != null && recipes.getAdapter().getCount() == 1, 15000));
        // the password is changed on another phone, so the server refuses the next refresh
        FetchAllTest.call(cb -> new CloudApi().changePassword("654321", cb));
        // This refresh is the one the server refuses, and its dialog carries the changed-password
        // message.
        EventBus.getDefault().post(new StringModel("command", "refreshList"));
        assertTrue(TestFarm.waitFor(() -> "密码已变更，请重新登录".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 15000));
        // After the negative button closes the dialog, the row loaded earlier must still open
        // FormulaDetailActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        recipes.performItemClick(recipes.getAdapter().getView(0, null, recipes), 0, 0);
        assertEquals(FormulaDetailActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
    }
}
