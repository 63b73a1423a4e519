/*
 * Static Bluetooth and beacon helpers. They check whether the adapter is present and on, ask the
 * user to turn it on, and match a scanned AltBeacon against an RRBeacon.
 */
package com.elsario.rollsroyce.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

import com.elsario.rollsroyce.data.model.beacons.RRBeacon;

import org.altbeacon.beacon.Beacon;

public class BeaconUtils {


  public static boolean checkBluetoothAvailability(Context context) {
    BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
    // getAdapter returns null on devices without Bluetooth, so those report false just like a
    // disabled adapter.
    return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
  }

  public static void enableBluetooth(Activity activity) {
    if (!checkBluetoothAvailability(activity)) {
      Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
      // Request code 1 comes back to the activity's onActivityResult with the user's choice.
      activity.startActivityForResult(enableBtIntent, 1);
    }
  }

  public static boolean isEqual(Beacon altBeacon, RRBeacon rrBeacon) {
    // Matches on the second and third identifiers only, compared with major and minor; the first
    // identifier is not checked.
    return altBeacon.getId2().toInt() == rrBeacon.getMajor() && altBeacon.getId3().toInt() == rrBeacon.getMinor();
  }
}
