package com.dradevo.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import android.widget.HeaderViewListAdapter;

import com.dradevo.TestFarm;
import com.dradevo.adapter.MessageCenterAdapter;
import com.dradevo.activity.MessageCenterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MS5: the message center lists the seed user's messages from the farm database. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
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
    public void listsTheSeedMessage() throws Exception {
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class)).setup().get();
        TestFarm.idle();
        android.widget.ListView list = activity.findViewById(com.dradevo.R.id.lv_message);
        MessageCenterAdapter adapter = (MessageCenterAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(2, adapter.getMessages().size()); // the welcome message and the banner's
        java.util.Set<String> titles = new java.util.HashSet<String>();
        for (int i = 0; i < 2; i++) titles.add(adapter.getMessages().get(i).msgTitle.get());
        assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("欢迎使用", "春季配种")), titles);
    }
}
