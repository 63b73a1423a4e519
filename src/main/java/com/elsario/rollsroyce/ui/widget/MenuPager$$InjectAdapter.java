/*
 * Dagger binding that fills MenuPager's contentController field: attach asks the linker for the
 * ContentController binding by class name, and injectMembers assigns that binding's value, which
 * requires attach to have run.
 */
package com.elsario.rollsroyce.ui.widget;

import com.elsario.rollsroyce.data.ContentController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

public final class MenuPager$$InjectAdapter extends Binding<MenuPager>
    implements MembersInjector<MenuPager> {
  private Binding<ContentController> contentController;

  public MenuPager$$InjectAdapter() {
    super(null, "members/com.elsario.rollsroyce.ui.widget.MenuPager", false, MenuPager.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    contentController = (Binding<ContentController>) linker.requestBinding("com.elsario.rollsroyce.data.ContentController", MenuPager.class, getClass().getClassLoader());
  }

  @Override
  public void injectMembers(MenuPager object) {
    object.contentController = contentController.get();
  }
}
