package com.elsario.rollsroyce.ui.paint;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Cycles a view's background through a few paint colours, over and over, until stopped.
 */
public class PaintBackgroundColorManager {

    /**
     * The first colour is repeated at the end so each cycle ends where the next one starts.
     */
    private static final Integer[] COLORS = {
            0xFF1B2A47, // deep blue
            0xFF5C1A2B, // burgundy
            0xFF2E4A3A, // dark green
            0xFF8A8D91, // silver
            0xFF1B2A47
    };
    /**
     * Milliseconds per step: four steps between five colours make a 12000 ms cycle.
     */
    private static final long DURATION_PER_COLOR = 3000;

    private final View view;
    private ValueAnimator animator;

    public PaintBackgroundColorManager(View view) {
        this.view = view;
    }

    /**
     * Does nothing while already cycling, so a second start keeps the current colour.
     */
    public void start() {
        if (animator != null) {
            return;
        }
        // ArgbEvaluator blends each channel, so the colour fades rather than jumps.
        animator = ValueAnimator.ofObject(new ArgbEvaluator(), (Object[]) COLORS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                view.setBackgroundColor((Integer) valueAnimator.getAnimatedValue());
            }
        });
        animator.setDuration(DURATION_PER_COLOR * (COLORS.length - 1));
        // Linear, so each colour gets an equal 3000 ms of the cycle.
        animator.setInterpolator(new LinearInterpolator());
        // Runs until stop; the owner calls stop when the view goes away, or updates continue.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    /**
     * Leaves the background at the colour it had reached.
     */
    public void stop() {
        if (animator != null) {
            animator.cancel();
            // Cleared so a later start builds a new animator.
            animator = null;
        }
    }
}
