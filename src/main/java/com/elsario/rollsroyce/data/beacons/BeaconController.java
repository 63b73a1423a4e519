/*
 * Loads the beacon configuration from a JSON asset in the content beacons directory through the
 * asset manager, parsing it on the first request and handing back that same parsed object on later
 * calls.
 */
package com.elsario.rollsroyce.data.beacons;

import com.elsario.rollsroyce.data.asset.RRAssetManager;
import com.elsario.rollsroyce.data.model.beacons.BeaconConfig;
import com.elsario.rollsroyce.data.model.beacons.RRBeacon;
import com.elsario.rollsroyce.util.IOUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class BeaconController
{
  private static final String BEACONS_DIR = RRAssetManager.CONTENT_DIR + "beacons" + File.separator;
  
  private BeaconConfig      beaconConfig;
  private List<RRBeacon>    beacons = Collections.emptyList();
  private RRAssetManager    assetManager;

  public BeaconController(RRAssetManager assetManager)
  {
    this.assetManager = assetManager;
  }

  public BeaconConfig getBeaconConfig() throws IOException
  {
    // The asset is read only while nothing is cached, so if reading throws, the field stays null
    // and the next call tries again.
    if (beaconConfig == null)
    {
      String beaconsJson = IOUtils.jsonString(assetManager.open(BEACONS_DIR + "beacons-production.json"));
      beaconConfig = BeaconConfig.fromJson(beaconsJson);
    }
    
    return beaconConfig;
  }
}
