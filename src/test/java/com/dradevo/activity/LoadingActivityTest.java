/*
 * Starts the app the way the launcher does and checks that, with no session stored, the splash
 * screen ends on LoginActivity. The activity class comes from the package's launch intent, so the
 * test also checks that LoadingActivity is the one registered as launcher.
 */
package com.dradevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    /** The launcher's splash checks the version, waits and sends a new user to the login screen. */
    @Test
    @SuppressWarnings("unchecked")
    public void launcherGoesToLoginForNewUser() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertNotNull(launch);
        Activity splash = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
        assertEquals(LoadingActivity.class, splash.getClass());
        Intent next = null;
        // Each round sleeps 200 ms of real time for the version check thread, then moves the main
        // looper clock on by 500 ms so the splash's delayed step can fire; it gives up after 15 s.
        for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash started no screen", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
