/*
 * Drives the app end to end against a local CloudServer in Robolectric tests. start() creates the
 * server with seed data and a temporary data directory and points the app at it through a system
 * property. enter() goes through login() and FarmSelectActivity, accepts the download dialog and
 * waits for MainActivity. stop() waits for pending uploads and then undoes start(). Every wait
 * goes through waitFor, which alternates running the main looper with real sleeps so that HTTP
 * threads and the server can make progress. The static helpers (await, tap, reachable,
 * serverDelta) are for tests working on screens after enter().
 */
package com.dradevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradevo.activity.FarmSelectActivity;
import com.dradevo.activity.LoginActivity;
import com.dradevo.external.MyRequestCallBack;
import com.dradevo.manager.CloudApi;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.REQUESTModel;
import com.lidroid.xutils.exception.HttpException;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import cloudserver.CloudServer;

/**
 * Test fixture: the cloud server replacement on a free port with the seed data, and the seed user
 * logged in on the seed farm through the app's own screens (LoginActivity, FarmSelectActivity with
 * the farm database download and the first sync), so PowerDB, the "login" prefs and the farm
 * database are as on a phone. Use from a Robolectric test:
 *   farm = TestFarm.start(); farm.enter(); ... farm.stop();
 */
public class TestFarm {
    /**
     * Seed user's credentials and ids; they must match the records in seed.json.
     */
    public static final String ACCOUNT = "13800000001";
    public static final String PASSWORD = "123456";
    public static final String USER_ID = "U0000000000000000000000000000001";
    public static final String FARM_ID = "F0000000000000000000000000000001";

    public final CloudServer server;
    /** The intent FarmSelectActivity started for the main screen (after enter()). */
    public Intent mainIntent;

    private TestFarm(CloudServer server) {
        this.server = server;
    }

    /** Starts the server on a free port and points the app at it. */
    public static TestFarm start() throws Exception {
        File data = Files.createTempDirectory("cloudserver").toFile();
        // Port 0 lets the server take a free port; getBaseUrl then reports the one it got.
        CloudServer server = new CloudServer(0, new File("stubs/cloudserver/seed.json"), data);
        // Read by the app as its server address; stop() clears it so the next test starts clean.
        System.setProperty("dradevo.baseUrl", server.getBaseUrl());
        return new TestFarm(server);
    }

    /** Logs in as the seed user and enters the seed farm as a user does; returns the main screen's intent. */
    public Intent enter() throws Exception {
        return enter(ACCOUNT, PASSWORD);
    }

    /** enter() as another seed user. */
    public Intent enter(String account, String password) throws Exception {
        Intent farmSelect = login(account, password);
        // A null intent means login was refused or timed out; the message shows which screen
        // opened instead.
        if (farmSelect == null || !FarmSelectActivity.class.getName().equals(farmSelect.getComponent().getClassName())) {
            throw new AssertionError("login did not open FarmSelectActivity: " + farmSelect);
        }
        // Built from the intent login started, so it carries whatever extras LoginActivity put
        // there.
        final Activity select = Robolectric.buildActivity(FarmSelectActivity.class, farmSelect).setup().get();
        idle();
        // no farm database yet: the user confirms the download
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Only pressed when a dialog is showing; with the farm database already present no
        // confirmation appears.
        if (confirm != null && confirm.isShowing()) {
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Sixty seconds leaves room for the database download and the first sync.
        mainIntent = await(select, 60000);
        if (mainIntent == null || !MainActivity.class.getName().equals(mainIntent.getComponent().getClassName())) {
            throw new AssertionError("FarmSelectActivity did not open MainActivity: " + mainIntent);
        }
        return mainIntent;
    }

    /** Types the account and password on LoginActivity, presses login; returns the screen it opened (null: refused). */
    public static Intent login(String account, String password) throws Exception {
        final Activity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        ((TextView) login.findViewById(R.id.username)).setText(account);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        // Kept so that a dialog left from an earlier screen is not taken for this login's refusal.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        login.findViewById(R.id.login_imbtn).performClick();
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(login).getNextStartedActivity();
                AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
                // && binds tighter than ||, so this is done when a screen started or when a new
                // dialog is showing.
                return next[0] != null || refusal != before && refusal.isShowing();
            }
        }, 15000);
        // Null when the server refused or nothing happened within 15 s.
        return next[0];
    }

    public void stop() {
        try { // uploads in flight get their answers first, so none lands, cut short, in the next test
            // Requests whose SyncFlg is "1" are still waiting for their answer; the result of
            // waitFor is not checked, so after 15 s the server stops anyway.
            waitFor(() -> PowerDao.findAllOf(REQUESTModel.class).stream().noneMatch(r -> "1".equals(r.getSyncFlg())), 15000);
        } catch (Exception e) {
            // Exceptions thrown by the condition become an AssertionError so stop() needs no
            // throws clause.
            throw new AssertionError(e);
        }
        server.stop();
        System.clearProperty("dradevo.baseUrl");
    }

    /** Runs the main looper until the activity starts another screen (or the time is up). */
    public static Intent await(final Activity activity, long millis) throws Exception {
        // A one-element array lets the anonymous Callable hand back the intent it saw.
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        }, millis);
        return next[0];
    }

    /** What the server's delta download holds for the farm now, as the app asks for it ("failed: ..." when refused). */
    public static String serverDelta() throws Exception {
        final String[] answer = new String[1];
        // Exactly one of the callbacks below sets the answer, so a non-null value marks the end of
        // the call.
        CloudApi.checkAppVersion("", new MyRequestCallBack<String>() {
            public void onStart() {
            }

            public void onLoading(long total, long current, boolean isUploading) {
            }

            public void onSuccess(String result) {
                answer[0] = result;
            }

            public void onFailure(HttpException error, String msg) {
                answer[0] = "failed: " + msg;
            }
        });
        // Failure also fills the answer, so only a call that never comes back trips this.
        if (!waitFor(() -> answer[0] != null, 30000)) {
            throw new AssertionError("the server's download did not arrive within 30 s");
        }
        return answer[0];
    }

    /** Runs the main looper (and lets the app's threads and the server work) until the condition holds. */
    public static boolean waitFor(Callable<Boolean> done, long millis) throws Exception {
        // With millis zero or less the loop never runs and false comes back without checking the
        // condition.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            idle();
            if (done.call()) {
                return true;
            }
            // A real sleep, so threads off the main looper and the server get time to answer.
            Thread.sleep(50);
        }
        return false;
    }

    public static void idle() {
        // Runs only what is due now on the main looper; posts delayed into the future stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the view onto the 320×470 screen as a finger would: true when it then shows there with height. */
    public static boolean reachable(View v) {
        idle();
        // The immediate flag makes parent scroll views jump rather than animate, so the check
        // below sees the final position.
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        // Zero height means the view was never laid out, so a visible rectangle alone would not
        // prove it can be reached.
        return v.getHeight() > 0 && v.getGlobalVisibleRect(new android.graphics.Rect());
    }

    /** Taps what the screen shows with this text as a finger would: the text itself when it listens, else the view around it that does. */
    public static void tap(View root, String text) {
        idle();
        View v = shown(root, text);
        if (v == null) {
            throw new AssertionError("the screen shows no " + text);
        }
        // Climbs until a view has a click listener; the loop stops at the root, whose parent is
        // not a View.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        // performClick returns false when no listener handled the tap.
        if (!v.performClick()) {
            throw new AssertionError("nothing around " + text + " takes a tap");
        }
        idle();
    }

    private static View shown(View root, String text) {
        // The text must match exactly and the view must be shown with height, so hidden or
        // collapsed copies are skipped.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown() && root.getHeight() > 0) {
            return root;
        }
        // Depth first in child order; the first match wins when several views show the same text.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
