/*
 * Beacon setup parsed from JSON: a proximity ID and the zones that group the beacons. fromJson
 * uses a plain Gson, so no custom adapters apply.
 */
package com.elsario.rollsroyce.data.model.beacons;

import com.google.gson.Gson;

import java.util.List;

public class BeaconConfig {
    private String proximityId;
    private List<BeaconZone> beaconZones;

    public String getProximityId() {
        return proximityId;
    }

    public List<BeaconZone> getBeaconZones() {
        return beaconZones;
    }

    public static BeaconConfig fromJson(String stringJson) {
        Gson gson = new Gson();
        return gson.fromJson(stringJson, BeaconConfig.class);
    }
}
