/*
 * Injects a MenuView's three dependency fields through the dependency graph. The linker calls
 * attach first, which looks up one binding per field by its type-name key. Each later
 * injectMembers call then reads a current instance from each binding and writes it into the
 * matching package-visible field. Calling injectMembers before attach fails, because the three
 * binding fields are still null.
 */
package com.elsario.rollsroyce.ui.widget;

import com.elsario.rollsroyce.data.asset.RRAssetManager;
import com.elsario.rollsroyce.data.prefs.GateKeeper;
import com.elsario.rollsroyce.util.TypefaceManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

public final class MenuView$$InjectAdapter extends Binding<MenuView> implements MembersInjector<MenuView> {
  private Binding<RRAssetManager> assetManager;
  private Binding<TypefaceManager> typefaceManager;
  private Binding<GateKeeper> gateKeeper;

  public MenuView$$InjectAdapter() {
    // There is no provide key, only a members key, so this binding can inject into an existing
    // MenuView but cannot construct one; the false flag marks it as not a singleton.
    super(null, "members/com.elsario.rollsroyce.ui.widget.MenuView", false, MenuView.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Keys are fully qualified type names, and MenuView.class is passed as the requester for error
    // reporting.
    assetManager = (Binding<RRAssetManager>) linker.requestBinding("com.elsario.rollsroyce.data.asset.RRAssetManager", MenuView.class, getClass().getClassLoader());
    typefaceManager = (Binding<TypefaceManager>) linker.requestBinding("com.elsario.rollsroyce.util.TypefaceManager", MenuView.class, getClass().getClassLoader());
    gateKeeper = (Binding<GateKeeper>) linker.requestBinding("com.elsario.rollsroyce.data.prefs.GateKeeper", MenuView.class, getClass().getClassLoader());
  }

  @Override
  public void injectMembers(MenuView object) {
    // Each get() asks the binding for an instance at injection time rather than caching one here.
    object.assetManager = assetManager.get();
    object.typefaceManager = typefaceManager.get();
    object.gateKeeper = gateKeeper.get();
  }
}
