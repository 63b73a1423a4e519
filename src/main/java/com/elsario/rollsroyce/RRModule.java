/*
 * Declares the app's singletons and which classes may be injected from the graph that RRApp
 * builds. Each provider takes its dependencies as parameters, which the graph resolves by type.
 * Application comes from the constructor, RRAssetManager is built from it, and ContentController,
 * TypefaceManager and BeaconController are built on the asset manager. @Singleton keeps one
 * instance per graph, so every screen and view shares them.
 */
package com.elsario.rollsroyce;

import android.app.Application;

import com.elsario.rollsroyce.data.ContentController;
import com.elsario.rollsroyce.data.asset.RRAssetManager;
import com.elsario.rollsroyce.data.beacons.BeaconController;
import com.elsario.rollsroyce.data.beacons.BeaconService;
import com.elsario.rollsroyce.data.prefs.GateKeeper;
import com.elsario.rollsroyce.ui.BaseSectionActivity;
import com.elsario.rollsroyce.ui.ContentFragment;
import com.elsario.rollsroyce.ui.PostEventActivity;
import com.elsario.rollsroyce.ui.SectionActivity;
import com.elsario.rollsroyce.ui.cameracapture.CameraSelectView;
import com.elsario.rollsroyce.ui.preevent.PreEventActivity;
import com.elsario.rollsroyce.ui.widget.MenuButton;
import com.elsario.rollsroyce.ui.widget.MenuPager;
import com.elsario.rollsroyce.ui.widget.MenuView;
import com.elsario.rollsroyce.ui.widget.rollsroyce.RRImageView;
import com.elsario.rollsroyce.ui.widget.rollsroyce.RRTextContentView;
import com.elsario.rollsroyce.ui.widget.rollsroyce.animated.RRTitleQuoteView;
import com.elsario.rollsroyce.ui.widget.rollsroyce.animated.RRWelcomeIconsView;
import com.elsario.rollsroyce.util.TypefaceManager;
import com.squareup.otto.Bus;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

import org.altbeacon.beacon.BeaconManager;

/**
 * The app's singletons. Its adapter, RRModule$$ModuleAdapter, is written by hand since the build runs no
 * annotation processor: keep the two in step.
 */
@Module(
        injects = {
                BeaconService.class,
                BaseSectionActivity.class,
                SectionActivity.class,
                ContentFragment.class,
                PostEventActivity.class,
                PreEventActivity.class,
                CameraSelectView.class,
                MenuButton.class,
                MenuPager.class,
                MenuView.class,
                RRImageView.class,
                RRTextContentView.class,
                RRTitleQuoteView.class,
                RRWelcomeIconsView.class,
                GateKeeper.class
        }
)
public class RRModule {
    // The one Application the graph hands out; every provider that needs a Context receives this.
    private final Application application;

    public RRModule(Application application) {
        this.application = application;
    }

    @Provides @Singleton Application provideApplication() {
        return application;
    }

    @Provides @Singleton Bus provideBus() {
        // Made once per graph through @Singleton; a second Bus would separate publishers from
        // subscribers.
        return new Bus();
    }

    @Provides @Singleton RRAssetManager provideAssetManager(Application application) {
        return new RRAssetManager(application);
    }

    @Provides @Singleton ContentController provideContentController(RRAssetManager assetManager) {
        return new ContentController(assetManager);
    }

    @Provides @Singleton TypefaceManager provideTypefaceManager(Application application, RRAssetManager assetManager) {
        // TypefaceManager and BeaconManager come from static getInstanceForApplication calls
        // rather than constructors.
        return TypefaceManager.getInstanceForApplication(application, assetManager);
    }

    @Provides @Singleton GateKeeper provideGateKeeper(Application application) {
        return new GateKeeper(application);
    }

    @Provides @Singleton BeaconManager provideBeaconManager(Application application) {
        return BeaconManager.getInstanceForApplication(application);
    }

    // This parameter list must match what the adapter's binding requests in attach; a new
    // parameter here needs a new requestBinding there.
    @Provides @Singleton BeaconController provideBeaconController(RRAssetManager assetManager) {
        return new BeaconController(assetManager);
    }
}
