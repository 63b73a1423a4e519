/*
 * Supplies PostEventActivity instances through Dagger and fills their typefaceManager field.
 * attach must run first, because both get and injectMembers read the TypefaceManager binding that
 * it resolves through the Linker.
 */
package com.elsario.rollsroyce.ui;

import com.elsario.rollsroyce.util.TypefaceManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

public final class PostEventActivity$$InjectAdapter extends Binding<PostEventActivity> implements MembersInjector<PostEventActivity>, Provider<PostEventActivity> {
  private Binding<TypefaceManager> typefaceManager;

  public PostEventActivity$$InjectAdapter() {
    // The first key is used to provide instances, and the "members/" key to inject into an
    // existing instance. The false argument marks the binding as not a singleton.
    super("com.elsario.rollsroyce.ui.PostEventActivity", "members/com.elsario.rollsroyce.ui.PostEventActivity", false, PostEventActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    typefaceManager = (Binding<TypefaceManager>) linker.requestBinding("com.elsario.rollsroyce.util.TypefaceManager", PostEventActivity.class, getClass().getClassLoader());
  }

  @Override
  public PostEventActivity get() {
    PostEventActivity result = new PostEventActivity();
    // A new instance gets its field set exactly as an existing activity does when it is injected
    // through injectMembers.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PostEventActivity object) {
    object.typefaceManager = typefaceManager.get();
  }
}
