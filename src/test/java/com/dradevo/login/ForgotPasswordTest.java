/*
 * Walks the forgot-password flow under Robolectric, against a TestFarm started fresh for each
 * test. slideAndNext builds InputOldPwdActivity, fills a field and solves the slide captcha by
 * sweeping the piece, then presses next. It returns the intent of the screen that opened, or null
 * when a new toast or dialog answered instead. enterSmsCode then asks for a code, reads it from
 * the log and submits it, after which InputNewPwdActivity sets the password and hands back to
 * LoginActivity. Both helpers are static and package-visible, so other tests in this package can
 * call them.
 */
package com.dradevo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.FarmSelectActivity;
import com.dradevo.activity.InputCaptchaActivity;
import com.dradevo.activity.InputNewPwdActivity;
import com.dradevo.activity.InputOldPwdActivity;
import com.dradevo.activity.LoginActivity;
import com.selritro.inner.view.captch.SwipeCaptchaView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Forgot password from the login screen: account and slide captcha, SMS code, new password, back to login. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    private final Context app = RuntimeEnvironment.getApplication();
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
    public void passwordIsResetThroughTheBoundPhone() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        login.findViewById(R.id.tv_forgetpwd).performClick();
        // From here on only this intent's extras matter: slideAndNext always builds
        // InputOldPwdActivity with it, whatever component it names.
        Intent next = org.robolectric.Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals("forgetPwd", next.getStringExtra("comeFrom"));

        next = lookUp(next, TestFarm.ACCOUNT);
        assertEquals(InputCaptchaActivity.class.getName(), next.getComponent().getClassName());
        // The seed account's bound phone number is passed on to the SMS step.
        assertEquals("13800000001", next.getStringExtra("phone"));

        Activity captcha = Robolectric.buildActivity(InputCaptchaActivity.class, next).setup().get();
        enterSmsCode(captcha);
        // await gives the screen that captcha starts within 5000 ms.
        next = TestFarm.await(captcha, 5000);
        assertEquals(InputNewPwdActivity.class.getName(), next.getComponent().getClassName());

        Activity pwd = Robolectric.buildActivity(InputNewPwdActivity.class, next).setup().get();
        ((TextView) pwd.findViewById(R.id.et_newPassword)).setText("abc12345");
        ((TextView) pwd.findViewById(R.id.et_newPassword_sure)).setText("abc12345");
        pwd.findViewById(R.id.btn_right).performClick();
        next = TestFarm.await(pwd, 10000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen it returns to carries the user id in its userphones extra.
        assertEquals(TestFarm.USER_ID, next.getStringExtra("userphones"));

        assertEquals(FarmSelectActivity.class.getName(), TestFarm.login(TestFarm.ACCOUNT, "abc12345").getComponent().getClassName());
    }

    @Test
    public void unknownAccountsAndAccountsWithoutPhoneGoNoFurther() throws Exception {
        // An unknown account ends in a toast, and the helper returns null because it stops waiting
        // as soon as the latest toast changes.
        assertNull(lookUp(new Intent(app, InputOldPwdActivity.class).putExtra("comeFrom", "forgetPwd"), "13800000009"));
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
        // An account without a bound phone is stopped by a dialog instead of a toast.
        assertNull(lookUp(new Intent(app, InputOldPwdActivity.class).putExtra("comeFrom", "forgetPwd"), "13800000002"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Asks for the SMS code, reads it as it arrives (the SMS stand-in logs it) and sends it back. */
    static void enterSmsCode(Activity captcha) {
        // Pressing get_code and then idling lets the code message be logged before the log is
        // read.
        captcha.findViewById(R.id.get_code).performClick();
        TestFarm.idle();
        String code = null;
        // The loop keeps the last 6 characters of the last entry under the tag, so the newest code
        // wins over earlier ones; with no entry, code stays null and an empty field is submitted.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TalkingDataEAuth")) {
            code = item.msg.substring(item.msg.length() - 6);
        }
        ((TextView) captcha.findViewById(R.id.code)).setText(code);
        captcha.findViewById(R.id.next).performClick();
    }

    private static Intent lookUp(Intent start, String account) throws Exception {
        return slideAndNext(start, R.id.et_userName, account);
    }

    /** Types into the field, slides the captcha piece until it fits, presses next; the screen it opened or null. */
    static Intent slideAndNext(Intent start, int field, String text) throws Exception {
        final Activity old = Robolectric.buildActivity(InputOldPwdActivity.class, start).setup().get();
        assertTrue(old.findViewById(field).isShown());
        // btn_next is asserted hidden, which shows the screen is in its lookup mode and not in the
        // password-change mode.
        assertFalse(old.findViewById(R.id.btn_next).isShown()); // the password change's 下一步
        ((TextView) old.findViewById(field)).setText(text);
        final SwipeCaptchaView piece = (SwipeCaptchaView) old.findViewById(R.id.swipeCaptchaView);
        final SeekBar bar = (SeekBar) old.findViewById(R.id.dragBar);
        // Glide does not decode the captcha picture under Robolectric (android.resource URI): the picture's
        // arrival is played here as its target does it; once laid out, the piece's side is a quarter of the picture's
        piece.setImageBitmap(Bitmap.createBitmap(300, 160, Bitmap.Config.ARGB_8888));
        piece.createCaptcha();
        TestFarm.idle();
        // For example, a view laid out at 300×160 gives a piece side of 40 and so a maximum swipe
        // of 260.
        assertEquals(Math.min(piece.getWidth(), piece.getHeight()) / 4, piece.getWidth() - piece.getMaxSwipeValue());
        TestFarm.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Sweeps from 0 up to the maximum in steps of 10 and tries a match at each step;
                // the bar becoming disabled marks success and ends the sweep.
                for (int x = 0; x <= piece.getMaxSwipeValue() && bar.isEnabled(); x += 10) {
                    piece.setCurrentSwipeValue(x);
                    piece.matchCaptcha();
                }
                return !bar.isEnabled();
            }
        }, 10000);
        assertTrue("captcha not solved", !bar.isEnabled());
        // The latest toast and dialog are captured before pressing next, so any new one, compared
        // by identity, counts as an answer.
        final CharSequence toast = ShadowToast.getTextOfLatestToast();
        final android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        old.findViewById(R.id.next).performClick();
        // A one-element array lets the anonymous Callable hand the intent out, because it can only
        // capture final locals.
        final Intent[] next = new Intent[1];
        TestFarm.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = org.robolectric.Shadows.shadowOf(old).getNextStartedActivity();
                // Stops on a started screen, a different toast text object or a new dialog; if
                // none comes within 10000 ms, next[0] stays null.
                return next[0] != null || ShadowToast.getTextOfLatestToast() != toast || ShadowAlertDialog.getLatestAlertDialog() != dialog;
            }
        }, 10000);
        return next[0];
    }
}
