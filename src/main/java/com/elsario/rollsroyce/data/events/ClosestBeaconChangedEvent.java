/*
 * Bus event naming the current closest beacon zone, which is null when produced before any zone is
 * chosen.
 */
package com.elsario.rollsroyce.data.events;

import com.elsario.rollsroyce.data.model.beacons.BeaconZone;

public class ClosestBeaconChangedEvent
{
  final BeaconZone beaconZone;
  
  public ClosestBeaconChangedEvent(BeaconZone beaconZone)
  {
    this.beaconZone = beaconZone;
  }

  public BeaconZone getBeaconZone()
  {
    return beaconZone;
  }
}
