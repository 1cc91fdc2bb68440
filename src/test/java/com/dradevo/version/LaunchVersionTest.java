/*
 * Launches LoadingActivity against a CloudServer seeded from an edited copy of
 * stubs/cloudserver/seed.json, so that the served version is 9.9 with a chosen update flag and APK
 * path. serve sets the dradevo.baseUrl system property to the server's address, and each test
 * calls it before launch, so the activity is built with that address in place. tearDown stops the
 * server and clears the property so later tests do not reach a stopped server. The tests then
 * follow either the optional flag, which only stores a preference, or the forced flag's dialog
 * through download, cancel or failure.
 */
package com.dradevo.version;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.dradevo.TestFarm;
import com.dradevo.activity.LoadingActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import cloudserver.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launch screen checks the version; "001" keeps versionMsg=2 for the offer at exit, "010" forces the update. */
@RunWith(RobolectricTestRunner.class)
public class LaunchVersionTest {
    private CloudServer server;

    /** The server offers version 9.9 (the app is 1.0) with this update flag and APK. */
    private void serve(String flag, String apkPath) throws Exception {
        // Both replaces match exact text in seed.json; if that file's spacing or values change,
        // the replace silently does nothing and the server keeps offering "1.0" with "001". For
        // example, serve("010", "target/no-such.apk") yields version 9.9, flag "010" and an APK
        // path that does not exist.
        String seed = new String(Files.readAllBytes(Paths.get("stubs/cloudserver/seed.json")), "UTF-8")
                .replace("\"version\": \"1.0\", \"major_update_flag\": \"001\"", "\"version\": \"9.9\", \"major_update_flag\": \"" + flag + "\"")
                .replace("target/app-resources.apk", apkPath);
        File seedFile = File.createTempFile("seed", ".json");
        Files.write(seedFile.toPath(), seed.getBytes("UTF-8"));
        // A fresh temporary directory is handed to each server, and the base URL is read back from
        // the running server rather than built from the 0 passed in.
        server = new CloudServer(0, seedFile, Files.createTempDirectory("cloudserver").toFile());
        System.setProperty("dradevo.baseUrl", server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("dradevo.baseUrl");
    }

    private LoadingActivity launch() {
        return Robolectric.buildActivity(LoadingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class)).setup().get();
    }

    /** The forced-update dialog, once the splash's 3 s are over. */
    private AlertDialog forcedUpdateDialog() throws Exception {
        // Polls for up to 15000 ms so the splash delay has passed before a showing dialog is
        // expected.
        TestFarm.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 15000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("update dialog shown", dialog);
        assertEquals("重大版本更新9.9", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void optionalUpdateFlagIsKept() throws Exception {
        serve("001", "target/app-resources.apk");
        LoadingActivity loading = launch();
        // A non-null result means the launch moved on to another activity instead of stopping at
        // an update dialog.
        assertNotNull("launch went on", TestFarm.await(loading, 15000));
        assertEquals("2", RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
                .getString("versionMsg", null));
    }

    @Test
    public void forcedUpdateDownloadsAndInstalls() throws Exception {
        serve("010", "target/app-resources.apk");
        LoadingActivity loading = launch();
        forcedUpdateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = TestFarm.await(loading, 15000);
        assertNotNull("installer started", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(loading.getFilesDir(), "Update.apk");
        assertEquals(apk.getPath(), install.getData().getPath());
        assertArrayEquals(Files.readAllBytes(Paths.get("target/app-resources.apk")), Files.readAllBytes(apk.toPath()));
        // After handing the file to the installer the launch screen finishes.
        assertTrue(loading.isFinishing());
    }

    @Test
    public void forcedUpdateCancelledOrUndownloadableGoesNoFurther() throws Exception {
        // The APK path points at a missing file, so the second launch below has nothing to
        // download; the first launch only needs the dialog.
        serve("010", "target/no-such.apk");
        // cancel closes the app
        LoadingActivity loading = launch();
        forcedUpdateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(loading.isFinishing());
        // the server has no APK: the update dialog gives way to the download's, no installer, the app stays there
        loading = launch();
        AlertDialog update = forcedUpdateDialog();
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A null within the shorter 3000 ms wait means no installer was started.
        assertNull(TestFarm.await(loading, 3000));
        // The update dialog must be gone and a newer one, the download's, must be showing.
        assertTrue(!update.isShowing() && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
