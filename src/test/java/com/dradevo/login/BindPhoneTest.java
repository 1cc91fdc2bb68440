/*
 * Tests of binding a phone number, starting from InputOldPwdActivity in its binding mode.
 * ForgotPasswordTest's helpers enter the number and slide the check. The test then opens the
 * captcha screen the returned intent names and enters the SMS code. Once that screen finishes,
 * both the bound flag and the number must be stored on the device; a short number never gets past
 * the first screen.
 */
package com.dradevo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.InputCaptchaActivity;
import com.dradevo.activity.InputOldPwdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Bind a phone (captcha, SMS code, binding saved on the server and on the device). */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {
    /**
     * The Robolectric application context, taken fresh for each test instance.
     */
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
    public void phoneIsBoundAfterItsSmsCode() throws Exception {
        // slideAndNext returns the next intent, or null when the screen refuses the number.
        Intent next = ForgotPasswordTest.slideAndNext(start(), R.id.et_phone, "13900000003");
        assertEquals(InputCaptchaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", next.getStringExtra("userName"));

        final Activity captcha = Robolectric.buildActivity(InputCaptchaActivity.class, next).setup().get();
        ForgotPasswordTest.enterSmsCode(captcha);
        // The captcha screen finishes itself once the binding is saved; the wait allows up to 10
        // s.
        assertTrue(TestFarm.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return captcha.isFinishing();
            }
        }, 10000));
        assertTrue(app.getSharedPreferences("isBindPhone", Context.MODE_PRIVATE).getBoolean("isbindPhone", false));
        // The number is stored in the "login" file under the user id followed by "phone".
        assertEquals("13900000003", app.getSharedPreferences("login", Context.MODE_PRIVATE).getString(TestFarm.USER_ID + "phone", ""));
    }

    @Test
    public void aMalformedNumberIsRefused() throws Exception {
        // Seven digits are refused, so no screen is started and a toast explains why.
        assertNull(ForgotPasswordTest.slideAndNext(start(), R.id.et_phone, "1390000"));
        assertEquals("您输入的手机号码不正确，请确认后重新输入！", ShadowToast.getTextOfLatestToast());
    }

    private Intent start() {
        // comeFrom "绑定手机" selects the binding mode of InputOldPwdActivity.
        return new Intent(app, InputOldPwdActivity.class).putExtra("comeFrom", "绑定手机");
    }
}
