/*
 * Bus event carrying the averaged beacon zones of one ranging pass, sorted strongest first; the
 * list is kept as given.
 */
package com.elsario.rollsroyce.data.events;

import com.elsario.rollsroyce.data.model.beacons.BeaconZone;

import java.util.List;

public class BeaconsRangedEvent
{
  private final List<BeaconZone> beaconZones;
  
  public BeaconsRangedEvent(List<BeaconZone> beaconZones)
  {
    this.beaconZones = beaconZones;
  }

  public List<BeaconZone> getBeaconZones()
  {
    return beaconZones;
  }
}
