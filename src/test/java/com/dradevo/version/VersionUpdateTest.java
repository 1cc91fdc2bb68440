/*
 * Exercises VersionUpdateActivity against a TestFarm that is started and entered before each test
 * and stopped after it. One test waits until the version label changes from its initial text,
 * checks that each tappable row shows its label, and follows the 常见问题 row into
 * CommonQuestionActivity, whose WebView URL must be served by the farm's server. The other test
 * lowers the installed versionName below the server's 1.0 and follows the manual check through its
 * dialog to the downloaded Update.apk in the app's own files directory. The recursive shows helper
 * finds a visible TextView with the given text anywhere inside a view.
 */
package com.dradevo.version;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.CommonQuestionActivity;
import com.dradevo.activity.VersionUpdateActivity;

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

/** The about screen checks the version against the server; its 常见问题 link opens the help page. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {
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
    public void checksVersionAndOpensHelp() throws Exception {
        final VersionUpdateActivity activity = Robolectric.buildActivity(VersionUpdateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VersionUpdateActivity.class)).setup().get();
        final TextView version = activity.findViewById(R.id.version_tv);
        // The text captured right after setup is the baseline; any later change counts as the
        // server's answer having arrived.
        final String before = version.getText().toString();
        TestFarm.waitFor(() -> !version.getText().toString().equals(before), 15000);
        // Printed only as diagnostic output; nothing depends on it.
        System.out.println("version_tv: " + version.getText());
        assertTrue(version.getText().toString(), version.getText().toString().contains("版本"));

        // the rows a user taps carry their labels
        int[] rows = {R.id.rl_checkversion, R.id.rl_function, R.id.rl_problem, R.id.tv_copyright, R.id.question_result_tv};
        // Paired with rows by index, so both arrays must keep the same length and order.
        String[] labels = {"检查更新", "功能说明", "常见问题", "官方网站", "问答"};
        for (int i = 0; i < rows.length; i++) {
            // The label may sit on a child of the row, which is why shows searches the whole
            // subtree.
            assertTrue(labels[i], shows(activity.findViewById(rows[i]), labels[i]));
        }
        activity.findViewById(R.id.rl_problem).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonQuestionActivity.class.getName(), help.getComponent().getClassName());
        // The help page is opened with comFrom "03", which the test pins down.
        assertEquals("03", help.getStringExtra("comFrom"));
        CommonQuestionActivity page = Robolectric.buildActivity(CommonQuestionActivity.class, help).setup().get();
        TestFarm.idle();
        assertFalse(page.isFinishing());
        // the help page is a full address on the server, which serves it
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // Built by plain concatenation, so the base URL must end with a slash for the path to join
        // correctly.
        assertEquals(farm.server.getBaseUrl() + "appH5/faq.html", url);
        // Opening the stream throws if the server cannot be reached or does not serve the page,
        // which fails the test.
        new java.net.URL(url).openStream().close();
    }

    @Test
    public void manualCheckDownloadsTheUpdateIntoTheAppsOwnFiles() throws Exception {
        // the installed app is older than the server's 1.0
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9";
        VersionUpdateActivity activity = Robolectric.buildActivity(VersionUpdateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VersionUpdateActivity.class)).setup().get();
        activity.findViewById(R.id.rl_checkversion).performClick();
        // Same polling as at launch: the check's dialog appears only after the server replies.
        TestFarm.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 15000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = TestFarm.await(activity, 15000);
        File apk = new File(activity.getFilesDir(), "Update.apk");
        // The data path must be the app's own files directory, not external storage.
        assertEquals(apk.getPath(), install.getData().getPath());
        assertArrayEquals(Files.readAllBytes(Paths.get("target/app-resources.apk")), Files.readAllBytes(apk.toPath()));
    }

    /**
     * Searches depth first and stops at the first match; only a TextView that is shown and whose
     * text equals the given string exactly counts, and a leaf view with no match gives false.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        // The instanceof test in the loop condition makes a view with no children end the loop at
        // once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
