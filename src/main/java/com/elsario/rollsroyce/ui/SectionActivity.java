/*
 * Reacts to bus events while the activity is started, because it registers in onStart and
 * unregisters in onStop. When the intro animation completes, vertical paging is enabled and the
 * chevron fades in and bounces. A change of closest beacon opens the section and subsection of the
 * new zone.
 */
package com.elsario.rollsroyce.ui;

import com.elsario.rollsroyce.data.events.ClosestBeaconChangedEvent;
import com.elsario.rollsroyce.data.events.IntroAnimationCompletedEvent;
import com.squareup.otto.Subscribe;

import timber.log.Timber;

public class SectionActivity extends BaseSectionActivity {

    @Override
    protected void onStart() {
        super.onStart();
        bus.register(this);
    }

    @Override
    protected void onStop() {
        bus.unregister(this);
        super.onStop();
    }

    @Subscribe
    public void introAnimationFinished(IntroAnimationCompletedEvent event) {
        mVerticalPager.enableScroll(true);
        mChevron.fadeIn();
        mChevron.bounce();
    }


    @Subscribe
    public void onBeaconVisited(ClosestBeaconChangedEvent event) {
        // A null zone, or the same zone object as before, is ignored. The previous zone is updated
        // before the section opens, so a repeated event does not reopen it.
        if (event.getBeaconZone() != null && event.getBeaconZone() != sPreviousBeaconZone) {
            sPreviousBeaconZone = event.getBeaconZone();
            Timber.d("Arrived at " + event.getBeaconZone().getSection() + " / " + event.getBeaconZone().getSubSection());
            openSection(event.getBeaconZone().getSection(), event.getBeaconZone().getSubSection(), true);
        }
    }

}
