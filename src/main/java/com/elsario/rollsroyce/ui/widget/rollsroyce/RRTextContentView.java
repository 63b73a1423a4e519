/*
 * Text widget that renders a title and body from a text element. Setup inflates and attaches the
 * layout, binds its child views, then applies text, gravity, optional fonts, color and alpha. It
 * finally hands the scroll-driven fade to a shared helper. Post-in and pre-out animations share
 * one animator field, so starting one cancels the other. getSizeForText estimates the rendered
 * height from font metrics and line counts.
 */
package com.elsario.rollsroyce.ui.widget.rollsroyce;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rolls_roycemotorcars.insiderolls_roycelondon2014.R;
import com.elsario.rollsroyce.RRApp;
import com.elsario.rollsroyce.data.model.attributes.FontAttribute;
import com.elsario.rollsroyce.data.model.elements.RRTextElement;
import com.elsario.rollsroyce.ui.helper.ElementHelper;
import com.elsario.rollsroyce.ui.widget.rollsroyce.animated.RRAnimatedView;
import com.elsario.rollsroyce.util.TypefaceManager;

import javax.inject.Inject;

import rx.Observable;

import timber.log.Timber;

public class RRTextContentView extends FrameLayout implements RRAnimatedView {

    @Inject TypefaceManager typefaceManager;

    @InjectView(R.id.text_container) LinearLayout textContainer;
    @InjectView(R.id.title) TextView title;
    @InjectView(R.id.body) TextView body;

    private final RRTextElement element;
    private final Observable<Float> scrollPositionObservable;

    private ValueAnimator animator;
    private final Context context;

    public RRTextContentView(Context context, RRTextElement element, Observable<Float> scrollPositionObservable) {
        super(context);

        this.context = context;
        this.element = element;
        this.scrollPositionObservable = scrollPositionObservable;

        // Injection must precede setupView, which uses the typeface manager straight away.
        RRApp.get(context).inject(this);

        setupView();
    }

    private void setupView() {
        Timber.d("Creating text view");
        // Inflated without attaching and then added by hand. ButterKnife.inject(this) needs the
        // child views present, and every later step needs those bound fields.
        View v = LayoutInflater.from(context).inflate(R.layout.view_text_element, this, false);
        addView(v);
        ButterKnife.inject(this);

        title.setText(element.getTitle());
        body.setText(element.getBody());

        title.setGravity(element.getGravity());
        body.setGravity(element.getGravity());
        textContainer.setGravity(element.getGravity());

        FontAttribute titleFA = element.getTitleFontAttribute();
        if (titleFA != null) {
            // A missing font is only logged, so the view keeps its default typeface but still gets
            // the configured size.
            try {
                title.setTypeface(typefaceManager.getTypeface(titleFA.getFontName()));
            } catch (Resources.NotFoundException e) {
                Timber.e(e.getMessage());
            }
            title.setTextSize(titleFA.getFontSize());
        }

        FontAttribute bodyFA = element.getBodyFontAttribute();
        if (bodyFA != null) {
            try {
                body.setTypeface(typefaceManager.getTypeface(bodyFA.getFontName()));
            } catch (Resources.NotFoundException e) {
                Timber.e(e.getMessage());
            }
            body.setTextSize(bodyFA.getFontSize());
        }

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so a bad
        // color string fails the constructor.
        title.setTextColor(Color.parseColor(element.getColor()));
        body.setTextColor(Color.parseColor(element.getColor()));

        this.setAlpha(element.getAlpha());
        ElementHelper.fadeWithScroll(this, element, scrollPositionObservable);
    }

    @Override
    public void startPostInAnimation(RRAnimatedView.RRAnimationCallback callback) {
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

    public Rect getSizeForText() {
        Paint paint = new Paint();
        Rect titleBounds = new Rect();
        Rect bodyBounds = new Rect();

        FontAttribute titleFA = element.getTitleFontAttribute();
        // Unlike setupView, this does not allow a null font attribute and does not catch a
        // missing-font exception, so both title and body attributes must be set.
        paint.setTypeface(typefaceManager.getTypeface(titleFA.getFontName()));
        paint.setTextSize(titleFA.getFontSize());
        String[] titleLines = element.getTitle().split("\n");
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Each line is charged one full line height, descent − ascent + leading. Example: descent
        // 5, ascent −20 and leading 2 give 27 per line, so "A\nB" gives 54. String.split drops
        // trailing empty strings, so "A\n" counts as one line.
        int totalTitleHeight = (int) ((fontMetrics.descent - fontMetrics.ascent + fontMetrics.leading) * titleLines.length);

        FontAttribute bodyFA = element.getBodyFontAttribute();
        paint.setTypeface(typefaceManager.getTypeface(bodyFA.getFontName()));
        paint.setTextSize(bodyFA.getFontSize());
        String[] bodyLines = element.getBody().split("\n");
        fontMetrics = paint.getFontMetrics();
        int totalBodyHeight = (int) ((fontMetrics.descent - fontMetrics.ascent + fontMetrics.leading) * bodyLines.length);

        Rect totalBounds = new Rect();
        totalBounds.set(0, 0, Math.max(titleBounds.right, bodyBounds.right),
            (int) ((totalTitleHeight + totalBodyHeight)*getResources().getDisplayMetrics().density));

        return totalBounds;
    }

}
