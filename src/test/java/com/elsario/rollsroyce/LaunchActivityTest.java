/*
 * Drives LaunchActivity with different intents, checks which screen it forwards to, and checks
 * that each forwarded intent then starts its screen. The date_injection extra chooses between
 * PreEventActivity and SectionActivity, and the notification_intent flag leads to
 * PostEventActivity.
 */
package com.elsario.rollsroyce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elsario.rollsroyce.ui.PostEventActivity;
import com.elsario.rollsroyce.ui.SectionActivity;
import com.elsario.rollsroyce.ui.preevent.PreEventActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * Returns epoch millis for an exact GMT hour; month takes a zero-based Calendar constant such
     * as Calendar.NOVEMBER.
     */
    static long gmt(int year, int month, int day, int hour) {
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        // clear() zeroes seconds and milliseconds, which a new GregorianCalendar would otherwise
        // take from the current time.
        calendar.clear();
        calendar.set(year, month, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    /** Starts LaunchActivity with the intent and returns the intent of the screen it opened. */
    static Intent launch(Intent intent) {
        // setup() runs create, start and resume, and LaunchActivity must have finished and started
        // the next screen by then.
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        assertTrue(launch.isFinishing());
        // Pops the first intent LaunchActivity started; if it is null, the callers fail on
        // getComponent().
        return shadowOf(launch).getNextStartedActivity();
    }

    static Intent launchIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class);
    }

    @Test
    public void routesByDateAndNotification() throws Exception {
        Host.startBeaconService();
        Intent before = launch(launchIntent().putExtra("date_injection", gmt(2014, Calendar.NOVEMBER, 13, 9)));
        assertEquals(PreEventActivity.class.getName(), before.getComponent().getClassName());
        // The forwarded intent keeps the injected time, so the next screen gets the same moment.
        assertEquals(gmt(2014, Calendar.NOVEMBER, 13, 9), before.getLongExtra("date_injection", 0));

        // One hour later than the first case, which is enough to switch the route from
        // PreEventActivity to SectionActivity.
        Intent during = launch(launchIntent().putExtra("date_injection", gmt(2014, Calendar.NOVEMBER, 13, 10)));
        assertEquals(SectionActivity.class.getName(), during.getComponent().getClassName());
        Robolectric.buildActivity(SectionActivity.class, during).setup();

        Intent notification = launch(launchIntent().putExtra("notification_intent", true));
        assertEquals(PostEventActivity.class.getName(), notification.getComponent().getClassName());
        Robolectric.buildActivity(PostEventActivity.class, notification).setup();
        Robolectric.buildActivity(PreEventActivity.class, before).setup();
    }
}
