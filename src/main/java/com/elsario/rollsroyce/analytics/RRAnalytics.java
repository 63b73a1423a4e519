/*
 * Forwards screen views and button, share, video and calendar events to one static Piwik tracker.
 * setTracker must run first, as it does in RRApp.onCreate, since every track call dereferences the
 * field.
 */
package com.elsario.rollsroyce.analytics;

import com.elsario.rollsroyce.data.model.Section;
import com.elsario.rollsroyce.data.model.SubSection;

import org.piwik.sdk.Tracker;

/**
 * Turns the app's screens and actions into hits on the Piwik tracker that RRApp sets.
 */
public class RRAnalytics {
    /**
     * Null until setTracker is called.
     */
    private static Tracker tracker;

    public static void setTracker(Tracker tracker) {
        RRAnalytics.tracker = tracker;
    }

    /**
     * A section page is the screen "section/subsection/page", e.g. "Paint/Introduction/0".
     */
    public static void trackScreen(Section section, SubSection subSection, int page, String title) {
        trackScreen(section.getTitle() + "/" + subSection.getTitle() + "/" + page, title);
    }

    public static void trackScreen(String path, String title) {
        tracker.trackScreenView(path, title);
    }

    public static void trackButtonPress(String button) {
        // Events are sent as category, action, label: trackButtonPress("menu") sends
        // button/press/menu.
        tracker.trackEvent("button", "press", button);
    }

    public static void trackSocialShare(String network) {
        tracker.trackEvent("social", "share", network);
    }

    public static void trackVideoWatched(boolean watched) {
        // The label is the text "true" or "false".
        tracker.trackEvent("video", "watched", String.valueOf(watched));
    }

    public static void trackAddToCalendar() {
        tracker.trackEvent("calendar", "add", "event");
    }
}
