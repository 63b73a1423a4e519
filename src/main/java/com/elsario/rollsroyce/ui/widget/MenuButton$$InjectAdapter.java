/*
 * Dagger binding that fills MenuButton's typefaceManager field. attach looks up the
 * TypefaceManager binding by class name through the linker, and injectMembers copies that
 * binding's value into the field, so attach must run first.
 */
package com.elsario.rollsroyce.ui.widget;

import com.elsario.rollsroyce.util.TypefaceManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

public final class MenuButton$$InjectAdapter extends Binding<MenuButton>
    implements MembersInjector<MenuButton> {
  private Binding<TypefaceManager> typefaceManager;

  public MenuButton$$InjectAdapter() {
    super(null, "members/com.elsario.rollsroyce.ui.widget.MenuButton", false, MenuButton.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    typefaceManager = (Binding<TypefaceManager>) linker.requestBinding("com.elsario.rollsroyce.util.TypefaceManager", MenuButton.class, getClass().getClassLoader());
  }

  @Override
  public void injectMembers(MenuButton object) {
    object.typefaceManager = typefaceManager.get();
  }
}
