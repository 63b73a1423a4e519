package com.elsario.rollsroyce.ui.widget.rollsroyce.animated;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The chevron hinting that another page follows; it fades in and out and bounces vertically.
 * Its image comes from the layout.
 */
public class RRBouncyChevronView extends ImageView {

    private static final long FADE_DURATION = 300;
    /**
     * One bounce goes down and back up; it plays BOUNCE_REPEATS more times after the first.
     */
    private static final long BOUNCE_DURATION = 600;
    private static final int BOUNCE_REPEATS = 2;
    private static final float BOUNCE_HEIGHT_DP = 10;

    private ObjectAnimator fadeAnimator;
    private ObjectAnimator bounceAnimator;

    public RRBouncyChevronView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void fadeIn() {
        fadeTo(1f);
    }

    public void fadeOut() {
        fadeTo(0f);
    }

    public void bounce() {
        // A new bounce replaces a running one, starting again from 0 instead of running alongside
        // it.
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
        }
        // Converted from dp to pixels so the bounce looks the same at any density; for example, 10
        // dp at density 2 is 20 px.
        float height = BOUNCE_HEIGHT_DP * getResources().getDisplayMetrics().density;
        bounceAnimator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0f, height, 0f);
        bounceAnimator.setDuration(BOUNCE_DURATION);
        // A repeat count of 2 gives three bounces in all: 3 × 600 ms = 1.8 s.
        bounceAnimator.setRepeatCount(BOUNCE_REPEATS);
        bounceAnimator.start();
    }

    /**
     * Fades from the current alpha, so a fade that interrupts another carries on from it.
     */
    private void fadeTo(float alpha) {
        // Cancelling first keeps two fades from setting alpha at the same time.
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        fadeAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, getAlpha(), alpha);
        fadeAnimator.setDuration(FADE_DURATION);
        fadeAnimator.start();
    }
}
