/*
 * Feeds Dagger's ObjectGraph the module's bindings without reflection. The constructor registers
 * the members-injection keys, and getBindings contributes one ProvidesBinding for each provider
 * method; each binding names its dependencies by key. While linking, Dagger calls attach on each
 * binding to turn those keys into other bindings, and later calls get, which calls the matching
 * RRModule method. All bindings share the one RRModule instance, and every key string must match a
 * provides key exactly, or linking fails for the type that needs it.
 */
package com.elsario.rollsroyce;

import android.app.Application;

import com.elsario.rollsroyce.data.ContentController;
import com.elsario.rollsroyce.data.asset.RRAssetManager;
import com.elsario.rollsroyce.data.beacons.BeaconController;
import com.elsario.rollsroyce.data.prefs.GateKeeper;
import com.elsario.rollsroyce.util.TypefaceManager;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import org.altbeacon.beacon.BeaconManager;

/**
 * Dagger adapter for RRModule. The injects keys are the members keys of the classes in RRModule's injects; each
 * provider below is a singleton binding keyed by the fully qualified name of the type it provides.
 */
public final class RRModule$$ModuleAdapter extends ModuleAdapter<RRModule> {
  /**
   * Each entry is "members/" plus a fully qualified class name and must match RRModule's injects
   * list class for class, since ObjectGraph.inject rejects a class whose key is not registered
   * here.
   */
  private static final String[] INJECTS = {
      "members/com.elsario.rollsroyce.data.beacons.BeaconService",
      "members/com.elsario.rollsroyce.ui.BaseSectionActivity",
      "members/com.elsario.rollsroyce.ui.SectionActivity",
      "members/com.elsario.rollsroyce.ui.ContentFragment",
      "members/com.elsario.rollsroyce.ui.PostEventActivity",
      "members/com.elsario.rollsroyce.ui.preevent.PreEventActivity",
      "members/com.elsario.rollsroyce.ui.cameracapture.CameraSelectView",
      "members/com.elsario.rollsroyce.ui.widget.MenuButton",
      "members/com.elsario.rollsroyce.ui.widget.MenuPager",
      "members/com.elsario.rollsroyce.ui.widget.MenuView",
      "members/com.elsario.rollsroyce.ui.widget.rollsroyce.RRImageView",
      "members/com.elsario.rollsroyce.ui.widget.rollsroyce.RRTextContentView",
      "members/com.elsario.rollsroyce.ui.widget.rollsroyce.animated.RRTitleQuoteView",
      "members/com.elsario.rollsroyce.ui.widget.rollsroyce.animated.RRWelcomeIconsView",
      "members/com.elsario.rollsroyce.data.prefs.GateKeeper",
  };
  /**
   * Empty: the module injects no static fields and includes no other module, so the graph holds
   * only the bindings contributed below.
   */
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public RRModule$$ModuleAdapter() {
    // Not overriding, complete, not a library module.
    super(RRModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  /**
   * Dagger passes the RRModule given to ObjectGraph.create. A provider added to RRModule needs a
   * matching line here, or its type has no binding. The order of these calls does not matter,
   * since dependencies are looked up by key only when linking.
   */
  @Override
  public void getBindings(BindingsGroup bindings, RRModule module) {
    bindings.contributeProvidesBinding("android.app.Application", new ProvideApplicationProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.squareup.otto.Bus", new ProvideBusProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.elsario.rollsroyce.data.asset.RRAssetManager", new ProvideAssetManagerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.elsario.rollsroyce.data.ContentController", new ProvideContentControllerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.elsario.rollsroyce.util.TypefaceManager", new ProvideTypefaceManagerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.elsario.rollsroyce.data.prefs.GateKeeper", new ProvideGateKeeperProvidesAdapter(module));
    bindings.contributeProvidesBinding("org.altbeacon.beacon.BeaconManager", new ProvideBeaconManagerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.elsario.rollsroyce.data.beacons.BeaconController", new ProvideBeaconControllerProvidesAdapter(module));
  }

  /**
   * Application has no dependencies, so this binding overrides neither attach nor getDependencies;
   * get returns the instance RRModule was built with.
   */
  public static final class ProvideApplicationProvidesAdapter extends ProvidesBinding<Application> implements Provider<Application> {
    private final RRModule module;

    public ProvideApplicationProvidesAdapter(RRModule module) {
      // IS_SINGLETON makes Dagger keep the first value get returns and hand it out for every later
      // request; the last two arguments name the providing module and method.
      super("android.app.Application", IS_SINGLETON, "com.elsario.rollsroyce.RRModule", "provideApplication");
      this.module = module;
      // Marked as not a library binding, in line with the false passed for the module as a whole.
      setLibrary(false);
    }

    @Override
    public Application get() {
      return module.provideApplication();
    }
  }

  /**
   * Also has no dependencies; with IS_SINGLETON every class injected from the graph gets the same
   * Bus, so events posted by one reach subscribers registered by another.
   */
  public static final class ProvideBusProvidesAdapter extends ProvidesBinding<Bus> implements Provider<Bus> {
    private final RRModule module;

    public ProvideBusProvidesAdapter(RRModule module) {
      super("com.squareup.otto.Bus", IS_SINGLETON, "com.elsario.rollsroyce.RRModule", "provideBus");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public Bus get() {
      return module.provideBus();
    }
  }

  /**
   * Depends on Application: attach resolves that key into the binding kept in application,
   * getDependencies reports it so Dagger can check and link it, and get passes its value to
   * provideAssetManager.
   */
  public static final class ProvideAssetManagerProvidesAdapter extends ProvidesBinding<RRAssetManager> implements Provider<RRAssetManager> {
    private final RRModule module;
    private Binding<Application> application;

    public ProvideAssetManagerProvidesAdapter(RRModule module) {
      super("com.elsario.rollsroyce.data.asset.RRAssetManager", IS_SINGLETON, "com.elsario.rollsroyce.RRModule", "provideAssetManager");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      // RRModule.class is passed as the class that requires the key, and the class loader is used
      // to find the binding for it.
      application = (Binding<Application>) linker.requestBinding("android.app.Application", RRModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(application);
    }

    @Override
    public RRAssetManager get() {
      // application is null until attach has run; Dagger links every binding before any get is
      // called.
      return module.provideAssetManager(application.get());
    }
  }

  /**
   * Chains through RRAssetManager. The first request for a ContentController builds Application,
   * then RRAssetManager, then ContentController; later requests get the same ContentController
   * without calling any provider.
   */
  public static final class ProvideContentControllerProvidesAdapter extends ProvidesBinding<ContentController> implements Provider<ContentController> {
    private final RRModule module;
    private Binding<RRAssetManager> assetManager;

    public ProvideContentControllerProvidesAdapter(RRModule module) {
      super("com.elsario.rollsroyce.data.ContentController", IS_SINGLETON, "com.elsario.rollsroyce.RRModule", "provideContentController");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      assetManager = (Binding<RRAssetManager>) linker.requestBinding("com.elsario.rollsroyce.data.asset.RRAssetManager", RRModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(assetManager);
    }

    @Override
    public ContentController get() {
      return module.provideContentController(assetManager.get());
    }
  }

  /**
   * Two dependencies, both requested in attach and both listed in getDependencies; if one were
   * dropped from getDependencies, Dagger's graph check would not see it, although get still uses
   * it.
   */
  public static final class ProvideTypefaceManagerProvidesAdapter extends ProvidesBinding<TypefaceManager> implements Provider<TypefaceManager> {
    private final RRModule module;
    private Binding<Application> application;
    private Binding<RRAssetManager> assetManager;

    public ProvideTypefaceManagerProvidesAdapter(RRModule module) {
      super("com.elsario.rollsroyce.util.TypefaceManager", IS_SINGLETON, "com.elsario.rollsroyce.RRModule", "provideTypefaceManager");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      application = (Binding<Application>) linker.requestBinding("android.app.Application", RRModule.class, getClass().getClassLoader());
      assetManager = (Binding<RRAssetManager>) linker.requestBinding("com.elsario.rollsroyce.data.asset.RRAssetManager", RRModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(application);
      getBindings.add(assetManager);
    }

    @Override
    public TypefaceManager get() {
      // Values are passed in the order of provideTypefaceManager's parameters.
      return module.provideTypefaceManager(application.get(), assetManager.get());
    }
  }

  /**
   * GateKeeper also appears in INJECTS under its members key; this is the provides key the graph
   * uses when a field asks for a GateKeeper.
   */
  public static final class ProvideGateKeeperProvidesAdapter extends ProvidesBinding<GateKeeper> implements Provider<GateKeeper> {
    private final RRModule module;
    private Binding<Application> application;

    public ProvideGateKeeperProvidesAdapter(RRModule module) {
      super("com.elsario.rollsroyce.data.prefs.GateKeeper", IS_SINGLETON, "com.elsario.rollsroyce.RRModule", "provideGateKeeper");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      application = (Binding<Application>) linker.requestBinding("android.app.Application", RRModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(application);
    }

    @Override
    public GateKeeper get() {
      return module.provideGateKeeper(application.get());
    }
  }

  /**
   * BeaconManager comes from the library's own getInstanceForApplication, and the singleton
   * binding stores what that returns the first time.
   */
  public static final class ProvideBeaconManagerProvidesAdapter extends ProvidesBinding<BeaconManager> implements Provider<BeaconManager> {
    private final RRModule module;
    private Binding<Application> application;

    public ProvideBeaconManagerProvidesAdapter(RRModule module) {
      super("org.altbeacon.beacon.BeaconManager", IS_SINGLETON, "com.elsario.rollsroyce.RRModule", "provideBeaconManager");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      application = (Binding<Application>) linker.requestBinding("android.app.Application", RRModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(application);
    }

    @Override
    public BeaconManager get() {
      return module.provideBeaconManager(application.get());
    }
  }

  /**
   * Like ContentController, this needs only RRAssetManager, so both share the same asset manager
   * instance.
   */
  public static final class ProvideBeaconControllerProvidesAdapter extends ProvidesBinding<BeaconController> implements Provider<BeaconController> {
    private final RRModule module;
    private Binding<RRAssetManager> assetManager;

    public ProvideBeaconControllerProvidesAdapter(RRModule module) {
      super("com.elsario.rollsroyce.data.beacons.BeaconController", IS_SINGLETON, "com.elsario.rollsroyce.RRModule", "provideBeaconController");
      this.module = module;
      setLibrary(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
      assetManager = (Binding<RRAssetManager>) linker.requestBinding("com.elsario.rollsroyce.data.asset.RRAssetManager", RRModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(assetManager);
    }

    @Override
    public BeaconController get() {
      return module.provideBeaconController(assetManager.get());
    }
  }
}
