/*
 * Stores unlock flags in the private "gatekeeper" preferences: one flag for the app and one for
 * each section/subsection pair, each false until a zone is discovered.
 */
package com.elsario.rollsroyce.data.prefs;

import android.app.Application;
import android.content.SharedPreferences;

import com.elsario.rollsroyce.data.model.beacons.BeaconZone;
import com.elsario.rollsroyce.util.NotificationUtils;

/**
 * Remembers, across launches, which subsections have been unlocked by visiting their beacon zone.
 */
public class GateKeeper {
    private static final String KEY_UNLOCKED_APP = "unlocked_app";

    private final Application application;
    private final SharedPreferences preferences;

    public GateKeeper(Application application) {
        this.application = application;
        preferences = application.getSharedPreferences("gatekeeper", Application.MODE_PRIVATE);
    }

    /**
     * Unlocks the zone's subsection. The first zone ever found also sets the three-hour notification alarm.
     */
    public void discoveredBeaconZone(BeaconZone beaconZone) {
        // Checked before the edit below sets the flag, so the alarm is set only for the first
        // zone; if the write came first, the alarm would never be set.
        if (!hasUnlockedApp()) {
            NotificationUtils.setThreeHourAlarm(application);
        }
        // apply writes both flags in one edit and saves them to disk in the background.
        preferences.edit()
                .putBoolean(KEY_UNLOCKED_APP, true)
                .putBoolean(key(beaconZone.getSection(), beaconZone.getSubSection()), true)
                .apply();
    }

    public boolean hasUnlockedSubSection(String section, String subSection) {
        return preferences.getBoolean(key(section, subSection), false);
    }

    public boolean hasUnlockedApp() {
        return preferences.getBoolean(KEY_UNLOCKED_APP, false);
    }

    private static String key(String section, String subSection) {
        // "Paint" and "Introduction" give the key "Paint/Introduction".
        return section + "/" + subSection;
    }
}
