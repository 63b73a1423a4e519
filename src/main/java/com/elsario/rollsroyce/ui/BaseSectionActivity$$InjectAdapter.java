/*
 * Dagger binding for BaseSectionActivity: attach looks up bindings for the four dependencies by
 * type key, and injectMembers copies one instance from each into the activity's fields. get builds
 * a new activity and then injects it, while the members key lets an instance created elsewhere be
 * filled in. NOT_SINGLETON means each get returns a fresh object.
 */
package com.elsario.rollsroyce.ui;

import com.elsario.rollsroyce.data.ContentController;
import com.elsario.rollsroyce.data.asset.RRAssetManager;
import com.elsario.rollsroyce.util.TypefaceManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

@SuppressWarnings("ALL") public final class BaseSectionActivity$$InjectAdapter extends Binding<BaseSectionActivity> implements Provider<BaseSectionActivity>, MembersInjector<BaseSectionActivity> {
  private Binding<ContentController> contentController;
  private Binding<RRAssetManager> assetManager;
  private Binding<TypefaceManager> typefaceManager;
  private Binding<Bus> bus;

  public BaseSectionActivity$$InjectAdapter() {
    super("com.elsario.rollsroyce.ui.BaseSectionActivity", "members/com.elsario.rollsroyce.ui.BaseSectionActivity", NOT_SINGLETON, BaseSectionActivity.class);
  }

  @Override public void attach(Linker linker) {
    // attach must run before get or injectMembers, since both dereference these fields. Each key
    // is the fully qualified type name, requested on behalf of BaseSectionActivity.
    contentController = (Binding<ContentController>) linker.requestBinding("com.elsario.rollsroyce.data.ContentController", BaseSectionActivity.class, getClass().getClassLoader());
    assetManager = (Binding<RRAssetManager>) linker.requestBinding("com.elsario.rollsroyce.data.asset.RRAssetManager", BaseSectionActivity.class, getClass().getClassLoader());
    typefaceManager = (Binding<TypefaceManager>) linker.requestBinding("com.elsario.rollsroyce.util.TypefaceManager", BaseSectionActivity.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", BaseSectionActivity.class, getClass().getClassLoader());
  }

  @Override public BaseSectionActivity get() {
    BaseSectionActivity result = new BaseSectionActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(BaseSectionActivity object) {
    object.contentController = contentController.get();
    object.assetManager = assetManager.get();
    object.typefaceManager = typefaceManager.get();
    object.bus = bus.get();
  }
}
