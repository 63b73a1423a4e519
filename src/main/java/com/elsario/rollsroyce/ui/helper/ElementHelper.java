/*
 * Turns content model elements into Android views and drives their alpha. getView picks a view
 * class from the element's runtime class name and gives each view the element and a shared
 * scroll-position stream; addNewView also appends the result to a container. handleAnimationOnView
 * starts and returns an alpha animation for an RRAlphaAnimation attribute, and fadeWithScroll ties
 * a view's alpha to the scroll stream.
 */
package com.elsario.rollsroyce.ui.helper;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.elsario.rollsroyce.data.model.attributes.animations.AnimationAttribute;
import com.elsario.rollsroyce.data.model.attributes.animations.RRAlphaAnimation;
import com.elsario.rollsroyce.data.model.elements.Element;
import com.elsario.rollsroyce.data.model.elements.RRImageElement;
import com.elsario.rollsroyce.data.model.elements.RRSolidBackgroundElement;
import com.elsario.rollsroyce.data.model.elements.RRTextElement;
import com.elsario.rollsroyce.data.model.elements.RRTitleElement;
import com.elsario.rollsroyce.data.model.elements.RRWelcomeIconsElement;
import com.elsario.rollsroyce.ui.widget.rollsroyce.RRImageView;
import com.elsario.rollsroyce.ui.widget.rollsroyce.RRTextContentView;
import com.elsario.rollsroyce.ui.widget.rollsroyce.animated.RRTitleQuoteView;
import com.elsario.rollsroyce.ui.widget.rollsroyce.animated.RRWelcomeIconsView;
import com.elsario.rollsroyce.util.exceptions.ViewTypeNotImplementedException;

import rx.Observable;

public class ElementHelper {

    /**
     * No layout params are set here, so the container applies its defaults when adding the view.
     */
    public static View addNewView(Context context, ViewGroup container, Element element, Observable<Float> scrollPositionObservable) throws ViewTypeNotImplementedException {
        View v = getView(context, element, scrollPositionObservable);
        container.addView(v);
        return v;
    }

    public static View getView(Context context, Element element, Observable<Float> scrollPositionObservable) throws ViewTypeNotImplementedException {
        // Matching is by exact simple class name, so a subclass of a listed element has a
        // different name, falls to default and throws.
        String type = element.getClass().getSimpleName();
        View v;
        switch (type) {
            case "RRTitleElement" :
                v = getTitleView(context, (RRTitleElement) element, scrollPositionObservable);
                break;
            case "RRTextElement" :
                v = getTextView(context, (RRTextElement) element, scrollPositionObservable);
                break;
            case "RRImageElement" :
                v = getImageView(context, (RRImageElement) element, scrollPositionObservable);
                break;
            case "RRWelcomeIconsElement" :
                v = getWelcomeIconView(context, (RRWelcomeIconsElement) element, scrollPositionObservable);
                break;
            case "RRSolidBackgroundElement" :
                v = getSolidBackgroundView(context, (RRSolidBackgroundElement) element, scrollPositionObservable);
                break;
            default:
                // Unknown element types are not skipped: the exception reaches addNewView's
                // caller, and nothing is added to the container.
                throw new ViewTypeNotImplementedException(element.getClass().getSimpleName());
        }
        return v;
    }

    private static View getSolidBackgroundView(Context context, RRSolidBackgroundElement element, Observable<Float> scrollPositionObservable) {
        View v = new View(context);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse; alpha is
        // set on the view, not mixed into the colour.
        v.setBackgroundColor(Color.parseColor(element.getColor()));
        v.setAlpha(element.getAlpha());
        return v;
    }

    private static View getTitleView(Context context, RRTitleElement element, Observable<Float> scrollPositionObservable) {
        return new RRTitleQuoteView(context, element, scrollPositionObservable);
    }

    private static View getTextView(Context context, RRTextElement element, Observable<Float> scrollPositionObservable) {
        return new RRTextContentView(context, element, scrollPositionObservable);
    }

    private static View getImageView(Context context, RRImageElement element, Observable<Float> scrollPositionObservable) {
        return new RRImageView(context, element, scrollPositionObservable);
    }

    private static View getWelcomeIconView(Context context, RRWelcomeIconsElement element, Observable<Float> scrollPositionObservable) {
        return new RRWelcomeIconsView(context, element, scrollPositionObservable);
    }

    public static ValueAnimator handleAnimationOnView(AnimationAttribute aa, View v) {
        // Only alpha animations are handled; any other attribute, including null, returns null
        // with nothing started, so callers must check the result.
        if (aa instanceof RRAlphaAnimation) {
            return doAlphaAnimation((RRAlphaAnimation) aa, v);
        }
        return null;
    }

    private static ValueAnimator doAlphaAnimation(RRAlphaAnimation aa, final View v) {
        // Starts from the view's current alpha, not 0: with current 0.2 and target 1.0 it animates
        // 0.2 to 1.0, and a view already at the target shows no change.
        ValueAnimator va = ValueAnimator.ofFloat(v.getAlpha(), aa.getAlpha());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                v.setAlpha((Float) valueAnimator.getAnimatedValue());
            }
        });
        // The attribute gives seconds, converted here to milliseconds with truncation, so a delay
        // of 0.25 becomes 250 ms.
        va.setStartDelay((long) (aa.getDelay() * 1000));
        va.setDuration((long) (aa.getDuration() * 1000));
        // The animator is already running when returned; the caller may cancel it but need not
        // start it.
        va.start();
        return va;
    }

    /**
     * The view's alpha follows the scroll position while the element has an in (value below 0) or
     * out animation: value -0.25 gives 0.75, value 0.3 gives 0.7, not scaled by the element alpha.
     */
    public static void fadeWithScroll(final View v, final Element element, Observable<Float> scrollPositionObservable) {
        // Each call makes a new subscription and the returned Subscription is not kept, so the
        // alpha keeps tracking the stream for as long as it emits.
        scrollPositionObservable
            .subscribe(value -> {
                // Value 0 takes the out branch, giving alpha 1 when there is an out animation. A
                // negative value without an in animation also falls to the out branch, and with
                // neither animation the alpha is left unchanged.
                if (value < 0 && element.getInAnimation() != null) {
                    v.setAlpha(value + 1);
                } else if (element.getOutAnimation() != null) {
                    v.setAlpha(1 - value);
                }
            });
    }
}
