/*
 * Scroller whose scroll durations can be scaled by a factor or overridden once with a fixed value,
 * and whose interpolator can be swapped after construction through reflection.
 */
package com.elsario.rollsroyce.ui.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

import timber.log.Timber;

public class DurationScroller extends Scroller {

    private double mScrollFactor = 1;
    private int pageScrollDuration;

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollDurationFactor(double scrollFactor) {
        mScrollFactor = scrollFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // A duration set through setDuration wins for this one scroll and is then cleared;
        // otherwise the requested duration is scaled, e.g. 250 ms with factor 2.0 gives 500 ms.
        super.startScroll(startX, startY, dx, dy, pageScrollDuration > 0 ? pageScrollDuration : (int) (duration * mScrollFactor));
        pageScrollDuration = 0;
    }

    public void setDuration(int duration) {
        pageScrollDuration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        Class<Scroller> c = Scroller.class;
        try {
            // Scroller keeps its interpolator in a private field; if the lookup or write fails,
            // the error is logged and the previous interpolator stays in use.
            Field classInterpolatorField = c.getDeclaredField("mInterpolator");
            classInterpolatorField.setAccessible(true);
            classInterpolatorField.set(this, interpolator);
        } catch (NoSuchFieldException e) {
            Timber.e(e, "Error setting interpolator for ");
        } catch (IllegalAccessException e) {
            Timber.e(e, "Error setting interpolator for ");
        }
    }
}
