/*
 * Gives CameraSelectView its TypefaceManager field. attach asks the Linker for the TypefaceManager
 * binding by key, and injectMembers reads that binding into the field, so attach must run first.
 */
package com.elsario.rollsroyce.ui.cameracapture;

import com.elsario.rollsroyce.util.TypefaceManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

public final class CameraSelectView$$InjectAdapter extends Binding<CameraSelectView> implements MembersInjector<CameraSelectView> {
  private Binding<TypefaceManager> typefaceManager;

  public CameraSelectView$$InjectAdapter() {
    // In Dagger's Binding constructor, the null provide key and the members/ key make this a
    // members-only binding, and false marks it as not a singleton.
    super(null, "members/com.elsario.rollsroyce.ui.cameracapture.CameraSelectView", false, CameraSelectView.class);
  }

  @Override
  public void attach(Linker linker) {
    typefaceManager = (Binding<TypefaceManager>) linker.requestBinding("com.elsario.rollsroyce.util.TypefaceManager", CameraSelectView.class, getClass().getClassLoader());
  }

  @Override
  public void injectMembers(CameraSelectView object) {
    object.typefaceManager = typefaceManager.get();
  }
}
