/*
 * Runs WeChat login under Robolectric, with a TestFarm started for each test. answer builds
 * WXEntryActivity through create only and hands it a successful SendAuth.Resp carrying the given
 * code, which is what moves LoginActivity on. A known code leads to FarmSelectActivity for the
 * seed account and stores the binding. An unknown code leaves the login screen where it is.
 */
package com.dradevo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.FarmSelectActivity;
import com.dradevo.activity.LoginActivity;
import com.dradevo.utils.WXLoginStore;
import com.dradevo.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * WeChat login. The app runs up to the WeChat SDK call (no WeChat on this device); WeChat's answer
 * is then handed to WXEntryActivity as the SDK hands it (onResp), and the app finishes the login.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {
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
    public void weChatAnswerLogsTheBoundUserIn() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        login.findViewById(R.id.wx_login_img).performClick();
        // Without WeChat installed, the button only shows this toast; answer then completes the
        // login.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        answer("wx-code-1");
        Intent next = TestFarm.await(login, 10000);
        assertEquals(FarmSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TestFarm.ACCOUNT, next.getStringExtra("userAcnt"));
        // the WeChat profile is stored and the binding saved on the server
        assertTrue(TestFarm.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return WXLoginStore.isWXBound(TestFarm.USER_ID);
            }
        }, 5000));
        assertEquals("o-wx-0001", WXLoginStore.loadWXUserInfo(TestFarm.USER_ID).getOpenid());
    }

    @Test
    public void anInvalidCodeLeavesTheLoginScreen() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        answer("wx-code-x");
        // No screen starts within 3000 ms, and no binding is stored for the seed user.
        assertNull(TestFarm.await(login, 3000));
        assertTrue(!WXLoginStore.isWXBound(TestFarm.USER_ID));
    }

    private static void answer(String code) {
        // Only create runs, not the full setup, so the activity exists for onResp without being
        // resumed.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 marks the answer as a success, which leaves the code alone to decide the
        // outcome.
        resp.errCode = 0;
        resp.code = code;
        entry.onResp(resp);
    }
}
