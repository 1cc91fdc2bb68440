/*
 * Covers the two ends of push handling. One test registers for pushes, reads the token the push
 * library saved, and waits until the app stores the same token under the farm- and user-keyed
 * preferences. The other broadcasts an alerting message and opens MessageCenterActivity to check
 * that the message was saved and listed first.
 */
package com.dradevo.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dradevo.R;
import com.dradevo.TestFarm;
import com.dradevo.activity.MessageCenterActivity;
import com.dradevo.adapter.MessageCenterAdapter;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push token is sent to the server and kept; an incoming alert message is saved and listed. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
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
    public void registrationStoresTheToken() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        XGPushManager.registerPush(app);
        // The token is read once, right after registerPush(), so it must already be saved under
        // "token" in the xg_push preferences by then.
        final String token = app.getSharedPreferences("xg_push", 0).getString("token", null);
        // The preference file name joins FARM_ID with xgPushRegisterResult and the key joins
        // xgToken with USER_ID, so the stored token is per farm and per user.
        boolean stored = TestFarm.waitFor(() -> token.equals(app.getSharedPreferences(
                TestFarm.FARM_ID + "xgPushRegisterResult", 0).getString("xgToken" + TestFarm.USER_ID, null)), 15000);
        assertTrue("token stored after the server accepted it", stored);
    }

    @Test
    public void incomingAlertIsSavedAndListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String json = "{\"data\":{\"farmId\":\"" + TestFarm.FARM_ID + "\",\"userId\":\"" + TestFarm.USER_ID
                + "\",\"msgId\":\"M0100\",\"readFlag\":0,\"alertFlg\":1,\"delFlg\":0,\"msgTitle\":\"推送\",\"msgContent\":\"新消息\","
                + "\"createTime\":" + System.currentTimeMillis() + ",\"endTime\":0}}";
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                .putExtra("custom_content", json));
        TestFarm.idle();
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class,
                new Intent(app, MessageCenterActivity.class)).setup().get();
        TestFarm.idle();
        ListView list = activity.findViewById(R.id.lv_message);
        // The list has header views, so its adapter is a HeaderViewListAdapter; unwrapping it
        // reaches MessageCenterAdapter.
        MessageCenterAdapter adapter = (MessageCenterAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The seeded farm already has two messages; the pushed one is the newest and so sits at
        // index 0.
        assertEquals(3, adapter.getMessages().size()); // with the seed's two
        assertEquals("推送", adapter.getMessages().get(0).msgTitle.get());
    }
}
