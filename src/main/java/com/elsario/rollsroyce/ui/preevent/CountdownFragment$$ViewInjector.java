/*
 * Copies two required image views from an inflated layout into the fragment's infoView and
 * heroImage fields, and reset clears both fields again.
 */
package com.elsario.rollsroyce.ui.preevent;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.rolls_roycemotorcars.insiderolls_roycelondon2014.R;

public class CountdownFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elsario.rollsroyce.ui.preevent.CountdownFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, so a layout missing either image cannot be
    // bound; the cast also assumes each view is an ImageView.
    view = finder.findRequiredView(source, R.id.info_image, "field 'infoView'");
    target.infoView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.hero_image, "field 'heroImage'");
    target.heroImage = (ImageView) view;
  }

  public static void reset(com.elsario.rollsroyce.ui.preevent.CountdownFragment target) {
    target.infoView = null;
    target.heroImage = null;
  }
}
