package com.elsario.rollsroyce.ui.widget.rollsroyce.animated;

/**
 * An element view that ContentFragment animates: post-in once its page has settled in view,
 * pre-out when the page starts to leave.
 */
public interface RRAnimatedView {

    /**
     * The callback runs at most once, at the natural end; passing null means nobody waits for it.
     */
    void startPostInAnimation(RRAnimationCallback callback);

    void startPreOutAnimation(RRAnimationCallback callback);

    /**
     * Stops any running animation; a cancelled animation does not call its callback.
     */
    void cancelAnimations();

    /**
     * Told when an animation has run to its end. Callers may pass null instead.
     */
    interface RRAnimationCallback {
        void onAnimationFinished();
    }
}
