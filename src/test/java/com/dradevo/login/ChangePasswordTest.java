/*
 * Drives the password change screen by screen under Robolectric, against a TestFarm that each test
 * starts and enters before it runs and stops after it. The first test types the old password into
 * InputOldPwdActivity and follows the intent it starts into InputNewPwdActivity. It then waits for
 * that screen to finish and proves with two logins that only the new password works. The second
 * test builds InputNewPwdActivity on its own and checks two refusals, each with a dialog, that
 * leave the account unchanged: a confirmation that does not match, and a password equal to the
 * current one.
 */
package com.dradevo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.FarmSelectActivity;
import com.dradevo.activity.InputNewPwdActivity;
import com.dradevo.activity.InputOldPwdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** Change password (old one checked against PowerDB, the new one against the rules, then the server). */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private TestFarm farm;

    @Before
    public void setUp() throws Exception {
        // start and enter run in this order, so every test begins already inside the seed farm
        // rather than at the login screen.
        farm = TestFarm.start();
        farm.enter();
    }

    @After
    public void tearDown() {
        // @After runs even when a test fails, so the farm started in setUp is always stopped.
        farm.stop();
    }

    @Test
    public void newPasswordIsSetOnTheServer() throws Exception {
        Intent start = new Intent(app, InputOldPwdActivity.class).putExtra("comeFrom", "changePwd");
        Activity old = Robolectric.buildActivity(InputOldPwdActivity.class, start).setup().get();
        assertFalse(old.findViewById(R.id.next).isShown()); // the captcha part is for reset and binding
        ((TextView) old.findViewById(R.id.et_oldPassword)).setText("111111");
        old.findViewById(R.id.btn_next).performClick();
        // A wrong old password starts no screen, so a null from getNextStartedActivity is the
        // refusal.
        assertNull(shadowOf(old).getNextStartedActivity());
        ((TextView) old.findViewById(R.id.et_oldPassword)).setText(TestFarm.PASSWORD);
        old.findViewById(R.id.btn_next).performClick();
        // getNextStartedActivity takes the intent off the queue, so it is read once and reused to
        // build the next screen with its extras.
        Intent next = shadowOf(old).getNextStartedActivity();
        assertEquals(InputNewPwdActivity.class.getName(), next.getComponent().getClassName());

        final Activity pwd = Robolectric.buildActivity(InputNewPwdActivity.class, next).setup().get();
        ((TextView) pwd.findViewById(R.id.et_newPassword)).setText("abc12345");
        ((TextView) pwd.findViewById(R.id.et_newPassword_sure)).setText("abc12345");
        pwd.findViewById(R.id.btn_right).performClick();
        // Success is seen as the screen finishing; waitFor polls the condition for up to 10000 ms,
        // and the result it returns is asserted.
        assertTrue(TestFarm.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pwd.isFinishing();
            }
        }, 10000));
        assertTrue(app.getSharedPreferences("password", Context.MODE_PRIVATE).getBoolean("pwd", false));

        // The old password is now refused (login yields null) and the new one reaches
        // FarmSelectActivity, so the change landed on the server and not only on the device.
        assertNull(TestFarm.login(TestFarm.ACCOUNT, TestFarm.PASSWORD));
        assertEquals(FarmSelectActivity.class.getName(), TestFarm.login(TestFarm.ACCOUNT, "abc12345").getComponent().getClassName());
    }

    @Test
    public void newPasswordMustMatchItsConfirmationAndDifferFromTheOldOne() throws Exception {
        // An empty Intent carries no comeFrom extra, so the screen is tested outside the flow that
        // normally leads to it.
        Activity pwd = Robolectric.buildActivity(InputNewPwdActivity.class, new Intent()).setup().get();
        ((TextView) pwd.findViewById(R.id.et_newPassword)).setText("abc12345");
        ((TextView) pwd.findViewById(R.id.et_newPassword_sure)).setText("abc12346");
        assertFalse(pwd.findViewById(R.id.tv_error).isShown());
        pwd.findViewById(R.id.btn_right).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(pwd.findViewById(R.id.tv_error).isShown());
        assertEquals("两次输入的密码不一致", ((TextView) pwd.findViewById(R.id.tv_error)).getText().toString());
        // Dismissing leaves this dialog as the latest but not showing, so the isShowing check
        // further down can only pass if a new dialog appears.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        ((TextView) pwd.findViewById(R.id.et_newPassword)).setText(TestFarm.PASSWORD);
        ((TextView) pwd.findViewById(R.id.et_newPassword_sure)).setText(TestFarm.PASSWORD);
        pwd.findViewById(R.id.btn_right).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The button is still enabled and the old password still logs in, so a new password equal
        // to the current one changes nothing.
        assertTrue(pwd.findViewById(R.id.btn_right).isEnabled());
        assertEquals(FarmSelectActivity.class.getName(), TestFarm.login(TestFarm.ACCOUNT, TestFarm.PASSWORD).getComponent().getClassName());
    }
}
