/*
 * Binds the title, body and container views of a text content view from a finder source and clears
 * them again. inject must run after the layout holding these ids is attached. ButterKnife's
 * findRequiredView throws if an id is absent, using the quoted field description in its message.
 */
package com.elsario.rollsroyce.ui.widget.rollsroyce;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rolls_roycemotorcars.insiderolls_roycelondon2014.R;

public class RRTextContentView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.elsario.rollsroyce.ui.widget.rollsroyce.RRTextContentView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_container, "field 'textContainer'");
    target.textContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.body, "field 'body'");
    target.body = (TextView) view;
  }

  /**
   * Nulls each bound field so the views are no longer referenced after teardown.
   */
  public static void reset(com.elsario.rollsroyce.ui.widget.rollsroyce.RRTextContentView target) {
    target.textContainer = null;
    target.title = null;
    target.body = null;
  }
}
