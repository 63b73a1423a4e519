/*
 * Lets the dependency injector build a BeaconService and fill its four injected fields. attach
 * looks up a binding for each dependency by its type key through the linker, and must run before
 * get or injectMembers, which read those bindings. get builds the service with its no-argument
 * constructor and then injects it, while injectMembers only fills an instance made elsewhere.
 */
package com.elsario.rollsroyce.data.beacons;

import com.elsario.rollsroyce.data.prefs.GateKeeper;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import javax.inject.Provider;

import org.altbeacon.beacon.BeaconManager;

public final class BeaconService$$InjectAdapter extends Binding<BeaconService>
    implements MembersInjector<BeaconService>, Provider<BeaconService> {
  private Binding<BeaconManager> beaconManager;
  private Binding<BeaconController> beaconController;
  private Binding<Bus> bus;
  private Binding<GateKeeper> gateKeeper;

  public BeaconService$$InjectAdapter() {
    // The first key is for providing the service and the second for injecting its members; false
    // marks the binding as not a singleton, so each get returns a new service.
    super("com.elsario.rollsroyce.data.beacons.BeaconService", "members/com.elsario.rollsroyce.data.beacons.BeaconService", false, BeaconService.class);
  }

  @Override
  public void attach(Linker linker) {
    beaconManager = (Binding<BeaconManager>) linker.requestBinding("org.altbeacon.beacon.BeaconManager", BeaconService.class, getClass().getClassLoader());
    beaconController = (Binding<BeaconController>) linker.requestBinding("com.elsario.rollsroyce.data.beacons.BeaconController", BeaconService.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", BeaconService.class, getClass().getClassLoader());
    gateKeeper = (Binding<GateKeeper>) linker.requestBinding("com.elsario.rollsroyce.data.prefs.GateKeeper", BeaconService.class, getClass().getClassLoader());
  }

  @Override
  public BeaconService get() {
    BeaconService result = new BeaconService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BeaconService object) {
    object.beaconManager = beaconManager.get();
    object.beaconController = beaconController.get();
    object.bus = bus.get();
    object.gateKeeper = gateKeeper.get();
  }
}
