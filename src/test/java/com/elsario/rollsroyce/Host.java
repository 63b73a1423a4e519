package com.elsario.rollsroyce;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import com.elsario.rollsroyce.data.beacons.BeaconService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does for the tests what Android does for the app: creates BeaconService when an activity binds it
 * and hands the AltBeacon library a binder to its (device-side) scanning service.
 */
public class Host {

    public static BeaconService startBeaconService() {
        Application app = RuntimeEnvironment.getApplication();
        // A plain Messenger binder stands in for AltBeacon's scanning service, so binding to it
        // succeeds under Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, org.altbeacon.beacon.service.BeaconService.class),
                new Messenger(new Handler(Looper.getMainLooper())).getBinder());
        BeaconService service = Robolectric.buildService(BeaconService.class).create().get();
        // Binding to the app's BeaconService returns this instance, so activities and the caller
        // share one object.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BeaconService.class),
                service.onBind(new Intent(app, BeaconService.class)));
        // Runs the queued bind callbacks so that connections exist before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }
}
