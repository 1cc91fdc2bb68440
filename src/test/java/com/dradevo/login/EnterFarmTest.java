/*
 * Checks what happens after login under Robolectric, with a TestFarm started for each test and
 * entered only by the tests that need it. Entering the farm yields the main screen's intent, a
 * valid farm database file named by the farm id next to PowerDB, the user's powers and a fresh
 * loginThreeOkTime stamp. Entering again with that database raises no download offer. An account
 * with no farms is sent back to login through a dialog. LoadingActivity logs in again on its own
 * only while the stamp is less than three days old.
 */
package com.dradevo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dradevo.LoginSession;
import com.dradevo.MainActivity;
import com.dradevo.TestFarm;
import com.dradevo.activity.FarmSelectActivity;
import com.dradevo.activity.LoadingActivity;
import com.dradevo.activity.LoginActivity;
import com.dradevo.db.restore.DbFileHandlerImpl;
import com.dradevo.manager.PowerDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** Choosing the farm downloads its database and powers, syncs and opens the main screen; the splash screen's auto-login rules. */
@RunWith(RobolectricTestRunner.class)
public class EnterFarmTest {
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
    public void loginDownloadsTheFarmAndOpensTheMainScreen() throws Exception {
        Intent main = farm.enter();
        // The seed user's main intent carries an empty boss extra, not a missing one.
        assertEquals("", main.getStringExtra("boss"));
        assertEquals(TestFarm.FARM_ID, LoginSession.getFarmId(app));
        assertEquals(TestFarm.USER_ID, LoginSession.getUserId(app));
        // The farm's database is a file named by the farm id, in the same directory as PowerDB.
        File db = new File(app.getDatabasePath("PowerDB").getParent(), TestFarm.FARM_ID);
        assertTrue(new DbFileHandlerImpl().checkDatabaseValid(db));
        assertTrue(PowerDao.hasUserPower(TestFarm.FARM_ID, TestFarm.USER_ID));
        SharedPreferences prefs = app.getSharedPreferences("login", Context.MODE_PRIVATE);
        // The stamp is stored as a string of epoch milliseconds; being less than 120000 ms old
        // means this login wrote it. A missing key parses as 0 and fails the check.
        assertTrue(System.currentTimeMillis() - Long.parseLong(prefs.getString("loginThreeOkTime", "0")) < 120000);
    }

    @Test
    public void aValidFarmDatabaseIsEnteredWithoutDownload() throws Exception {
        farm.enter();
        Intent select = new Intent(app, FarmSelectActivity.class).putExtra("userAcnt", TestFarm.ACCOUNT);
        Intent next = TestFarm.await(Robolectric.buildActivity(FarmSelectActivity.class, select).setup().get(), 30000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog that exists but is not showing also counts as no download offer.
        assertTrue("no download offered", dialog == null || !dialog.isShowing());
    }

    @Test
    public void anAccountWithoutFarmsGoesBackToLogin() throws Exception {
        Intent select = new Intent(app, FarmSelectActivity.class).putExtra("userAcnt", "13800000009");
        FarmSelectActivity activity = Robolectric.buildActivity(FarmSelectActivity.class, select).setup().get();
        // The seed data gives this account no farm, so a dialog appears, and its positive button
        // must lead to LoginActivity within 2000 ms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = TestFarm.await(activity, 2000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launcherLogsInAgainWithinThreeDaysOnly() throws Exception {
        farm.enter();
        Intent next = TestFarm.await(Robolectric.buildActivity(LoadingActivity.class).setup().get(), 15000);
        assertEquals(FarmSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TestFarm.ACCOUNT, next.getStringExtra("userAcnt"));

        SharedPreferences prefs = app.getSharedPreferences("login", Context.MODE_PRIVATE);
        // Moving the stamp back four days (4 × 86400000 ms) puts it outside the three-day window;
        // commit writes synchronously, so LoadingActivity reads the new value.
        prefs.edit().putString("loginThreeOkTime", String.valueOf(System.currentTimeMillis() - 4 * 86400000L)).commit();
        next = TestFarm.await(Robolectric.buildActivity(LoadingActivity.class).setup().get(), 15000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The stored password is replaced by an empty string rather than removed, so the null
        // default would not match here.
        assertEquals("", prefs.getString("password", null));
    }
}
