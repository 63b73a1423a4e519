/*
 * Robolectric tests of the notification alarm receiver and of GateKeeper's unlocking. A broadcast
 * is sent to the receiver and the main looper is idled so that it is delivered, and the posted
 * notifications are read through the NotificationManager shadow. The first test checks that the
 * alarm posts one notification whose tap opens LaunchActivity, and that a later alarm posts
 * nothing. The second test takes GateKeeper from the app's object graph and feeds it beacon zones
 * loaded from the bundled config. It checks the alarm set about three hours after the first
 * discovery, the unlocks seen by a fresh GateKeeper, and the visited text posted when that alarm
 * fires.
 */
package com.elsario.rollsroyce.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elsario.rollsroyce.LaunchActivity;
import com.elsario.rollsroyce.RRApp;
import com.elsario.rollsroyce.data.asset.RRAssetManager;
import com.elsario.rollsroyce.data.beacons.BeaconController;
import com.elsario.rollsroyce.data.model.beacons.BeaconZone;
import com.elsario.rollsroyce.data.prefs.GateKeeper;
import com.rolls_roycemotorcars.insiderolls_roycelondon2014.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * JUnit builds a new instance for each test, so these fields always refer to that test's
     * application.
     */
    private final ShadowNotificationManager notifications = shadowOf(nm);

    private void alarm() {
        app.sendBroadcast(new Intent(app, NotificationUtils.AlarmReceiver.class));
        // The broadcast is queued on the main looper; idle() delivers it to the receiver before
        // the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(Notification n) {
        // If the notification has no text, toString() throws and the test fails.
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void alarmShowsNotificationOnceAndItsTapOpensLaunchActivity() {
        alarm();
        assertEquals(1, notifications.size());
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals(app.getString(R.string.notification_text), text(n));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LaunchActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("notification_intent", false));

        // Once the list is cleared, a count of 0 after the second alarm shows that the receiver
        // posts only once, not merely that nothing was added to an existing notification.
        nm.cancelAll();
        alarm();
        assertEquals(0, notifications.size());
    }

    @Test
    public void firstDiscoveryUnlocksForGoodAndSchedulesTheVisitedNotification() throws Exception {
        RRApp rrApp = RRApp.get(app);
        GateKeeper gateKeeper = rrApp.getObjectGraph().get(GateKeeper.class);
        // The test uses zones 1 and 2, so the bundled config must list at least three zones.
        List<BeaconZone> zones = new BeaconController(new RRAssetManager(app)).getBeaconConfig().getBeaconZones();
        BeaconZone zone = zones.get(1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Preconditions: nothing is unlocked and no alarm is pending before the first discovery.
        assertFalse(gateKeeper.hasUnlockedApp());
        assertFalse(gateKeeper.hasUnlockedSubSection(zone.getSection(), zone.getSubSection()));
        assertNull(alarms.peekNextScheduledAlarm());

        // before is taken ahead of the call, so the delay is at least 3 h; the extra 60 s allows
        // for the time the call itself takes.
        long before = System.currentTimeMillis();
        gateKeeper.discoveredBeaconZone(zone);
        // getNextScheduledAlarm removes the alarm from the shadow's queue, so the peek below sees
        // only alarms set afterwards.
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.type);
        long delay = scheduled.triggerAtTime - before;
        assertTrue(delay >= 3 * AlarmManager.INTERVAL_HOUR && delay < 3 * AlarmManager.INTERVAL_HOUR + 60000);

        gateKeeper.discoveredBeaconZone(zones.get(2));
        // A second discovery schedules no new alarm.
        assertNull(alarms.peekNextScheduledAlarm());

        // This instance is built straight from the app rather than taken from the graph, so its
        // answers come from what the first GateKeeper stored.
        GateKeeper reopened = new GateKeeper(app);
        assertTrue(reopened.hasUnlockedApp());
        for (BeaconZone z : zones) {
            // Exactly the two discovered zones' subsections are unlocked, and every other zone's
            // subsection is still locked.
            assertEquals(z == zone || z == zones.get(2), reopened.hasUnlockedSubSection(z.getSection(), z.getSubSection()));
        }

        // Firing the PendingIntent by hand stands in for the alarm, and idling delivers its
        // broadcast.
        scheduled.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, notifications.size());
        assertEquals(app.getString(R.string.notification_text_visited), text(notifications.getAllNotifications().get(0)));
    }
}
