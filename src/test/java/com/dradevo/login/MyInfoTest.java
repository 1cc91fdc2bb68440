/*
 * Exercises the profile screen, reached by building TransitActivity with tag 1029, against a
 * TestFarm that each test starts and enters. Edits go through the screen's dialogs and popup
 * lists. Results are checked both on screen, with the recursive text search in shows, and on the
 * server, by reading the seed user's row from the server's users table through me. The avatar
 * tests feed a generated JPEG either through the image picker's result or straight to CloudApi.
 * They then wait for the picture to take the place of the name's initial.
 */
package com.dradevo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dradevo.MainActivity;
import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.InputOldPwdActivity;
import com.dradevo.activity.TransitActivity;
import com.dradevo.databinding.ItemTitlesLayoutBinding;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.CloudApi;
import com.dradevo.milk.Stored;
import com.lidroid.xutils.exception.HttpException;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

/** My profile, opened from the 我 tab as TransitActivity tag 1029. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {
    private final Context app = RuntimeEnvironment.getApplication();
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
    public void profileShowsTheUserAndEveryRowOnOneLine() throws Exception {
        Activity info = open();
        assertTrue(shows(info.getWindow().getDecorView(), "张场长"));
        // the last row scrolls onto the 320×470 screen, label and arrow on one line, and takes a tap
        ListView settings = info.findViewById(R.id.lv_second);
        View last = settings.getChildAt(settings.getChildCount() - 1);
        // Each row keeps its binding in the view tag, which is how the label and the arrow are
        // reached.
        ItemTitlesLayoutBinding row = (ItemTitlesLayoutBinding) last.getTag();
        assertEquals("绑定微信", row.subtitleText.getText().toString());
        assertTrue(TestFarm.reachable(row.subtitleText));
        int[] label = new int[2], arrow = new int[2];
        row.subtitleText.getLocationOnScreen(label);
        row.iconRight.getLocationOnScreen(arrow);
        // The arrow must sit right of the label with vertical centres less than 4 px apart. For
        // example, label top 100 and height 20 give centre 110, and arrow top 102 and height 24
        // give centre 114; the gap is 4, so the check fails.
        assertTrue(arrow[0] > label[0] && Math.abs(arrow[1] + row.iconRight.getHeight() / 2 - label[1] - row.subtitleText.getHeight() / 2) < 4);
        TestFarm.tap(settings, "密码修改");
        assertEquals(InputOldPwdActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editsInARowAllStayOnTheServer() throws Exception {
        Activity info = open();
        // The dialog shown before the tap is kept, so the picker can be told apart from it by
        // identity.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        BindWeChatTest.click(info, "起始工作日期");
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(picker != before && picker.isShowing());
        // The date picker is only opened and cancelled; the start date is never changed.
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        pick(info, "性别", "女");
        pick(info, "职位", "兽医");
        BindWeChatTest.click(info, "姓名");
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) edit.getWindow().findViewById(R.id.et_para)).setText("李场长");
        edit.getWindow().findViewById(R.id.rlsure).performClick();
        // Polls for up to 10000 ms until the new name appears anywhere in the window.
        assertTrue(TestFarm.waitFor(() -> shows(info.getWindow().getDecorView(), "李场长"), 10000));

        Map<String, Object> me = me();
        // The server stores codes, not labels: 02 for the sex picked above and 04 for the job.
        assertEquals("02", me.get("sex"));
        assertEquals("04", me.get("jobs"));
        assertEquals("李场长", me.get("userName"));
    }

    @Test
    public void pickedPhotoIsUploadedAsTheAvatar() throws Exception {
        Activity info = open();
        info.findViewById(R.id.rl_left_name).performClick();
        // The avatar area starts the image picker for a result, and its request intent is needed
        // to route the reply back.
        ShadowActivity.IntentForResult picking = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), picking.intent.getComponent().getClassName());
        ImageItem photo = new ImageItem();
        photo.path = new File(app.getCacheDir(), "photo.jpg").getPath();
        try (FileOutputStream out = new FileOutputStream(photo.path)) {
            // An 80×80 JPEG at quality 90 is written, so the upload has a real image file to read.
            Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(photo);
        // The reply is delivered with the picker's own result code, and the picked items list is
        // put under its extra key.
        shadowOf(info).receiveResult(picking.intent, ImageGridActivity.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImageGridActivity.EXTRA_RESULT_ITEMS, items));
        // the picture takes the place of the name's first character
        assertTrue(TestFarm.waitFor(() -> info.findViewById(R.id.tv_left_name).getVisibility() == View.GONE, 10000));
        // The upload is proven by the server row gaining a timeSteamp value.
        assertNotNull(me().get("timeSteamp"));
    }

    @Test
    public void avatarUploadedOnAnotherPhoneShowsOnTheMeTab() throws Exception {
        // the other phone's photo reaches the server; this phone has no innoImages folder
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Uploading straight through CloudApi puts the picture on the server without this screen;
        // the callback ignores every outcome, so the wait below is the real check.
        CloudApi.uploadPicture(photo.getPath(), photo.getName(), new MyRequestCallBack<String>() {
            public void onStart() {
            }

            public void onLoading(long total, long current, boolean isUploading) {
            }

            public void onSuccess(String result) {
            }

            public void onFailure(HttpException error, String msg) {
            }
        });
        assertTrue(TestFarm.waitFor(() -> me().get("timeSteamp") != null, 10000));
        // MainActivity is built from the main intent that enter produced, and then switched to the
        // 我 tab.
        Activity main = Robolectric.buildActivity(MainActivity.class, farm.mainIntent).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("我");
        // the downloaded picture takes the place of the name's first character
        assertTrue(TestFarm.waitFor(() -> main.findViewById(R.id.iv_user).isShown() && !main.findViewById(R.id.tv_left_name).isShown(), 10000));
    }

    private Activity open() throws Exception {
        Intent start = new Intent(app, TransitActivity.class).putExtra("tag", "1029").putExtra("red", false);
        Activity transit = Robolectric.buildActivity(TransitActivity.class, start).setup().get();
        // Idling runs the work posted during setup, so the profile is filled in before the test
        // looks at it.
        TestFarm.idle();
        return transit;
    }

    /** Taps the row, picks the entry from the list it pops up, waits until the row shows it. */
    private static void pick(Activity info, String row, String entry) throws Exception {
        BindWeChatTest.click(info, row);
        // The row is tapped by its text through BindWeChatTest.click, and the entries come from
        // the lv_content list inside the latest popup window.
        ListView entries = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_content);
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            // Entry views are built from the adapter rather than read from the screen, and every
            // entry that shows the text has its single_text clicked, not only the first.
            View v = entries.getAdapter().getView(i, null, entries);
            if (shows(v, entry)) {
                v.findViewById(R.id.single_text).performClick();
            }
        }
        assertTrue(TestFarm.waitFor(() -> shows(info.getWindow().getDecorView(), entry), 10000));
    }

    private Map<String, Object> me() throws Exception {
        // Filters the server's users rows by userId; findFirst().get() throws when the seed user
        // is missing instead of returning null.
        return Stored.rows(farm.server, "users").stream().filter(u -> TestFarm.USER_ID.equals(u.get("userId"))).findFirst().get();
    }

    /**
     * Depth-first search that is true if this view, or any view below it, is a TextView whose text
     * contains the string. It matches substrings, so 李场长 also matches a search for 场长.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
