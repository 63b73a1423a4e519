/*
 * Supplies a PreEventActivity with its event bus and typeface manager. attach must run first,
 * because it resolves one binding per dependency by its key string. get and injectMembers then
 * read from those bindings, and get also builds a new activity object before filling it.
 */
package com.elsario.rollsroyce.ui.preevent;

import com.elsario.rollsroyce.util.TypefaceManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

public final class PreEventActivity$$InjectAdapter extends Binding<PreEventActivity> implements MembersInjector<PreEventActivity>, Provider<PreEventActivity> {
  private Binding<Bus> bus;
  private Binding<TypefaceManager> typefaceManager;

  public PreEventActivity$$InjectAdapter() {
    // Registers both the provide key and the members key for the activity, with no singleton
    // scoping.
    super("com.elsario.rollsroyce.ui.preevent.PreEventActivity", "members/com.elsario.rollsroyce.ui.preevent.PreEventActivity", false, PreEventActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", PreEventActivity.class, getClass().getClassLoader());
    typefaceManager = (Binding<TypefaceManager>) linker.requestBinding("com.elsario.rollsroyce.util.TypefaceManager", PreEventActivity.class, getClass().getClassLoader());
  }

  @Override
  public PreEventActivity get() {
    PreEventActivity result = new PreEventActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(PreEventActivity object) {
    // Each field takes whatever the resolved binding yields at call time, so the bindings must be
    // attached before this runs.
    object.bus = bus.get();
    object.typefaceManager = typefaceManager.get();
  }
}
