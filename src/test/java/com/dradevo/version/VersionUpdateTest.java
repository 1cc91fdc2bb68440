package com.dradevo.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.CommonQuestionActivity;
import com.dradevo.activity.VersionUpdateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        final String before = version.getText().toString();
        TestFarm.waitFor(() -> !version.getText().toString().equals(before), 15000);
        System.out.println("version_tv: " + version.getText());
        assertTrue(version.getText().toString(), version.getText().toString().contains("版本"));

        // the rows a user taps carry their labels
        int[] rows = {R.id.rl_checkversion, R.id.rl_function, R.id.rl_problem, R.id.tv_copyright, R.id.question_result_tv};
        String[] labels = {"检查更新", "功能说明", "常见问题", "官方网站", "问答"};
        for (int i = 0; i < rows.length; i++) {
            assertTrue(labels[i], shows(activity.findViewById(rows[i]), labels[i]));
        }
        activity.findViewById(R.id.rl_problem).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonQuestionActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("03", help.getStringExtra("comFrom"));
        CommonQuestionActivity page = Robolectric.buildActivity(CommonQuestionActivity.class, help).setup().get();
        TestFarm.idle();
        assertFalse(page.isFinishing());
        // the help page is a full address on the server, which serves it
        String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(farm.server.getBaseUrl() + "appH5/faq.html", url);
        new java.net.URL(url).openStream().close();
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
