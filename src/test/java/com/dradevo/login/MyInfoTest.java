package com.dradevo.login;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradevo.TestFarm;
import com.dradevo.activity.TransitActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A9: my profile, opened from the 我 tab as TransitActivity tag 1029. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {
    private final Context app = RuntimeEnvironment.getApplication();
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
    public void profileShowsTheUser() throws Exception {
        Intent start = new Intent(app, TransitActivity.class).putExtra("tag", "1029").putExtra("red", false);
        Activity transit = Robolectric.buildActivity(TransitActivity.class, start).setup().get();
        TestFarm.idle();
        assertTrue(shows(transit.getWindow().getDecorView(), "张场长"));
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
