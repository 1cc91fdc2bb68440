/*
 * Tests of account changes the main screen enforces. Each test starts a farm and enters it, then
 * builds MainActivity from farm.mainIntent. Log out is confirmed in a dialog and must clear the
 * local account rows. GrantPreferences flags set before the screen is built make it ask for a new
 * login, or rebuild its tabs, once the dialog is confirmed.
 */
package com.dradevo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import com.dradevo.MainActivity;
import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.LoginActivity;
import com.dradevo.manager.PowerDao;
import com.dradevo.utils.GrantPreferences;
import com.dradevo.widget.FragmentTabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Log out, permission and account changes enforced on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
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
    public void logOutDeletesTheLocalAccountAndReturnsToLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, farm.mainIntent).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        TestFarm.idle();
        main.findViewById(R.id.btn_exitapplition).performClick();
        // Confirms the log-out dialog; the positive button carries out the exit.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = TestFarm.await(main, 5000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("exitApp"));
        // After log out, neither the user row nor the user-farm link remains in the power
        // database.
        assertNull(PowerDao.findUserByAccount(TestFarm.ACCOUNT));
        assertNull(PowerDao.findUserFarm(TestFarm.USER_ID, TestFarm.FARM_ID));
    }

    @Test
    public void passwordChangedElsewhereForcesANewLogin() throws Exception {
        // Set before the activity is built, so its startup sees the flag and shows the dialog
        // confirmed below.
        GrantPreferences.setGrantLoginFlag(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, farm.mainIntent).setup().get();
        TestFarm.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = TestFarm.await(main, 5000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("exitApp"));
    }

    @Test
    public void changedPermissionsRebuildTheTabs() throws Exception {
        GrantPreferences.setGrantFlag(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, farm.mainIntent).setup().get();
        TestFarm.idle();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestFarm.idle();
        // Confirming clears the flag and rebuilds the tabs, which puts 信息 back in front even
        // though the fourth tab had been chosen.
        assertTrue(!GrantPreferences.isGrantFlag());
        assertEquals("信息", ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }
}
