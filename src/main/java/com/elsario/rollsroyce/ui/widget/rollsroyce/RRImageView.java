/*
 * Image widget that shows one image element and fades with scrolling. The constructor injects the
 * asset manager before setting anything up. A one-shot layout listener then resolves the image
 * through the asset manager and loads it with a single Picasso instance that all instances share.
 * A scroll subscription maps each position to an alpha, scaled by the element's own alpha. The
 * post-in and pre-out animations share one animator field, so starting one cancels whichever is
 * running.
 */
package com.elsario.rollsroyce.ui.widget.rollsroyce;

import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.elsario.rollsroyce.RRApp;
import com.elsario.rollsroyce.data.asset.RRAssetManager;
import com.elsario.rollsroyce.data.model.elements.RRImageElement;
import com.elsario.rollsroyce.ui.helper.ElementHelper;
import com.elsario.rollsroyce.ui.widget.rollsroyce.animated.RRAnimatedView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import javax.inject.Inject;

import rx.Observable;

import timber.log.Timber;

public class RRImageView extends ImageView implements RRAnimatedView {

    @Inject RRAssetManager assetManager;

    private final Context context;

    private final RRImageElement element;
    private final Observable<Float> scrollPositionObservable;

    private static Picasso sRRImagePicasso;
    private View.OnLayoutChangeListener listener;
    private ValueAnimator animator;

    public RRImageView(Context context, RRImageElement element, Observable<Float> scrollPositionObservable) {
        super(context);

        this.context = context;
        this.element = element;
        this.scrollPositionObservable = scrollPositionObservable;

        // Must run before the first layout pass, because the layout listener reads the injected
        // asset manager.
        RRApp.get(context).inject(this);

        setupView();
    }

    private void setupView() {
        listener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // The image only needs to be loaded on the first layout pass.
            removeOnLayoutChangeListener(listener);

            if (!TextUtils.isEmpty(element.getImageName())) {
                Uri imageUri = assetManager.getFileUri(
                    assetManager.getIconName(RRAssetManager.CONTENT_DIR+element.getImageName()));

                // Built lazily on first use and kept in a static field, so every image view reuses
                // it, along with its failure-logging listener.
                if (sRRImagePicasso == null) {
                    sRRImagePicasso = new Picasso.Builder(context)
                            .listener((picasso, uri, exception) -> Timber.e(exception, "Failed Image uri: " + uri.toString()))
                            .build();
                }

                RequestCreator rc = sRRImagePicasso.load(imageUri);

                // An explicit content mode wins, and Picasso then loads the image unscaled. A size
                // alone makes Picasso resize to the view's measured bounds with a center crop,
                // which the layout pass has already produced. With neither set, the image is
                // centred at its own size.
                if (element.getContentMode() != null) {
                    this.setScaleType(element.getContentMode());
                } else if (element.getSize() != null) {
                    this.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    rc = rc.fit().centerCrop();
                } else {
                    this.setScaleType(ImageView.ScaleType.CENTER);
                }

                // An element with an empty or null image name loads nothing and keeps whatever
                // drawable the view has.
                rc.into(this);
            }
        };

        this.setAlpha(element.getAlpha());
        this.addOnLayoutChangeListener(listener);
        scrollPositionObservable
            .subscribe(value -> {
                // Negative positions are shifted into 0..1 and then scaled by the element alpha.
                // Example with alpha 0.8: value -0.25 gives 0.75 × 0.8 = 0.6, which is set
                // directly. Value 0.25 gives 0.25 × 0.8 = 0.2, so the alpha becomes 0.8 − 0.2 =
                // 0.6.
                float actualValue = value < 0 ? value + 1 : value;
                actualValue *= element.getAlpha();
                // The in branch runs only for negative values and the out branch only for the
                // others; a negative value with no in animation leaves the alpha as it is.
                if (value < 0 && element.getInAnimation() != null) {
                    setAlpha(actualValue);
                } else if (value >= 0 && element.getOutAnimation() != null) {
                    setAlpha(element.getAlpha() - actualValue);
                }
            });
    }

    @Override
    public void startPostInAnimation(RRAnimatedView.RRAnimationCallback callback) {
        // Does nothing when the element has no post-in animation, leaving any running animator
        // untouched.
        if (element.getPostInAnimation() != null) {
            cancelAnimations();
            animator = ElementHelper.handleAnimationOnView(element.getPostInAnimation(), this);
        }
    }

    @Override
    public void startPreOutAnimation(RRAnimatedView.RRAnimationCallback callback) {
        if (element.getPreOutAnimation() != null) {
            cancelAnimations();
            animator = ElementHelper.handleAnimationOnView(element.getPreOutAnimation(), this);
        }
    }

    @Override
    public void cancelAnimations() {
        if (animator != null) {
            animator.cancel();
        }
    }
}
