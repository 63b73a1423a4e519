/*
 * Dagger members injector for RRWelcomeIconsView that fills its assetManager field. attach looks
 * up the RRAssetManager binding through the linker, and injectMembers copies that binding's value
 * into the view, so attach has to run first.
 */
package com.elsario.rollsroyce.ui.widget.rollsroyce.animated;

import com.elsario.rollsroyce.data.asset.RRAssetManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

/**
 * A {@code InjectAdapter} for {@link RRWelcomeIconsView}.
 */
public final class RRWelcomeIconsView$$InjectAdapter extends Binding<RRWelcomeIconsView> implements MembersInjector<RRWelcomeIconsView> {
  private Binding<RRAssetManager> assetManager;

  public RRWelcomeIconsView$$InjectAdapter() {
    // Passes no provider key, only the members key, and false for singleton, so this binding can
    // only inject fields into an existing view and never constructs one.
    super(null, "members/com.elsario.rollsroyce.ui.widget.rollsroyce.animated.RRWelcomeIconsView", false, RRWelcomeIconsView.class);
  }

  @Override
  public void attach(Linker linker) {
    assetManager = (Binding<RRAssetManager>) linker.requestBinding("com.elsario.rollsroyce.data.asset.RRAssetManager", RRWelcomeIconsView.class, getClass().getClassLoader());
  }

  @Override
  public void injectMembers(RRWelcomeIconsView object) {
    object.assetManager = assetManager.get();
  }
}
