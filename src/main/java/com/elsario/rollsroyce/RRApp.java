package com.elsario.rollsroyce;

import android.app.Application;
import android.content.Context;

import com.rolls_roycemotorcars.insiderolls_roycelondon2014.R;
import com.elsario.rollsroyce.analytics.RRAnalytics;

import dagger.ObjectGraph;

import org.piwik.sdk.Piwik;

import timber.log.Timber;

/**
 * Application that owns the Dagger graph every screen, service and view injects itself from.
 */
public class RRApp extends Application {
    private ObjectGraph objectGraph;

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.plant(new Timber.DebugTree());

        // Built before any screen, service or view calls inject; inject and getObjectGraph depend
        // on it being set.
        objectGraph = ObjectGraph.create(new RRModule(this));

        // The tracker URL and site id are settings in the resources.
        RRAnalytics.setTracker(Piwik.getInstance(this).newTracker(getString(R.string.piwik_url), getResources().getInteger(R.integer.piwik_site_id)));
    }

    /**
     * Throws ClassCastException unless the application context is an RRApp.
     */
    public static RRApp get(Context context) {
        return (RRApp) context.getApplicationContext();
    }

    public void inject(Object o) {
        objectGraph.inject(o);
    }

    public ObjectGraph getObjectGraph() {
        return objectGraph;
    }
}
