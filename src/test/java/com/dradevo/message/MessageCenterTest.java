/*
 * Tests the message center against a TestFarm that each test starts and enters. open builds
 * MessageCenterActivity, idles, and unwraps the list's HeaderViewListAdapter to reach the
 * MessageCenterAdapter. tap finds a message by title in that adapter and clicks its list position.
 * The checks cover the listed seed messages, the page a tap opens and the read state it leaves on
 * the device and on the server, paging through 查看更多, and a message with no page.
 */
package com.dradevo.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.widget.HeaderViewListAdapter;

import com.dradevo.TestFarm;
import com.dradevo.adapter.MessageCenterAdapter;
import com.dradevo.activity.MessageCenterActivity;
import com.dradevo.activity.ShowH5Activity;
import com.dradevo.manager.FarmDbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message center lists the seed user's messages from the farm database; a tap opens the message's page. */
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

    /**
     * These three are set by open, so every test calls open before tap.
     */
    private MessageCenterActivity activity;
    private android.widget.ListView list;
    private MessageCenterAdapter adapter;

    private void open() {
        activity = Robolectric.buildActivity(MessageCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class)).setup().get();
        TestFarm.idle();
        list = activity.findViewById(com.dradevo.R.id.lv_message);
        // The list has a header, so its adapter is a HeaderViewListAdapter and the messages live
        // in the adapter it wraps.
        adapter = (MessageCenterAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** Taps the listed message with this title (the list's header takes position 0). */
    private Intent tap(String title) {
        for (int i = 0; i < adapter.getMessages().size(); i++) {
            if (title.equals(adapter.getMessages().get(i).msgTitle.get())) {
                // Adapter index i sits at list position i + 1; for example, the third message, at
                // index 2, is clicked at position 3. Every match is clicked, not only the first.
                list.performItemClick(null, i + 1, i + 1);
            }
        }
        TestFarm.idle();
        // Null when the tapped message starts no screen.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsTheSeedMessage() throws Exception {
        open();
        assertEquals(2, adapter.getMessages().size()); // the welcome message and the banner's
        java.util.Set<String> titles = new java.util.HashSet<String>();
        for (int i = 0; i < 2; i++) titles.add(adapter.getMessages().get(i).msgTitle.get());
        assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("欢迎使用", "春季配种")), titles);
        assertFalse("暂无消息 hides above a full list", activity.findViewById(com.dradevo.R.id.no_record).isShown());
    }

    @Test
    public void tapOpensTheMessagesPageAndMarksItRead() throws Exception {
        open();
        Intent page = tap("春季配种");
        assertEquals(ShowH5Activity.class.getName(), page.getComponent().getClassName());
        // The page URL is the server's base URL followed by the message's relative path.
        assertEquals(farm.server.getBaseUrl() + "appH5/spring.html", page.getStringExtra("comFrom"));
        assertEquals(3, android.database.DatabaseUtils.longForQuery(FarmDbManager.getDbUtils().getDatabase(),
                "SELECT READ_FLAG FROM USER_MESSAGE WHERE MSG_ID = 'M0004'", null)); // read (1) and opened (2)
        // Polls the server delta for up to 20000 ms; the trailing comma keeps a longer flag such
        // as 20 from matching.
        assertTrue("server keeps the read state", TestFarm.waitFor(
                () -> TestFarm.serverDelta().contains("\"msgId\":\"M0004\",\"readFlag\":2,"), 20000));
    }

    @Test
    public void tapOnAMessageOfTheNextPageOpensItsPage() throws Exception {
        android.database.sqlite.SQLiteDatabase db = FarmDbManager.getDbUtils().getDatabase();
        for (int i = 1; i <= 20; i++) { // 20 newer notices push the seed messages onto the second page
            // Each copy takes M0001's row with id N followed by i, flag 1, title 通知 followed by i,
            // an empty URL and a CREATE_TIME raised by i.
            db.execSQL("INSERT INTO USER_MESSAGE (FARM_ID, USER_ID, MSG_ID, READ_FLAG, READ_TIME, MSG_TITLE, MSG_CONTENT,"
                    + " MSG_TYPE, SHOW_TYPE, CREATE_TIME, DEL_FLG, MSG_URL) SELECT FARM_ID, USER_ID, 'N" + i + "', 1, READ_TIME,"
                    + " '通知" + i + "', MSG_CONTENT, MSG_TYPE, SHOW_TYPE, CREATE_TIME + " + i + ", DEL_FLG, ''"
                    + " FROM USER_MESSAGE WHERE MSG_ID = 'M0001'");
        }
        try {
            open();
            // The first page holds 20 rows, so only the copies show; after loading more there are
            // 22, which adds the two seed messages.
            assertEquals(20, adapter.getMessages().size());
            list.setSelection(list.getCount() - 2); // scrolled down to the last row, above 查看更多
            TestFarm.tap(list, "查看更多");
            assertEquals(22, adapter.getMessages().size());
            Intent page = tap("春季配种");
            assertEquals(farm.server.getBaseUrl() + "appH5/spring.html", page.getStringExtra("comFrom"));
        } finally { // the farm database outlives the test
            db.execSQL("DELETE FROM USER_MESSAGE WHERE MSG_ID LIKE 'N%'");
        }
    }

    @Test
    public void tapOnAMessageWithoutPageOpensNothing() throws Exception {
        open();
        assertNull(tap("欢迎使用"));
    }
}
