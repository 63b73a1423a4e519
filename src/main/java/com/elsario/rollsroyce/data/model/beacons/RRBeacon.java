/*
 * Tracks one beacon, identified by major and minor, with a sliding window of its last three RSSI
 * readings. setBeacon records each scan, with null meaning the beacon was not seen, and five
 * misses in a row clear the window. getRelativeStrength turns a full window into a smoothed
 * strength.
 */
package com.elsario.rollsroyce.data.model.beacons;

import com.elsario.rollsroyce.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.altbeacon.beacon.Beacon;

public class RRBeacon {
    private static final int TOTAL_TO_COUNT = 3;
    private static final int NO_BEACON_LIMIT = 5;
    private static final int THRESHOLD_RSSI = -100;

    private int major;
    private int minor;

    private Beacon beacon;

    private List<Integer> recentRssis = new ArrayList<>();
    private int count;

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public Beacon getBeacon() {
        return beacon;
    }

    public void setBeacon(Beacon beacon) {
        this.beacon = beacon;
        if(this.beacon == null) {
            count++;
            if(count == NO_BEACON_LIMIT) {
                recentRssis.clear();
                count = 0;
            }
        }
        else {
            // A sighting drops the oldest reading once three are held and resets the miss counter.
            if(recentRssis.size() == TOTAL_TO_COUNT) {
                recentRssis.remove(0);
            }
            count = 0;
            recentRssis.add(beacon.getRssi());
        }
    }

    public boolean isAveraged() {
        return recentRssis.size() == TOTAL_TO_COUNT;
    }

    public float getRelativeStrength() {
        if(recentRssis.size() < TOTAL_TO_COUNT) {
            return THRESHOLD_RSSI;
        }

        float sum = 0f;

        float baseValue = (float) ListUtils.intAverage(recentRssis);

        for (int i = 0; i < TOTAL_TO_COUNT; i++) {
            float rssi = recentRssis.get(i);
            // Readings 10 or more below the mean are pulled halfway toward it: with -60, -60, -90
            // the mean is -70, -90 becomes -80, and the result is -200/3, about -66.7.
            if(baseValue - rssi < 10f) {
                sum += rssi;
            }
            else {
                sum += ((rssi + baseValue) / 2);
            }
        }

        sum /= TOTAL_TO_COUNT;

        return sum;
    }

    @Override
    public String toString() {
        return "RRBeacon{" +
                "major=" + major +
                ", minor=" + minor +
                ", beacon=" + beacon +
                '}';
    }
}
