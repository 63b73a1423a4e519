/*
 * A small stand-in written for this project because the original library is not served by any
 * package registry. It replaces org.piwik.sdk.Piwik of the Piwik Android SDK (piwik-sdk-android)
 * with the two members this app calls.
 */
package org.piwik.sdk;

import android.content.Context;

/**
 * Entry point of the tracking SDK: one instance per application, making trackers.
 */
public class Piwik {

    private static Piwik sInstance;

    private final Context mApplicationContext;

    private Piwik(Context applicationContext) {
        mApplicationContext = applicationContext;
    }

    /**
     * Returns the instance of the context's application; a new application (as each Robolectric
     * test has) gets a new instance.
     */
    public static synchronized Piwik getInstance(Context context) {
        Context applicationContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mApplicationContext != applicationContext) {
            sInstance = new Piwik(applicationContext);
        }
        return sInstance;
    }

    /**
     * Makes a tracker that sends its hits to url (e.g. http://host/piwik.php) for site siteId.
     * Call it on the main thread: the tracker's dispatching handler uses the caller's looper.
     */
    public Tracker newTracker(String url, int siteId) {
        return new Tracker(url, siteId, "http://" + mApplicationContext.getPackageName() + "/");
    }
}
