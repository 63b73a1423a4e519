/*
 * Dagger members-injection adapter that supplies the typeface manager to a text content view.
 * attach resolves the binding by its key string through the linker and must come first.
 * injectMembers then assigns that binding's current value to the view's package-visible field.
 */
package com.elsario.rollsroyce.ui.widget.rollsroyce;

import com.elsario.rollsroyce.util.TypefaceManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

public final class RRTextContentView$$InjectAdapter extends Binding<RRTextContentView> implements MembersInjector<RRTextContentView> {
  private Binding<TypefaceManager> typefaceManager;

  public RRTextContentView$$InjectAdapter() {
    // A members-only, non-singleton binding keyed on the view's class name.
    super(null, "members/com.elsario.rollsroyce.ui.widget.rollsroyce.RRTextContentView", false, com.elsario.rollsroyce.ui.widget.rollsroyce.RRTextContentView.class);
  }
  @Override
  public void attach(Linker linker) {
    typefaceManager = (Binding<TypefaceManager>) linker.requestBinding("com.elsario.rollsroyce.util.TypefaceManager", com.elsario.rollsroyce.ui.widget.rollsroyce.RRTextContentView.class, getClass().getClassLoader());
  }
  @Override
  public void injectMembers(com.elsario.rollsroyce.ui.widget.rollsroyce.RRTextContentView object) {
    object.typefaceManager = typefaceManager.get();
  }
}
