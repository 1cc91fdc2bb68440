/*
 * Tests LoginActivity against a CloudServer started for each test. typeAndClick fills the form and
 * presses the login image. waitFor then idles the main looper until an intent or a dialog appears,
 * because the HTTP answer comes on another thread. find and texts walk the view tree to reach the
 * farm list and the dialog's words.
 */
package com.dradevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevo.R;
import com.dradevo.TestFarm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Login against the cloud server replacement started by the test. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private TestFarm farm;

    /**
     * A fresh server per test, so one test's login does not change what the next one sees.
     */
    @Before
    public void startServer() throws Exception {
        farm = TestFarm.start();
    }

    @After
    public void stopServer() {
        farm.stop();
    }

    @Test
    public void loginOpensFarmSelectWithTheStoredFarms() throws Exception {
        final LoginActivity login = typeAndClick("13800000001", "123456");
        // getNextStartedActivity returns null until login finishes, which keeps waitFor polling.
        Intent next = waitFor(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(FarmSelectActivity.class.getName(), next.getComponent().getClassName());

        FarmSelectActivity farms = Robolectric.buildActivity(FarmSelectActivity.class, next).setup().get();
        ListView list = find(farms.getWindow().getDecorView(), ListView.class);
        ListAdapter adapter = list.getAdapter();
        // The seed data gives this user exactly one farm.
        assertEquals(1, adapter.getCount());
        // Row views are created straight from the adapter, so the farm name is checked without any
        // scrolling.
        assertTrue(texts(adapter.getView(0, null, list)).contains("示范奶牛牧场"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        typeAndClick("13800000001", "000000");
        // the loading dialog comes first; wait for the one that shows the server's message
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Returning null for any other dialog keeps waitFor polling past the loading dialog.
            return dialog != null && texts(dialog.getWindow().getDecorView()).contains("账号或密码错误") ? dialog : null;
        });
    }

    private static LoginActivity typeAndClick(String account, String password) {
        // No intent is passed; LoginActivity must cope with an empty one.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.username)).setText(account);
        ((TextView) activity.findViewById(R.id.password)).setText(password);
        // the button a user taps shows its word 登录 (the image the layout gives it)
        ImageView button = activity.findViewById(R.id.login_imbtn);
        // A zero height would mean the button is hidden by the layout even though it takes clicks.
        assertTrue(button.isShown() && button.getHeight() > 0);
        assertEquals(R.drawable.login_word, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        return activity;
    }

    /** Runs the main looper until the call gives a value (the HTTP answer arrives on another thread). */
    private static <T> T waitFor(Callable<T> call) throws Exception {
        // 200 rounds of a 50 ms sleep give roughly ten seconds, plus the time spent idling.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = call.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing arrived within 10 s");
    }

    private static <V extends View> V find(View root, Class<V> type) {
        // Depth first; the first view of the type wins, so a second ListView would go unseen.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // Texts come in tree order, parents before children.
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }
}
