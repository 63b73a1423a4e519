/*
 * Vertical menu button with an icon above a text label, and animations for entering, leaving and
 * drawing attention. The constructor injects typefaceManager before building the views, because
 * the label's typeface comes from it. animateIn, animateOut and pulse share one animator field:
 * each cancels whatever runs there, and listeners clear the field when an animation ends or is
 * cancelled. pulse may also start a separate fade of the whole button, which setEnabled cancels.
 */
package com.elsario.rollsroyce.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rolls_roycemotorcars.insiderolls_roycelondon2014.R;
import com.elsario.rollsroyce.RRApp;
import com.elsario.rollsroyce.util.TypefaceManager;

import javax.inject.Inject;

public class MenuButton extends LinearLayout {
    private final Context context;
    private ImageView image;
    private TextView title;

    private ValueAnimator animator;
    private ValueAnimator fadeAnimator;

    @Inject TypefaceManager typefaceManager;


    public MenuButton(Context context) {
        super(context);

        this.context = context;
        // Must precede initView, which reads typefaceManager.
        RRApp.get(context).inject(this);

        initView();
    }

    private void initView() {
        Resources res = context.getResources();

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        int margin = res.getDimensionPixelSize(R.dimen.menu_padding);

        image = new ImageView(context);
        addView(image);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) image.getLayoutParams();

        image.setMinimumWidth(res.getDimensionPixelSize(R.dimen.menu_min_icon_size));
        image.setMinimumHeight(res.getDimensionPixelSize(R.dimen.menu_min_icon_size));

        lp.setMargins(margin, margin, margin, 0);
        image.setLayoutParams(lp);
        // The icon starts hidden until animateIn or pulse raises its alpha.
        image.setAlpha(0);
        int padding = res.getDimensionPixelSize(R.dimen.menu_button_padding);
        image.setPadding(padding, 0, padding, 0);


        title = new TextView(context);
        title.setTextColor(res.getColor(R.color.white));
        // getDimension returns pixels while setTextSize takes scaled units, so dividing by density
        // converts back; e.g. 32 px at density 2.0 becomes 16.
        title.setTextSize(res.getDimension(R.dimen.menu_text_size) / res.getDisplayMetrics().density);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(typefaceManager.getTypeface("GillAltOneLight"));
        addView(title);

        lp = (LinearLayout.LayoutParams) title.getLayoutParams();
        lp.setMargins(margin, 0, margin, margin);
        title.setLayoutParams(lp);

    }

    public ImageView getImageView() {
        return image;
    }

    public void setTitle(String titleText){
        title.setText(titleText);
    }

    public void animateIn(int index) {
        if(animator != null) {
            animator.cancel();
        }

        image.setAlpha(0f);

        // The value runs from 1 to 0: the icon's top starts one measured height down and rises to
        // 0 while its alpha goes from 0 to 1.
        animator = ValueAnimator.ofFloat(1f, 0f);
        animator.addUpdateListener(valueAnimator -> {
            image.setTop((int) ((float) valueAnimator.getAnimatedValue() * image.getMeasuredHeight()));
            image.setAlpha(1 - (float) valueAnimator.getAnimatedValue());
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animator) {}
            @Override public void onAnimationRepeat(Animator animator) {}
            @Override public void onAnimationEnd(Animator animator) {
                MenuButton.this.animator = null;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                MenuButton.this.animator = null;
            }
        });

        animator.setDuration(700);
        // Buttons enter one after another, 200 ms apart: index 0 waits 2 ms and index 2 waits 402
        // ms.
        animator.setStartDelay((index * 200) + 2);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    public void animateOut(int index, int buttonCount) {
        if(animator != null) {
            animator.cancel();
        }

        // Reverse of animateIn: the icon sinks by its own height and fades out.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(valueAnimator -> {
            image.setTop((int) ((float) valueAnimator.getAnimatedValue() * image.getMeasuredHeight()));
            image.setAlpha(1 - (float) valueAnimator.getAnimatedValue());
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animator) {}
            @Override public void onAnimationRepeat(Animator animator) {}
            @Override public void onAnimationEnd(Animator animator) {
                MenuButton.this.animator = null;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                MenuButton.this.animator = null;
            }
        });
        animator.setDuration(700);
        // Later buttons leave first; with 4 buttons, index 3 waits 600 ms and index 0 waits 1200
        // ms.
        animator.setStartDelay(((buttonCount - index) + 2) * 200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    public void pulse(boolean pulseIn) {
        if(animator != null) {
            animator.cancel();
        }

        // Pulsing in starts from the icon's current alpha, so a hidden or faded icon ramps up;
        // otherwise the pulse starts fully opaque. Both paths dip to 0.5 twice and end at 1.
        if(pulseIn) {
            animator = ValueAnimator.ofFloat(image.getAlpha(), .5f, 1f, .5f, 1f);
        } else {
            animator = ValueAnimator.ofFloat(1, .5f, 1f, .5f, 1f);
        }

        animator.addUpdateListener(valueAnimator -> {
            image.setAlpha((float) valueAnimator.getAnimatedValue());
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animator) {
                // Resets any offset left by animateIn or animateOut so the pulsing icon sits in
                // place.
                image.setTop(0);
            }
            @Override public void onAnimationRepeat(Animator animator) {}
            @Override public void onAnimationEnd(Animator animator) {
                MenuButton.this.animator = null;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                MenuButton.this.animator = null;
            }
        });
        animator.setDuration(1000);
        animator.setStartDelay(pulseIn ? 500 : 0);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();

        // A dimmed, disabled button fades back to full alpha alongside the pulse.
        if(pulseIn && getAlpha() < 1) {
            fadeAnimator = ValueAnimator.ofFloat(getAlpha(), 1);
            fadeAnimator.addUpdateListener(valueAnimator -> {
                setAlpha((float) valueAnimator.getAnimatedValue());
            });
            fadeAnimator.setDuration(1000);
            fadeAnimator.setStartDelay(500);
            fadeAnimator.start();
            // Calls the superclass directly, because the override would cancel the fade just
            // started and snap alpha to 1.
            super.setEnabled(true);
        }
    }

    public String getTitle() {
        return title.getText().toString();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A pulse's fade would otherwise carry on over the alpha set here.
        if(fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : .3f);
    }
}
