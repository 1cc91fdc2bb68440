/*
 * Drives the main screen's alert popup end to end: push() feeds a JSON message through the push
 * broadcast so the app stores it, and openMain() starts MainActivity and waits for the popup.
 * readFlag() then reads the local database and outbox() reads the queued requests to see what each
 * button changed. Every test gets a fresh farm from setUp() that tearDown() stops, so messages
 * pushed in one test never reach another. One test covers the plain OK path; the other pushes two
 * messages and checks that the newest shows first and that each details button follows what its
 * message carries.
 */
package com.dradevo.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradevo.MainActivity;
import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.MessageCenterActivity;
import com.dradevo.activity.ShowH5Activity;
import com.dradevo.manager.FarmDbManager;
import com.dradevo.manager.PowerDao;
import com.dradevo.model.REQUESTModel;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen shows the newest unread alert message in its popup; its buttons mark it read or open its page. */
@RunWith(RobolectricTestRunner.class)
public class MessagePopupTest {
    /**
     * Recreated for every test in setUp() and stopped in tearDown().
     */
    private TestFarm farm;

    @Before
    public void setUp() throws Exception {
        // start() then enter() gives each test an entered farm; push() addresses every message to
        // TestFarm.FARM_ID and TestFarm.USER_ID, the same constants the farm uses.
        farm = TestFarm.start();
        farm.enter();
    }

    @After
    public void tearDown() {
        farm.stop();
    }

    /** An alert message arrives by push; more is the rest of its JSON. */
    private static void push(String msgId, String title, long createTime, String more) {
        Application app = RuntimeEnvironment.getApplication();
        // The message is fixed as unread (readFlag 0), alerting (alertFlg 1), not deleted, with
        // endTime 0. more is spliced in before the closing braces, so it must start with a comma:
        // ",\"msgUrl\":\"appH5/week.html\"" ends the object as
        // ...\"endTime\":0,\"msgUrl\":\"appH5/week.html\"}}.
        String json = "{\"data\":{\"farmId\":\"" + TestFarm.FARM_ID + "\",\"userId\":\"" + TestFarm.USER_ID + "\",\"msgId\":\"" + msgId
                + "\",\"readFlag\":0,\"alertFlg\":1,\"delFlg\":0,\"msgType\":\"02\",\"msgTitle\":\"" + title + "\",\"msgContent\":\"请查看\","
                + "\"createTime\":" + createTime + ",\"endTime\":0" + more + "}}";
        // setPackage limits the broadcast to this app's receivers; the message JSON travels in the
        // custom_content extra.
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                .putExtra("custom_content", json));
        // Runs the receiver so the message is stored before the caller opens a screen.
        TestFarm.idle();
    }

    private MainActivity openMain() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, farm.mainIntent).setup().get();
        // The popup appears asynchronously, so this polls for up to 10 s instead of asserting at
        // once; callers still assert isPopupShown() themselves.
        TestFarm.waitFor(() -> main.isPopupShown(), 10000);
        return main;
    }

    private static long readFlag(String msgId) {
        // longForQuery returns READ_FLAG from the first matching row and throws if no row has this
        // MSG_ID, so the message must already be stored.
        return android.database.DatabaseUtils.longForQuery(FarmDbManager.getDbUtils().getDatabase(),
                "SELECT READ_FLAG FROM USER_MESSAGE WHERE MSG_ID = ?", new String[] { msgId });
    }

    private static String outbox() {
        // Joins the content of every queued request so a test can search all of them for a message
        // id; an empty queue gives "".
        StringBuilder sb = new StringBuilder();
        for (REQUESTModel r : PowerDao.findAllOf(REQUESTModel.class)) {
            sb.append(r.getContent());
        }
        return sb.toString();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void alertShowsAndOkMarksItRead() throws Exception {
        push("M0300", "停电通知", System.currentTimeMillis(), "");
        final MainActivity main = openMain();
        assertTrue("popup shown", main.isPopupShown());
        assertEquals("停电通知", text(main, R.id.msg_title));
        assertEquals("请查看", text(main, R.id.msg_content));
        main.findViewById(R.id.msg_sure).performClick();
        // The read flag is written locally at once; the id then leaving the outbox shows that the
        // queued read-state request was sent.
        assertEquals(1, readFlag("M0300"));
        assertTrue("read state sent", TestFarm.waitFor(() -> !outbox().contains("M0300"), 20000));
        assertFalse("popup closed", main.isPopupShown());
    }

    @Test
    public void detailsFollowTheServersIntentOrPage() throws Exception {
        long now = System.currentTimeMillis();
        // M0301 is one second older, so M0302 is the newest and is shown first; M0301 carries only
        // a page url.
        push("M0301", "配种周报", now - 1000, ",\"msgUrl\":\"appH5/week.html\"");
        // intent is a JSON string nested inside the JSON, hence the doubled escaping. activity
        // names the screen to open, from is handed on as an extra, and the two button texts
        // replace the popup's labels.
        push("M0302", "新消息", now, ",\"intent\":\"{\\\"activity\\\":\\\"" + MessageCenterActivity.class.getName()
                + "\\\",\\\"from\\\":\\\"popup\\\",\\\"left_btn_text\\\":\\\"稍后\\\",\\\"right_btn_text\\\":\\\"去看看\\\"}\"");
        final MainActivity main = openMain();
        // the newest: a screen named by the server, with its extras and button labels
        assertEquals("新消息", text(main, R.id.msg_title));
        assertEquals("稍后", text(main, R.id.msg_know));
        assertEquals("去看看", text(main, R.id.msg_details));
        // When the server names a screen, the single OK button is hidden and only the two labelled
        // buttons remain.
        assertEquals(View.GONE, main.findViewById(R.id.msg_sure).getVisibility());
        main.findViewById(R.id.msg_details).performClick();
        Intent screen = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("popup", screen.getStringExtra("from"));
        // Opening the server's screen leaves its message at flag 1, while following a page below
        // leaves flag 2, so the two details paths store different values.
        assertEquals(1, readFlag("M0302"));
        // then the next one: its page
        TestFarm.waitFor(() -> main.isPopupShown() && "配种周报".equals(text(main, R.id.msg_title)), 10000);
        ((Button) main.findViewById(R.id.msg_details)).performClick();
        // After the first message is handled, the older one takes the popup; its details button
        // opens ShowH5Activity with msgUrl passed in the comFrom extra.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowH5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("appH5/week.html", page.getStringExtra("comFrom"));
        assertEquals(2, readFlag("M0301"));
    }
}
