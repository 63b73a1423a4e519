/*
 * ButterKnife binder that puts the TableLayout with id table, found in source, into the view's
 * table field, and clears it again in reset.
 */
package com.elsario.rollsroyce.ui.widget.rollsroyce.animated;

import android.view.View;
import android.widget.TableLayout;

import butterknife.ButterKnife;

import com.rolls_roycemotorcars.insiderolls_roycelondon2014.R;

public class RRWelcomeIconsView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, RRWelcomeIconsView target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the layout has no view with
    // this id.
    view = finder.findRequiredView(source, R.id.table, "field 'table'");
    target.table = (TableLayout) view;
  }

  public static void reset(RRWelcomeIconsView target) {
    target.table = null;
  }
}
