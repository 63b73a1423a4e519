package com.elsario.rollsroyce.ui.preevent;

import android.view.View;

import butterknife.ButterKnife;

import com.rolls_roycemotorcars.insiderolls_roycelondon2014.R;

public class CountdownInfoFragment$$ViewInjector {
  /**
   * The button is bound only for its click and is not stored in a field.
   */
  public static void inject(ButterKnife.Finder finder, final com.elsario.rollsroyce.ui.preevent.CountdownInfoFragment target, Object source) {
    View view;
    // findRequiredView throws when the layout has no add_to_calendar_button; the string names the
    // bound method in that error message.
    view = finder.findRequiredView(source, R.id.add_to_calendar_button, "method 'addToCalendar'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          // target is captured here, so every click calls addToCalendar on the fragment that was
          // passed to inject.
          target.addToCalendar();
        }
      });
  }

  /**
   * No view fields to clear.
   */
  public static void reset(com.elsario.rollsroyce.ui.preevent.CountdownInfoFragment target) {
  }
}
