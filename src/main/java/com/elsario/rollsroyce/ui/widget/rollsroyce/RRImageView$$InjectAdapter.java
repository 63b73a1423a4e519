/*
 * Dagger members-injection adapter that fills the asset manager field of an image view. The linker
 * must call attach first, which looks the binding up by its key string, before injectMembers
 * copies that binding's current value into the view.
 */
package com.elsario.rollsroyce.ui.widget.rollsroyce;

import com.elsario.rollsroyce.data.asset.RRAssetManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

public final class RRImageView$$InjectAdapter extends Binding<RRImageView> implements MembersInjector<RRImageView> {
  private Binding<RRAssetManager> assetManager;

  /**
   * Key prefix members/ marks a members-only binding with no constructor injection, and false
   * means it is not a singleton.
   */
  public RRImageView$$InjectAdapter() {
    super(null, "members/com.elsario.rollsroyce.ui.widget.rollsroyce.RRImageView", false, com.elsario.rollsroyce.ui.widget.rollsroyce.RRImageView.class);
  }
  @Override
  public void attach(Linker linker) {
    assetManager = (Binding<RRAssetManager>) linker.requestBinding("com.elsario.rollsroyce.data.asset.RRAssetManager", com.elsario.rollsroyce.ui.widget.rollsroyce.RRImageView.class, getClass().getClassLoader());
  }
  @Override
  public void injectMembers(com.elsario.rollsroyce.ui.widget.rollsroyce.RRImageView object) {
    object.assetManager = assetManager.get();
  }
}
