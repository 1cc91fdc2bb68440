/*
 * Pushes one alerting message in setUp() and then drives its reminder through Robolectric's shadow
 * AlarmManager. ring() fires the next scheduled alarm and idles so that its receiver posts the
 * notification. One test checks the repeat interval and the content of notification 16. The other
 * counts firings until the alarm is cancelled, then checks that a message-list refresh broadcast
 * removes the notification.
 */
package com.dradevo.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dradevo.TestFarm;
import com.dradevo.activity.MessageCenterActivity;
import com.dradevo.reciver.BackTapReceiver;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** An incoming alert message arms the 10-minute reminder, which posts notification 16. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private TestFarm farm;
    private Application app;
    /**
     * Shadow of the system AlarmManager; lets tests read scheduled alarms and fire them at once.
     */
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        farm = TestFarm.start();
        farm.enter();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // msgContent is empty; the notification text the test expects is the title.
        String json = "{\"data\":{\"farmId\":\"" + TestFarm.FARM_ID + "\",\"userId\":\"" + TestFarm.USER_ID
                + "\",\"msgId\":\"M0200\",\"readFlag\":0,\"alertFlg\":1,\"delFlg\":0,\"msgTitle\":\"产犊提醒\",\"msgContent\":\"\","
                + "\"createTime\":" + System.currentTimeMillis() + ",\"endTime\":0}}";
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                .putExtra("custom_content", json));
        TestFarm.idle();
    }

    @After
    public void tearDown() {
        farm.stop();
    }

    /** The alarm goes off and the receiver posts the notification. */
    private void ring() {
        // Precondition: an alarm must still be scheduled, since peekNextScheduledAlarm() returns
        // null once none remains.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        TestFarm.idle();
    }

    @Test
    public void pushedAlertIsNotified() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull("reminder armed", alarm);
        // 600 * 1000 = 600 000 ms, the ten-minute repeat interval.
        assertEquals(600 * 1000, alarm.getIntervalMs());
        ring();
        Notification shown = shadowOf(notifications).getNotification(16);
        assertNotNull("notification posted", shown);
        assertEquals("产犊提醒", shadowOf(shown).getContentText());
        assertEquals(MessageCenterActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void reminderStopsAfterTwoRepeatsAndListRefreshClears() throws Exception {
        // Three firings in all: the first one plus two repeats. After the first two, the alarm is
        // still scheduled.
        ring();
        ring();
        assertNotNull(alarms.peekNextScheduledAlarm());
        ring(); // the second repeat cancels the alarm
        assertNull(alarms.peekNextScheduledAlarm());
        assertNotNull(shadowOf(notifications).getNotification(16));
        // The refresh broadcast is what clears notification 16; firing the alarm alone leaves it
        // posted.
        app.sendBroadcast(new Intent(BackTapReceiver.messageListRefreshAction));
        TestFarm.idle();
        assertNull(shadowOf(notifications).getNotification(16));
    }
}
