package com.elsario.rollsroyce.ui.widget.rollsroyce.animated;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elsario.rollsroyce.RRApp;
import com.elsario.rollsroyce.data.events.IntroAnimationCompletedEvent;
import com.elsario.rollsroyce.data.model.attributes.FontAttribute;
import com.elsario.rollsroyce.data.model.elements.RRTitleElement;
import com.elsario.rollsroyce.ui.helper.ElementHelper;
import com.elsario.rollsroyce.util.TypefaceManager;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import rx.Observable;

import timber.log.Timber;

/**
 * Title element view. Its post-in animation ending posts IntroAnimationCompletedEvent, which
 * unlocks scrolling on the section screen.
 */
public class RRTitleQuoteView extends TextView implements RRAnimatedView {

    /**
     * Duration of the plain fades used when the element has no post-in or pre-out animation.
     */
    private static final long FADE_DURATION = 500;

    /**
     * Set by RRApp.inject in the constructor; null before that call.
     */
    @Inject Bus bus;
    @Inject TypefaceManager typefaceManager;

    private final RRTitleElement element;
    private final Observable<Float> scrollPositionObservable;

    private ValueAnimator animator;

    public RRTitleQuoteView(Context context, RRTitleElement element, Observable<Float> scrollPositionObservable) {
        super(context);

        this.element = element;
        this.scrollPositionObservable = scrollPositionObservable;

        // Must come before setupView, which uses typefaceManager.
        RRApp.get(context).inject(this);

        setupView();
    }

    private void setupView() {
        setText(element.getTitle());
        setGravity(Gravity.CENTER);

        FontAttribute fa = element.getFontAttribute();
        // As in RRTextContentView, a missing typeface is only logged and the size still applies.
        if (fa != null) {
            try {
                setTypeface(typefaceManager.getTypeface(fa.getFontName()));
            } catch (Resources.NotFoundException e) {
                Timber.e(e.getMessage());
            }
            setTextSize(fa.getFontSize());
        }

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // view cannot be created with such a colour.
        setTextColor(Color.parseColor(element.getColor()));

        // The post-in fallback fades back to this same alpha.
        setAlpha(element.getAlpha());
        ElementHelper.fadeWithScroll(this, element, scrollPositionObservable);
    }

    @Override
    public void startPostInAnimation(final RRAnimationCallback callback) {
        // Cancelling the previous animator makes its FinishListener skip both its callback and its
        // event.
        cancelAnimations();
        // Reset so the null check below tells whether handleAnimationOnView returned an animator.
        animator = null;
        if (element.getPostInAnimation() != null) {
            animator = ElementHelper.handleAnimationOnView(element.getPostInAnimation(), this);
        }
        // Also used when the attribute is of a type handleAnimationOnView does not run.
        if (animator == null) {
            animator = fadeTo(element.getAlpha());
        }
        // The event is posted only when the intro runs to its end; a cancelled intro leaves
        // scrolling locked.
        animator.addListener(new FinishListener(callback) {
            @Override
            void onFinished() {
                bus.post(new IntroAnimationCompletedEvent());
            }
        });
    }

    @Override
    public void startPreOutAnimation(RRAnimationCallback callback) {
        cancelAnimations();
        animator = null;
        if (element.getPreOutAnimation() != null) {
            animator = ElementHelper.handleAnimationOnView(element.getPreOutAnimation(), this);
        }
        if (animator == null) {
            animator = fadeTo(0f);
        }
        // Pre-out posts no event; only the callback runs.
        animator.addListener(new FinishListener(callback));
    }

    @Override
    public void cancelAnimations() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Starts a fade from the current alpha to the given one.
     */
    private ValueAnimator fadeTo(float alpha) {
        ValueAnimator va = ObjectAnimator.ofFloat(this, View.ALPHA, getAlpha(), alpha);
        va.setDuration(FADE_DURATION);
        // Started here, so callers attach their listeners to an animator that is already running.
        va.start();
        return va;
    }

    /**
     * Runs onFinished and the callback when the animation ends, but not when it was cancelled
     * (cancel also reports an end, after onAnimationCancel).
     */
    private static class FinishListener extends AnimatorListenerAdapter {

        private final RRAnimationCallback callback;
        /**
         * Set before onAnimationEnd arrives, because Animator.cancel calls onAnimationCancel
         * first.
         */
        private boolean cancelled;

        FinishListener(RRAnimationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            cancelled = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (cancelled) {
                return;
            }
            onFinished();
            if (callback != null) {
                callback.onAnimationFinished();
            }
        }

        /**
         * Hook for the post-in listener; it runs before the callback.
         */
        void onFinished() {
        }
    }
}
