/*
 * Lets Dagger build and fill a ContentFragment. attach looks up the Application and
 * ContentController bindings through the linker. get and injectMembers then copy each binding's
 * value into the fragment's package-private fields. attach must run before either of them, because
 * both binding fields stay null until it does.
 */
package com.elsario.rollsroyce.ui;

import android.app.Application;

import com.elsario.rollsroyce.data.ContentController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

public final class ContentFragment$$InjectAdapter extends Binding<ContentFragment> implements MembersInjector<ContentFragment>, Provider<ContentFragment> {
  private Binding<Application> app;
  private Binding<ContentController> contentController;

  public ContentFragment$$InjectAdapter() {
    // The false flag marks the binding as not a singleton, and get builds a fresh fragment on
    // every call.
    super("com.elsario.rollsroyce.ui.ContentFragment", "members/com.elsario.rollsroyce.ui.ContentFragment", false, ContentFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    app = (Binding<Application>) linker.requestBinding("android.app.Application", ContentFragment.class, getClass().getClassLoader());
    contentController = (Binding<ContentController>) linker.requestBinding("com.elsario.rollsroyce.data.ContentController", ContentFragment.class, getClass().getClassLoader());
  }

  @Override
  public ContentFragment get() {
    ContentFragment result = new ContentFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ContentFragment object) {
    object.app = app.get();
    object.contentController = contentController.get();
  }
}
