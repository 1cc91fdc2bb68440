/*
 * Covers password login through TestFarm.login, which yields the started screen's intent or null,
 * against a TestFarm started for each test. Online success is checked in PowerDB and in the login
 * preferences. Wrong, too short and blank input is checked by assertDialog against the message of
 * the latest dialog. The offline tests first log in online to store the account, then cut the
 * network or stop the server, and check that only the stored password opens FarmSelectActivity.
 */
package com.dradevo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.dradevo.TestFarm;
import com.dradevo.activity.FarmSelectActivity;
import com.dradevo.manager.PowerDao;
import com.dradevo.utils.GrantPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Password login, online against the server, and offline against the account copy in PowerDB. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {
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
    public void onlineLoginStoresTheAccountAndOpensFarmSelect() throws Exception {
        Intent next = TestFarm.login(TestFarm.ACCOUNT, TestFarm.PASSWORD);
        assertEquals(FarmSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TestFarm.ACCOUNT, next.getStringExtra("userAcnt"));
        // Online login copies the user and the user-farm link into PowerDB, and the offline tests
        // below depend on that copy.
        assertEquals(TestFarm.USER_ID, PowerDao.findUserByAccount(TestFarm.ACCOUNT).getUserId());
        assertNotNull(PowerDao.findUserFarm(TestFarm.USER_ID, TestFarm.FARM_ID));
        SharedPreferences prefs = app.getSharedPreferences("login", Context.MODE_PRIVATE);
        assertEquals(TestFarm.ACCOUNT, prefs.getString("phoneNum", ""));
        // The password is kept as a fixed uppercase hex string, not as the text that was typed.
        assertEquals("E1DB6F0379E148A24BE84916D1457BD0", prefs.getString("password", ""));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        assertNull(TestFarm.login(TestFarm.ACCOUNT, "111111"));
        assertDialog("账号或密码错误");
    }

    @Test
    public void tooShortAccountIsRefusedWithTheShippedTextBeforeAnyFarmDownload() throws Exception {
        assertNull(TestFarm.login("1380000", TestFarm.PASSWORD));
        assertDialog("手机号格式不正确");
    }

    @Test
    public void blankPasswordIsRefusedWithATextNamingThePassword() throws Exception {
        assertNull(TestFarm.login(TestFarm.ACCOUNT, "   "));
        // Only part of the message is checked, because assertDialog matches by substring.
        assertDialog("密码");
    }

    @Test
    public void offlineLoginChecksTheStoredPassword() throws Exception {
        TestFarm.login(TestFarm.ACCOUNT, TestFarm.PASSWORD);
        // Clearing the active network info makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        assertNull(TestFarm.login(TestFarm.ACCOUNT, "111111"));
        // An account that has never logged in on this device has no stored copy, so it is refused
        // offline.
        assertNull(TestFarm.login("13800000009", TestFarm.PASSWORD));
        Intent next = TestFarm.login(TestFarm.ACCOUNT, TestFarm.PASSWORD);
        assertEquals(FarmSelectActivity.class.getName(), next.getComponent().getClassName());

        // a permission change seen by the last sync needs an online login
        GrantPreferences.setGrantFlag3(true);
        assertNull(TestFarm.login(TestFarm.ACCOUNT, TestFarm.PASSWORD));
        assertDialog("你的登录权限已经发生变化请连网登录");
    }

    @Test
    public void unreachableServerFallsBackToTheStoredAccount() throws Exception {
        TestFarm.login(TestFarm.ACCOUNT, TestFarm.PASSWORD);
        // Stopping only the server, with the network still up, tests the fallback after a failed
        // request rather than the offline path; a toast announces the fallback.
        farm.server.stop();
        Intent next = TestFarm.login(TestFarm.ACCOUNT, TestFarm.PASSWORD);
        assertEquals(FarmSelectActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void unreachableServerRefusesAWrongPasswordAgainstTheStoredAccount() throws Exception {
        TestFarm.login(TestFarm.ACCOUNT, TestFarm.PASSWORD);
        farm.server.stop();
        assertNull(TestFarm.login(TestFarm.ACCOUNT, "111111"));
        assertDialog("密码错误");
    }

    static void assertDialog(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // The message is also the assertion's failure text, so a mismatch reports what the dialog
        // actually said; String.valueOf turns a null message into the text null.
        assertTrue(String.valueOf(shadowOf(dialog).getMessage()), String.valueOf(shadowOf(dialog).getMessage()).contains(text));
    }
}
