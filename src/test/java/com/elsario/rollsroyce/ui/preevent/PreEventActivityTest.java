/*
 * Robolectric tests that drive PreEventActivity through its countdown screen, opened as if the
 * local clock read 23:59:59 on a given November 2014 day. The helpers advance the main looper's
 * clock, wait for images, fake a finger drag and read the back-to-top bar's margin. The first test
 * points the app's Piwik tracker at a throwaway HTTP server on the loopback address to catch
 * analytics hits. It then walks through paging, back-to-top, the add-to-calendar intent and its
 * result, and a beacon event. The second test checks the eight-day case and the alarm left behind
 * when the screen stops.
 */
package com.elsario.rollsroyce.ui.preevent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elsario.rollsroyce.Host;
import com.elsario.rollsroyce.LaunchActivity;
import com.elsario.rollsroyce.analytics.RRAnalytics;
import com.elsario.rollsroyce.data.model.beacons.BeaconConfig;
import com.elsario.rollsroyce.data.events.ClosestBeaconChangedEvent;
import com.elsario.rollsroyce.ui.widget.SmoothVerticalViewPager;
import com.elsario.rollsroyce.util.IOUtils;
import com.rolls_roycemotorcars.insiderolls_roycelondon2014.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.piwik.sdk.Piwik;
import org.piwik.sdk.Tracker;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PreEventActivityTest {

    /** The countdown counts local days; the last second of a day still counts as that day. */
    static ActivityController<PreEventActivity> start(int day) {
        Host.startBeaconService();
        // setup() runs create, start, resume and the post-create steps, so the pager and images
        // exist when it returns; day 10 is three days before the Nov 13 start the calendar test
        // expects, and day 5 is eight days before it.
        return Robolectric.buildActivity(PreEventActivity.class, PreEventActivity.newInstance(RuntimeEnvironment
                .getApplication(), new GregorianCalendar(2014, Calendar.NOVEMBER, day, 23, 59, 59).getTime())).setup();
    }

    static void idle(long millis) {
        // Runs every main-looper task due within the next millis of Robolectric's clock and
        // advances that clock; idle(0) runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The resource the picture Picasso put in the view was decoded from. */
    static int resourceOf(ImageView view) throws InterruptedException {
        // Picasso hands its result to the main thread, so each round runs the looper and then
        // sleeps in real time; 250 rounds of 20 ms give it about 5 s. If the view is still empty
        // afterwards, the cast below fails with a NullPointerException and the test fails.
        for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
            idle(0);
            Thread.sleep(20);
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // A bitmap derived from another, for example by scaling, reports -1 as its resource id, so
        // the loop follows the source chain back to the bitmap that was decoded from a resource.
        while (shadowOf(bitmap).getCreatedFromResId() == -1) {
            bitmap = shadowOf(bitmap).getCreatedFromBitmap();
        }
        return shadowOf(bitmap).getCreatedFromResId();
    }

    static long gmt(int day, int hour) {
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        // clear() zeroes seconds and milliseconds, so gmt(13, 10) is exactly 2014-11-13
        // 10:00:00.000 GMT, whatever the default time zone is.
        calendar.clear();
        calendar.set(2014, Calendar.NOVEMBER, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    /** Drags the pager's page up, as a finger does, then waits for the bars to move. */
    static void drag(View pager) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // The y values are 300, 200, 100, 100, since min(i, 2) holds the last two events at
            // 100. The finger therefore moves 200 px up at x = 10, which pulls the content toward
            // the next page.
            pager.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), actions[i], 10, 300 - 100 * Math.min(i, 2), 0));
        }
        idle(600);
    }

    static int backToTopMargin(PreEventActivity activity) {
        return ((FrameLayout.LayoutParams) activity.findViewById(R.id.back_to_top).getLayoutParams()).bottomMargin;
    }

    @Test
    public void countdownPagesBackToTopCalendarAndBeacon() throws Exception {
        // The server's handler thread appends while the test thread reads, so the list must be
        // safe for concurrent use.
        List<String> hits = new CopyOnWriteArrayList<>();
        // Port 0 lets the OS choose a free port, which is read back when the tracker URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.add(exchange.getRequestURI().getRawQuery());
            // 204 with a length of -1 sends an empty reply, which is all the tracker needs.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        Tracker tracker = Piwik.getInstance(RuntimeEnvironment.getApplication())
                .newTracker("http://127.0.0.1:" + server.getAddress().getPort() + "/piwik.php", 1);
        // The tracker queues hits and sends them on its dispatch interval, so the calendar check
        // below has to poll for them.
        tracker.setDispatchInterval(1000);
        // The tracker is shared state, so analytics events reported by the activity reach the
        // local server.
        RRAnalytics.setTracker(tracker);
        try {
            PreEventActivity activity = start(10).get();
            SmoothVerticalViewPager pager = activity.findViewById(R.id.pager);
            PreEventActivity.PreEventPagerAdapter adapter = (PreEventActivity.PreEventPagerAdapter) pager.getAdapter();
            // Three days out, the pager has two pages and the second is the info fragment; compare
            // the single page at eight days.
            assertEquals(2, adapter.getCount());
            assertTrue(adapter.getItem(1) instanceof CountdownInfoFragment);
            assertEquals(R.drawable.countdown_3_day_background, resourceOf(activity.findViewById(R.id.hero_image)));
            assertEquals(R.drawable.countdown_3_day_content, resourceOf(activity.findViewById(R.id.info_image)));

            // A drag on the last page brings back-to-top, whose tap returns to page 0.
            idle(600);
            // With a page below the first one, the chevron is fully opaque once the 600 ms idle
            // has passed.
            assertEquals(1f, activity.findViewById(R.id.chevron_view).getAlpha(), 0f);
            // Jumping to the last page without animation makes the drag land where back-to-top is
            // offered.
            pager.setCurrentItem(1, false);
            drag(pager);
            // A bottom margin of 0 means the bar is shown; a negative one keeps it below the
            // screen.
            assertEquals(0, backToTopMargin(activity));
            activity.findViewById(R.id.back_to_top).performClick();
            // 3000 ms lets both the smooth scroll back to page 0 and the bar's exit animation
            // finish.
            idle(3000);
            assertEquals(0, pager.getCurrentItem());
            // At rest the pager scrolls to item * height, so 0 confirms the settle really ended on
            // page 0.
            assertEquals(0, pager.getScrollY());
            assertTrue(backToTopMargin(activity) < 0);

            adapter.getItem(1).getView().findViewById(R.id.add_to_calendar_button).performClick();
            ShadowActivity.IntentForResult calendar = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(1, calendar.requestCode);
            assertEquals(Intent.ACTION_INSERT, calendar.intent.getAction());
            assertEquals(CalendarContract.Events.CONTENT_URI, calendar.intent.getData());
            // The start time must match exactly, but the end only has to fall strictly between Nov
            // 17 00:00 and Nov 18 00:00 GMT.
            assertEquals(gmt(13, 10), calendar.intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
            long end = calendar.intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0);
            assertTrue(end > gmt(17, 0) && end < gmt(18, 0));
            // Returning RESULT_OK for request 1 is what should make the activity log the
            // calendar-add event.
            shadowOf(activity).receiveResult(calendar.intent, Activity.RESULT_OK, null);
            // This polls for up to 100 rounds, each advancing 1 s of looper time and sleeping 50
            // ms in real time, until the tracker's dispatch reaches the server thread. The raw
            // query is searched so that the parameters match as sent.
            for (int i = 0; i < 100 && !String.join(" ", hits).contains("e_c=calendar&e_a=add"); i++) {
                idle(1000);
                Thread.sleep(50);
            }
            // On failure, the message lists every hit that was received.
            assertTrue(String.join(" ", hits), String.join(" ", hits).contains("e_c=calendar&e_a=add"));

            // A zone seen after the start (the clock is past it) opens the app.
            activity.bus.post(new ClosestBeaconChangedEvent(BeaconConfig.fromJson(IOUtils.jsonString(activity.getAssets()
                    .open("Content/beacons/beacons-production.json"))).getBeaconZones().get(0)));
            // The real clock is years past the 2014 start, so the zone sends the user on to
            // LaunchActivity and closes this screen.
            assertEquals(LaunchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void eightDaysBeforeShowsOnlyTheInfoPage() {
        // Eight days out, only the info page is offered.
        ActivityController<PreEventActivity> controller = start(5);
        PreEventActivity activity = controller.get();
        SmoothVerticalViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(((PreEventActivity.PreEventPagerAdapter) pager.getAdapter()).getItem(0) instanceof CountdownInfoFragment);
        // No page below: neither the chevron nor back-to-top shows.
        idle(600);
        // With no page below, the chevron stays fully transparent.
        assertEquals(0f, activity.findViewById(R.id.chevron_view).getAlpha(), 0f);
        drag(pager);
        // Dragging a pager that has a single page leaves back-to-top hidden.
        assertTrue(backToTopMargin(activity) < 0);

        // Leaving the screen finishes it, and the next-midnight alarm stays to reopen the app.
        controller.pause().stop();
        assertTrue(activity.isFinishing());
        // Exactly one alarm must remain, and its PendingIntent must still be live and aimed at
        // LaunchActivity.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(LaunchActivity.class.getName(), shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
        assertFalse(shadowOf(alarms.get(0).operation).isCanceled());
        // This uses the real clock and the default zone, not the 2014 date given to the activity.
        // Seconds and milliseconds are left as they are now, so the computed midnight can be up to
        // 59.999 s late; the 60 s tolerance covers that plus the time since the alarm was set.
        Calendar midnight = new GregorianCalendar();
        midnight.add(Calendar.DAY_OF_YEAR, 1);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        assertEquals(midnight.getTimeInMillis(), alarms.get(0).triggerAtTime, 60000);
    }
}
