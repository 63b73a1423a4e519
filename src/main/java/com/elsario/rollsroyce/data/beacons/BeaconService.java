/*
 * Runs as a bound Android service that watches the configured proximity region, ranges beacons
 * while inside it and ranks beacon zones by signal strength. onCreate injects dependencies, loads
 * the config and binds the beacon manager; connecting starts monitoring, entering the region
 * starts ranging, and leaving it stops ranging. Each ranging pass links the beacons seen to the
 * config's RRBeacon objects, keeps the averaged zones sorted strongest first and posts them on the
 * bus. A new closest zone is marked visited, reported to the GateKeeper and posted as a change
 * event.
 */
package com.elsario.rollsroyce.data.beacons;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.elsario.rollsroyce.RRApp;
import com.elsario.rollsroyce.data.events.BeaconsRangedEvent;
import com.elsario.rollsroyce.data.events.ClosestBeaconChangedEvent;
import com.elsario.rollsroyce.data.model.beacons.BeaconConfig;
import com.elsario.rollsroyce.data.model.beacons.BeaconZone;
import com.elsario.rollsroyce.data.model.beacons.RRBeacon;
import com.elsario.rollsroyce.data.prefs.GateKeeper;
import com.elsario.rollsroyce.util.BeaconUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.Produce;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import timber.log.Timber;

/**
 * Responsible for discovering beacons and returning the closest one in a BeaconZone
 * 
 * Hands the discovered closest BeaconZone to the GateKeeper and posts it on the bus.
 *
 */
public class BeaconService extends Service implements BeaconConsumer, MonitorNotifier
{
  @Inject Bus bus;
  @Inject BeaconManager beaconManager;
  @Inject BeaconController beaconController;
  @Inject GateKeeper gateKeeper;
  
  private List<BeaconZone>  mBeaconZones = Collections.emptyList();
  private Region            mRegion;
  private BeaconZone        mClosestBeaconZone, mPreviousClosestBeaconZone;
  private BeaconConfig      mBeaconConfig;

  @Override
  public void onCreate()
  {
    super.onCreate();
    // Injection must come before bus.register, since the injected fields, bus included, are null
    // until then.
    RRApp.get(this).inject(this);
    bus.register(this);

    // Load the beacon configuration
    try
    {
      mBeaconConfig = beaconController.getBeaconConfig();
    }
    catch (IOException e)
    {
      Timber.e(e, "" + e.getMessage());
    }
    
    // Without a config no region exists and the manager is never bound, so no monitoring or
    // ranging callbacks arrive.
    if (mBeaconConfig != null)
    {
      String proximityId = mBeaconConfig.getProximityId();
      // The region matches any beacon with the configured proximity ID; the two null identifiers
      // leave the other identifiers unrestricted.
      mRegion = new Region("com.elsario.rollsroyce.data.beacons", Identifier.parse(proximityId), null, null);
      
      // Start searching for beacons
      beaconManager.bind(this);
    }
  }

  @Override
  public void onDestroy()
  {
    try
    {
      beaconManager.stopRangingBeaconsInRegion(mRegion);
      beaconManager.stopMonitoringBeaconsInRegion(mRegion);
    }
    catch (RemoteException e)
    {
      Timber.e(e, "" + e.getMessage());
    }

    if (beaconManager.isBound(this))
    {
      // Unbind from the beacon service
      beaconManager.unbind(this);
    }
    
    bus.unregister(this);
    super.onDestroy();
  }

  /*
   * AltBeaconLibrary - BeaconConsumer
   */
  @Override
  public void onBeaconServiceConnect()
  {
    // The notifier is set before monitoring starts so that region enter and exit callbacks reach
    // this service.
    beaconManager.setMonitorNotifier(this);
    
    // Start paying attention to beacons
    try
    {
      beaconManager.startMonitoringBeaconsInRegion(mRegion);
    }
    catch (RemoteException e)
    {
      Timber.e(e, "" + e.getMessage());
    }
  }

  /*
   * AltBeaconLibrary - MonitorNotifier
   */
  @Override
  public void didEnterRegion(Region region)
  {
    Timber.d("Entered region [%s]", region.toString());
    try
    {
      // Start telling us about what beacons it sees now
      beaconManager.startRangingBeaconsInRegion(region);
      // Each pass works on the zone objects held by the config, so their beacon links and visited
      // flags carry over from one pass to the next.
      beaconManager.setRangeNotifier(new RangeNotifier() {

        @Override
        public void didRangeBeaconsInRegion(Collection beacons, Region region)
        {
          // An empty pass changes nothing, so the zones keep the beacons linked in the previous
          // pass.
          if (beacons.size() == 0) return;

          Timber.d("Ranged Beacons: [%s]", Arrays.toString(beacons.toArray()));
          
          for (BeaconZone beaconZone : mBeaconConfig.getBeaconZones())
          {
            for (RRBeacon rrBeacon : beaconZone.getBeacons())
            {
              // When several ranged beacons match, the last one wins; with no match the link is
              // set to null, clearing a beacon linked in an earlier pass.
              Beacon beaconMatch = null;
              
              for (Beacon beacon : (Collection<Beacon>)beacons)
              {
                if (BeaconUtils.isEqual(beacon, rrBeacon))
                {
                  beaconMatch = beacon;
                }
              }

              rrBeacon.setBeacon(beaconMatch);
            }
          }
                    
          // A copy is filtered, so removing zones that are not averaged leaves the config's own
          // list intact.
          mBeaconZones = new ArrayList<>(mBeaconConfig.getBeaconZones());
          Iterator<BeaconZone> iterator = mBeaconZones.iterator();
          while (iterator.hasNext())
          {
            BeaconZone beaconZone = iterator.next();
            
            if (!beaconZone.isAveraged())
            {
              iterator.remove();
            }
          }
          
          if (!mBeaconZones.isEmpty())
          {
            Collections.sort(mBeaconZones, new Comparator<BeaconZone>()
            {
              @Override
              public int compare(BeaconZone b1, BeaconZone b2)
              {
                // Null zones count as strength -100; the negated compare puts the strongest first,
                // so a zone at -60 sorts ahead of one at -70.
                float mean1 = b1 != null ? b1.getRelativeStrength() : -100;
                float mean2 = b2 != null ? b2.getRelativeStrength() : -100;
                
                return -Float.compare(mean1, mean2);
              }
            });
            
            bus.post(new BeaconsRangedEvent(mBeaconZones));
            
            // && binds tighter than ||, so the first zone is taken when none is set yet, or when
            // the leader has changed and hasSignificantDistance holds; otherwise the current zone
            // is kept even if it is no longer first.
            if (mClosestBeaconZone == null || (!mClosestBeaconZone.equals(mBeaconZones.get(0))) && hasSignificantDistance())
            {
              mClosestBeaconZone = mBeaconZones.get(0);
            }
                                               
            // Compared with the zone last announced, so the steps below run once per change rather
            // than on every pass.
            if (!mClosestBeaconZone.equals(mPreviousClosestBeaconZone))
            {
              mPreviousClosestBeaconZone = mClosestBeaconZone;
              mPreviousClosestBeaconZone.setVisited(true);
              gateKeeper.discoveredBeaconZone(mClosestBeaconZone);
              
              Timber.d("New closest beacon zone: [%s]", mClosestBeaconZone.toString());
              bus.post(new ClosestBeaconChangedEvent(mClosestBeaconZone));
            }
          }
        }
        
      });
    }
    catch (RemoteException e)
    {
      Timber.e(e, "" + e.getMessage());
    }
  }

  /*
   * AltBeaconLibrary - MonitorNotifier
   */
  @Override
  public void didExitRegion(Region region)
  {
    Timber.d("Exited region [%s]", region.toString());
    try
    {
      // Stop telling us about what beacons it sees now (we've left region)
      beaconManager.stopRangingBeaconsInRegion(region);
    }
    catch (RemoteException e)
    {
      Timber.e(e, "" + e.getMessage());
    }
  }

  /*
   * AltBeaconLibrary - MonitorNotifier
   */
  @Override
  public void didDetermineStateForRegion(int state, Region region)
  {
    Timber.d("State for region [%s]: %d", region.toString(), state);
  }

  /**
   * @return whether the signal of the closest beacon zone is clearly stronger than that of the next one
   */
  private boolean hasSignificantDistance()
  {
    boolean result = false;
    
    if (mBeaconZones.size() == 0)
    {
      result = false;
    }
    else if (mBeaconZones.size() == 1)
    {
      result = true;
    }
    else
    {
      BeaconZone nearestBeaconZone = mBeaconZones.get(0);
      BeaconZone nextBeaconZone = mBeaconZones.get(1);
      
      // Reads mBeaconZones after it has been sorted and compares the magnitudes of the first two
      // strengths. Example: nearest -60 and next -66 give 66 - 60 = 6, above 4, so the switch
      // happens; -60 and -63 give 3, so it does not.
      float rssiNearest = Math.abs(nearestBeaconZone.getRelativeStrength());
      float rssiNext = Math.abs(nextBeaconZone.getRelativeStrength());
      
      float variance = rssiNext - rssiNearest;
      result = (variance > 4.0F);
    }
    
    return result;
  }
  
  /**
   * Produce the current closest beacon
   * 
   * @return the current closest beacon
   */
  @Produce
  public ClosestBeaconChangedEvent produceClosestBeaconZone()
  {
    // Otto calls this when a subscriber registers and hands it the current zone; before any zone
    // is chosen the event carries null.
    return new ClosestBeaconChangedEvent(mClosestBeaconZone);
  }
  
  /**
   * Binder that returns this service instance, so clients in the same process can call it
   * directly.
   */
  private final IBinder mBinder = new BeaconBinder();
  
  @Override
  public IBinder onBind(Intent intent) {
    return mBinder;
  }
  
  public class BeaconBinder extends Binder
  {
    public BeaconService getService()
    {
      return BeaconService.this;
    }
  }
}
