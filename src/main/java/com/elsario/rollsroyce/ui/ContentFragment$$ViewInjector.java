/*
 * Binds the fragment's pageLayout field to the view with id page_layout inside source, and reset
 * clears that field again.
 */
package com.elsario.rollsroyce.ui;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.rolls_roycemotorcars.insiderolls_roycelondon2014.R;

public class ContentFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elsario.rollsroyce.ui.ContentFragment target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is missing, so pageLayout is
    // never left unset after inject.
    view = finder.findRequiredView(source, R.id.page_layout, "field 'pageLayout'");
    target.pageLayout = (FrameLayout) view;
  }

  public static void reset(com.elsario.rollsroyce.ui.ContentFragment target) {
    target.pageLayout = null;
  }
}
