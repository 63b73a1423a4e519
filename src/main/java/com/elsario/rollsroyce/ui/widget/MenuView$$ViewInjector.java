/*
 * Binds the menu layout's title text and item grid to MenuView's fields, and clears them again on
 * reset.
 */
package com.elsario.rollsroyce.ui.widget;

import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rolls_roycemotorcars.insiderolls_roycelondon2014.R;

public class MenuView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elsario.rollsroyce.ui.widget.MenuView target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is absent from the source
    // view.
    view = finder.findRequiredView(source, R.id.menu_title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.menu_item_grid, "field 'grid'");
    target.grid = (GridLayout) view;
  }

  /**
   * After reset the fields are null, so MenuView methods that touch title or grid must not run
   * until inject is called again.
   */
  public static void reset(com.elsario.rollsroyce.ui.widget.MenuView target) {
    target.title = null;
    target.grid = null;
  }
}
