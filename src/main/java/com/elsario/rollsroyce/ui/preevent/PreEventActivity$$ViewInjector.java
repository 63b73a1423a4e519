/*
 * Binds the pre-event screen's pager, chevron, back-to-top view and its label into the activity's
 * fields. It also routes clicks on the back-to-top view to backToTop. reset nulls the same four
 * fields.
 */
package com.elsario.rollsroyce.ui.preevent;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rolls_roycemotorcars.insiderolls_roycelondon2014.R;
import com.elsario.rollsroyce.ui.widget.SmoothVerticalViewPager;
import com.elsario.rollsroyce.ui.widget.rollsroyce.animated.RRBouncyChevronView;

public class PreEventActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elsario.rollsroyce.ui.preevent.PreEventActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (SmoothVerticalViewPager) view;
    view = finder.findRequiredView(source, R.id.chevron_view, "field 'mChevron'");
    target.mChevron = (RRBouncyChevronView) view;
    // This single view both fills mBackToTop and gets the click listener, so a tap anywhere on the
    // bar scrolls the pager to the top.
    view = finder.findRequiredView(source, R.id.back_to_top, "field 'mBackToTop' and method 'backToTop'");
    target.mBackToTop = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.backToTop();
        }
      });
    // Builds a one-element list; onCreate applies the typeface to each entry in it.
    target.textViewsForFont = ButterKnife.Finder.listOf(
        (TextView) finder.findRequiredView(source, R.id.back_to_top_text, "textViewsForFont")
        );
  }

  public static void reset(com.elsario.rollsroyce.ui.preevent.PreEventActivity target) {
    target.pager = null;
    target.mChevron = null;
    target.mBackToTop = null;
    target.textViewsForFont = null;
  }
}
