/*
 * Drives MainActivity's back-key exit under Robolectric against a TestFarm, after writing into the
 * "login" preferences the values the launch check keeps for an optional update. Each test presses
 * back, confirms the update offer, and then checks what becomes of the downloaded Update.apk. The
 * outcome depends on whether the package manager reports the file's signature as equal to the
 * installed app's. setUp starts and enters the farm before building the activity, then sets the
 * installed signature; tearDown stops the farm.
 */
package com.dradevo.version;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.KeyEvent;

import com.dradevo.MainActivity;
import com.dradevo.TestFarm;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** With a newer version offered at launch (versionMsg=2), back on the main screen offers the update. */
@RunWith(RobolectricTestRunner.class)
public class ExitUpdateTest {
    private TestFarm farm;
    private MainActivity main;
    private SharedPreferences login;
    /**
     * Where the download is expected to land: the installer intent's data, the byte comparison and
     * the deletion check all refer to this path.
     */
    private final File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Update.apk");

    @Before
    public void setUp() throws Exception {
        farm = TestFarm.start();
        farm.enter();
        login = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
        main = Robolectric.buildActivity(MainActivity.class, farm.mainIntent).setup().get();
        // Runs queued looper work so the activity's start-up is done before the installed package
        // info is changed.
        TestFarm.idle();
        // the installed app is signed with this key
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).signatures =
                new Signature[] { new Signature("0a0b0c") };
    }

    @After
    public void tearDown() {
        farm.stop();
    }

    /** What LoadingActivity keeps for flag "001"; then the user presses back and sees the offer. */
    private AlertDialog pressBack() {
        // Written right before the key press because the back handler reads them then; the "9.9"
        // reappears in the asserted title. Rewriting "2" on each call also lets a second press
        // show the offer again.
        login.edit().putString("versionMsg", "2").putString("getVersionNum", "9.9").commit();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Only the most recently created dialog is returned, so the title check makes sure it is
        // the offer and not an earlier dialog.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新至9.9", shadowOf(offer).getTitle().toString());
        return offer;
    }

    /** The device's package parser reads the downloaded file as signed with this key. */
    private void downloadedApkSignedWith(String key) {
        PackageInfo archive = new PackageInfo();
        archive.packageName = main.getPackageName();
        archive.signatures = new Signature[] { new Signature(key) };
        // Registers this PackageInfo for the file's path, so parsing the archive there yields the
        // given key rather than the real contents.
        shadowOf(main.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
    }

    @Test
    public void updateDownloadsAndInstalls() throws Exception {
        downloadedApkSignedWith("0a0b0c");
        pressBack().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = TestFarm.await(main, 15000);
        assertNotNull("installer started", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        // The download must match target/app-resources.apk byte for byte, not merely exist.
        assertArrayEquals(Files.readAllBytes(Paths.get("target/app-resources.apk")), Files.readAllBytes(apk.toPath()));
        assertEquals("100", login.getString("versionMsg", null));
    }

    @Test
    public void foreignSignatureIsNotInstalledAndCancelExits() throws Exception {
        downloadedApkSignedWith("0d0e0f");
        pressBack().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With no installer intent to wait for, the switch of versionMsg to "100" marks the end of
        // the download handling. The idle then flushes queued UI work before the checks.
        TestFarm.waitFor(() -> "100".equals(login.getString("versionMsg", null)), 15000);
        TestFarm.idle();
        assertNull("no installer", shadowOf(main).getNextStartedActivity());
        assertFalse("download deleted", apk.exists());
        assertFalse(main.isFinishing());
        // The activity survived the rejected install, so a second offer is shown, and its negative
        // button is what finishes it.
        pressBack().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(main.isFinishing());
    }
}
