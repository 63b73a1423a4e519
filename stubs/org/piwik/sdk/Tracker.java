/*
 * A small stand-in written for this project because the original library is not served by any
 * package registry. It replaces org.piwik.sdk.Tracker of the Piwik Android SDK (piwik-sdk-android):
 * it queues screen views and events as Piwik HTTP API query strings and sends them by GET.
 */
package org.piwik.sdk;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Queues one hit per track call and sends the queue when {@link #dispatch()} runs, which the
 * {@link DispatchingHandler} does once a hit is queued and then every dispatch interval.
 */
public class Tracker implements Dispatchable<Integer> {

    private static final long DEFAULT_DISPATCH_INTERVAL = 120 * 1000; // ms
    private static final int TIMEOUT = 10 * 1000; // ms

    private final String mApiUrl;
    private final int mSiteId;
    /** Base of the page urls reported for screens, e.g. http://com.example.app/ */
    private final String mAppUrl;
    private final List<String> mQueue = new ArrayList<String>();
    private final DispatchingHandler mDispatchingHandler;
    private volatile long mDispatchInterval = DEFAULT_DISPATCH_INTERVAL;
    private volatile boolean mDispatching;

    Tracker(String apiUrl, int siteId, String appUrl) {
        mApiUrl = apiUrl;
        mSiteId = siteId;
        mAppUrl = appUrl;
        // Created on the thread that builds the tracker, so dispatching runs on its looper.
        mDispatchingHandler = new DispatchingHandler(this);
    }

    /** Queues a page view of path (e.g. "section/page"); the title defaults to the path. */
    public Tracker trackScreenView(String path, String title) {
        if (path == null) {
            path = "";
        }
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        queue("url=" + encode(mAppUrl + path)
                + "&action_name=" + encode(title != null ? title : path));
        return this;
    }

    /** Queues an event; name may be null. */
    public Tracker trackEvent(String category, String action, String name) {
        String query = "url=" + encode(mAppUrl)
                + "&e_c=" + encode(category)
                + "&e_a=" + encode(action);
        if (name != null) {
            query += "&e_n=" + encode(name);
        }
        queue(query);
        return this;
    }

    public Tracker setDispatchInterval(long millis) {
        mDispatchInterval = millis;
        return this;
    }

    @Override
    public long getDispatchIntervalMillis() {
        return mDispatchInterval;
    }

    @Override
    public boolean isDispatching() {
        return mDispatching;
    }

    /**
     * Takes every queued hit and sends each as a GET on a background thread; returns the number
     * of hits taken. Failed hits are logged and dropped.
     */
    @Override
    public Integer dispatch() {
        final List<String> hits;
        synchronized (mQueue) {
            hits = new ArrayList<String>(mQueue);
            mQueue.clear();
        }
        if (hits.isEmpty()) {
            return 0;
        }
        mDispatching = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (String query : hits) {
                        send(query);
                    }
                } finally {
                    mDispatching = false;
                }
            }
        }, "piwik-dispatch").start();
        return hits.size();
    }

    private void queue(String query) {
        synchronized (mQueue) {
            // Each hit carries only idsite, rec and the fields its track call gives. The SDK's
            // Tracker also adds visitor and device fields such as _id and res, which this stub
            // never sends.
            mQueue.add("idsite=" + mSiteId + "&rec=1&" + query);
        }
        mDispatchingHandler.start();
    }

    private void send(String query) {
        HttpURLConnection connection = null;
        try {
            String separator = mApiUrl.contains("?") ? "&" : "?";
            connection = (HttpURLConnection) new URL(mApiUrl + separator + query).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("GET");
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                Timber.w("Tracking hit got HTTP %d: %s", status, query);
            }
        } catch (IOException e) {
            Timber.e(e, "Tracking hit failed: %s", query);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value != null ? value : "", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
