/*
 * Tests of binding WeChat from the profile screen. openMyInfo goes from the main screen's fourth
 * tab to TransitActivity with tag "1029". click finds a row by building each adapter view and
 * pressing the first view that has a click listener. With no WeChat installed, the tap stops at a
 * toast. answer then hands a response to WXEntryActivity.onResp, and the test checks the result on
 * the mock server's stored rows and in WXLoginStore. The second test shows the confirm dialog that
 * appears for an account that is already bound.
 */
package com.dradevo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevo.MainActivity;
import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.TransitActivity;
import com.dradevo.milk.Stored;
import com.dradevo.utils.WXLoginStore;
import com.dradevo.widget.FragmentTabHost;
import com.dradevo.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Bind WeChat from 我 → 我的资料 → 绑定微信. The app runs up to the WeChat SDK call (no WeChat on this
 * device); WeChat's answer is then handed to WXEntryActivity as the SDK hands it (onResp).
 */
@RunWith(RobolectricTestRunner.class)
public class BindWeChatTest {
    /**
     * The id of the account entered with 13800000002, used to look up its server rows and its
     * local binding.
     */
    private static final String USER2 = "U0000000000000000000000000000002";
    private TestFarm farm;

    @Before
    public void setUp() throws Exception {
        farm = TestFarm.start();
    }

    @After
    public void tearDown() {
        farm.stop();
    }

    @Test
    public void weChatAnswerBindsTheAccount() throws Exception {
        // Enters as the second account, which starts with no WeChat binding.
        farm.enter("13800000002", "654321");
        Activity myInfo = openMyInfo();
        assertTrue(!WXLoginStore.isWXBound(USER2));

        click(myInfo, "绑定微信");
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // a code WeChat does not know: the failure is shown, nothing is bound
        answer("wx-code-x");
        // The answer is handled off the main thread, so the toast is polled for up to 10 s.
        assertTrue(TestFarm.waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(!WXLoginStore.isWXBound(USER2));

        answer("wx-code-2");
        assertTrue(TestFarm.waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // WeChat's profile is kept beside the account, whose 性别 stays its own code
        Map<String, Object> wx = Stored.rows(farm.server, "wxUsers").stream().filter(u -> USER2.equals(u.get("userId"))).findFirst().get();
        assertEquals("u-wx-0002", wx.get("unionid"));
        assertEquals("2", wx.get("sex"));
        // The account keeps its own sex code "02", while WeChat's "2" stays only in the wxUsers
        // row.
        assertEquals("02", Stored.rows(farm.server, "users").stream().filter(u -> USER2.equals(u.get("userId"))).findFirst().get().get("sex"));
        assertTrue(WXLoginStore.isWXBound(USER2));
        assertEquals("o-wx-0002", WXLoginStore.loadWXUserInfo(USER2).getOpenid());
        // The name row updates only after WeChat's profile arrives, hence the wait.
        assertTrue(TestFarm.waitFor(() -> shows(myInfo.getWindow().getDecorView(), "李医生"), 10000)); // the row follows WeChat's profile once it arrives
    }

    @Test
    public void alreadyBoundAsksBeforeBindingAgain() throws Exception {
        farm.enter();
        Activity myInfo = openMyInfo();
        // The default account starts bound.
        assertTrue(WXLoginStore.isWXBound(TestFarm.USER_ID));

        // Clears earlier toasts so the null check after 取消 sees only what followed the cancel.
        ShadowToast.reset();
        click(myInfo, "绑定微信");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shows(confirm.getWindow().getDecorView(), "已绑定微信，确定要重新绑定微信吗？"));
        // 取消: WeChat is not asked
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        click(myInfo, "绑定微信");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    /** The main screen (which checks the WeChat binding), its 我 tab, and 我的资料 as it opens it. */
    private Activity openMyInfo() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, farm.mainIntent).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        TestFarm.idle();
        main.findViewById(R.id.rl_about_my).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TransitActivity.class.getName(), intent.getComponent().getClassName());
        // Tag "1029" makes TransitActivity show the profile.
        assertEquals("1029", intent.getStringExtra("tag"));
        Activity myInfo = Robolectric.buildActivity(TransitActivity.class, intent).setup().get();
        // A timed wait so the profile's lists are filled before the rows are searched.
        TestFarm.waitFor(() -> false, 1500);
        return myInfo;
    }

    /** Taps the profile's (or account security's) row with that label. */
    static void click(Activity myInfo, String row) {
        // Searches lv_first and then lv_second. Each row is built afresh by the adapter with no
        // view to reuse, so only click listeners set inside the row count; a list-level item
        // listener is never reached this way.
        for (int id : new int[] {R.id.lv_first, R.id.lv_second}) {
            ListView list = (ListView) myInfo.findViewById(id);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View v = list.getAdapter().getView(i, null, list);
                if (shows(v, row)) {
                    assertTrue(clickIn(v));
                    TestFarm.idle();
                    return;
                }
            }
        }
        // Neither list has a row with that text.
        throw new AssertionError("no row " + row);
    }

    private static boolean clickIn(View v) {
        // Parent before children: the first view in depth-first order that has a listener is
        // pressed.
        if (v.hasOnClickListeners()) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickIn(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean shows(View v, String text) {
        // A substring match with no visibility check, unlike HomeScreens.findText, so it also
        // accepts rows off screen and longer dialog texts.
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

    private static void answer(String code) {
        // Only create is run, which is enough to receive the response. errCode 0 passes the
        // response as a success, leaving the code as the only thing that varies.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        entry.onResp(resp);
    }
}
