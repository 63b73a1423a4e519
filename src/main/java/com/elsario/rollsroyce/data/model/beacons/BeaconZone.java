/*
 * A named zone made of several beacons and tied to a section and sub-section title. It scores its
 * signal as the mean of its beacons' relative strengths, lowered by one once marked visited. It
 * also reports whether every beacon has a full reading window.
 */
package com.elsario.rollsroyce.data.model.beacons;

import com.elsario.rollsroyce.util.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BeaconZone {
    private static final int VISITED_MODIFIER = -1;
    private String friendlyName;
    private List<RRBeacon> beacons;
    private String section;
    private String subSection;
    private boolean isVisited;

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getSection() {
        return section;
    }

    public String getSubSection() {
        return subSection;
    }

    public List<RRBeacon> getBeacons() {
        return beacons;
    }

    public void setVisited(boolean visited) {
        isVisited = visited;
    }

    public float getRelativeStrength() {

        // Only keep beacons that have a full set of recent RSSIs
        List<RRBeacon> readyBeacons = new ArrayList<>(beacons);
        Iterator<RRBeacon> iterator = readyBeacons.iterator();
        while(iterator.hasNext()) {
            RRBeacon beacon = iterator.next();
            if(!beacon.isAveraged()) {
                iterator.remove();
            }
        }

        // Each beacon in the zone contributes its own strength; one with fewer than three readings
        // contributes -100.
        List<Float> relativeStrengths = new ArrayList<>();
        for(RRBeacon beacon : beacons) {
            relativeStrengths.add(beacon.getRelativeStrength());
        }

        float average = (float) ListUtils.floatAverage(relativeStrengths);
        // Example: beacons at -66 and -100 average -83; if the zone is visited the result is -84.
        average += (isVisited) ? VISITED_MODIFIER : 0;

        return average;
    }

    public boolean isAveraged() {
        boolean allAveraged = true;
        for(RRBeacon rrBeacon : beacons) {
            allAveraged &= rrBeacon.isAveraged();
        }

        return allAveraged;
    }
}
