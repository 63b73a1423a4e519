/*
 * Stands up a local HTTP server as the Piwik endpoint and points a tracker at it through
 * RRAnalytics, so tests can read the decoded query of each hit the app sends. One test checks a
 * screen view and a button event from SectionActivity. Another drives DispatchingHandler directly
 * with a counting Dispatchable to pin down its loop under the paused main looper, and the last
 * shows that a dispatch interval under a second sends nothing. Hits arrive on the server's thread
 * and reach the test thread through a blocking queue.
 */
package com.elsario.rollsroyce.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elsario.rollsroyce.Host;
import com.elsario.rollsroyce.ui.BaseSectionActivity;
import com.elsario.rollsroyce.ui.SectionActivity;
import com.rolls_roycemotorcars.insiderolls_roycelondon2014.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.piwik.sdk.Dispatchable;
import org.piwik.sdk.DispatchingHandler;
import org.piwik.sdk.Piwik;
import org.piwik.sdk.Tracker;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    final BlockingQueue<String> hits = new LinkedBlockingQueue<>();
    HttpServer server;
    Tracker tracker;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port, which is read back below through getAddress(); a backlog of
        // 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/piwik.php", (HttpExchange exchange) -> {
            // Decoding lets the assertions match readable pairs such as e_n=back to top.
            hits.add(URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8"));
            // Status 204 with length -1 replies with no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        // Site id 1 is what the idsite=1 check below expects.
        tracker = Piwik.getInstance(RuntimeEnvironment.getApplication())
                .newTracker("http://127.0.0.1:" + server.getAddress().getPort() + "/piwik.php", 1);
        RRAnalytics.setTracker(tracker);
        Host.startBeaconService();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    static Activity startSection() {
        return Robolectric.buildActivity(SectionActivity.class,
                BaseSectionActivity.newInstance(RuntimeEnvironment.getApplication(), 0, 0)).setup().get();
    }

    /**
     * idleFor advances the paused looper's clock and runs each message due by then, which is how
     * delayed dispatch ticks fire without real waiting.
     */
    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for a hit whose query contains text, skipping others; runs the dispatch ticks meanwhile. */
    String hit(String text) throws InterruptedException {
        // Up to ten rounds: an empty one-second poll advances the looper a second so the next tick
        // can dispatch, and a hit without the text is dropped. The method returns null after ten
        // rounds with no match.
        for (int i = 0; i < 10; i++) {
            String query = hits.poll(1, TimeUnit.SECONDS);
            if (query == null) {
                idle(1000);
            } else if (query.contains(text)) {
                return query;
            }
        }
        return null;
    }

    @Test
    public void appScreensAndButtonsArriveAsHits() throws Exception {
        tracker.setDispatchInterval(1000);
        Activity activity = startSection();
        String screen = hit("Welcome/Welcome/0");
        assertNotNull(screen);
        assertTrue(screen, screen.contains("idsite=1") && screen.contains("rec=1"));

        activity.findViewById(R.id.back_to_top).performClick();
        String button = hit("e_n=back to top");
        assertNotNull(button);
        assertTrue(button, button.contains("e_c=button") && button.contains("e_a=press"));
    }

    @Test
    public void dispatchingRunsOneLoopThatStopsAndStartsAgain() {
        // One-element arrays let the anonymous Dispatchable change and read values that the test
        // also changes.
        final int[] dispatches = {0};
        final long[] interval = {1000};
        DispatchingHandler handler = new DispatchingHandler(new Dispatchable<Integer>() {
            @Override public long getDispatchIntervalMillis() { return interval[0]; }
            @Override public boolean isDispatching() { return false; }
            @Override public Integer dispatch() { return ++dispatches[0]; }
        });
        // Two starts before the first tick make one loop: at once, then every second.
        handler.start();
        handler.start();
        // Ticks at 0, 1000 and 2000 ms fall within 2500 ms, which gives 3.
        idle(2500);
        assertEquals(3, dispatches[0]);
        // A start right after a stop goes on dispatching.
        handler.stop();
        handler.start();
        idle(2500);
        assertEquals(6, dispatches[0]);
        // A loop ended by a short interval starts again.
        interval[0] = 500;
        // No tick lands in this second, so the count stays at 6 while the interval is 500 ms.
        idle(1000);
        assertEquals(6, dispatches[0]);
        interval[0] = 1000;
        handler.start();
        idle(500);
        // The restarted loop dispatches at once, before 500 ms pass, which gives 7.
        assertEquals(7, dispatches[0]);
    }

    @Test
    public void intervalUnderASecondNeverDispatches() throws Exception {
        tracker.setDispatchInterval(500);
        startSection();
        idle(3000);
        // Three seconds of looper time and a one-second real wait produce no hit at all.
        assertNull(hits.poll(1, TimeUnit.SECONDS));
    }
}
