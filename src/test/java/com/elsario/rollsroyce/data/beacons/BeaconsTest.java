/*
 * Checks beacon handling under Robolectric. setUp starts the beacon service through Host, reads
 * its beacon config, builds a ranging region on the config's proximity id, and subscribes to the
 * service's bus so that every non-null zone from a ClosestBeaconChangedEvent lands in posted.
 * range builds beacons from the config's major/minor pairs and pushes them straight into the
 * service's ranging notifier, so no real scan is involved. Section screens come from startSection,
 * and idle moves the main looper's clock so that delayed navigation shows up as started intents.
 * signalRules works directly on the model objects: per-beacon averaging, the miss counter, zone
 * averaging and beacon equality.
 */
package com.elsario.rollsroyce.data.beacons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elsario.rollsroyce.Host;
import com.elsario.rollsroyce.RRApp;
import com.elsario.rollsroyce.data.events.ClosestBeaconChangedEvent;
import com.elsario.rollsroyce.data.model.beacons.BeaconConfig;
import com.elsario.rollsroyce.data.model.beacons.BeaconZone;
import com.elsario.rollsroyce.data.model.beacons.RRBeacon;
import com.elsario.rollsroyce.data.prefs.GateKeeper;
import com.elsario.rollsroyce.ui.BaseSectionActivity;
import com.elsario.rollsroyce.ui.SectionActivity;
import com.elsario.rollsroyce.ui.preevent.PreEventActivity;
import com.elsario.rollsroyce.util.BeaconUtils;
import com.rolls_roycemotorcars.insiderolls_roycelondon2014.R;
import com.squareup.otto.Subscribe;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BeaconsTest {
    BeaconService service;
    BeaconConfig config;
    Region region;
    /**
     * Zones in the order the bus delivered them; JUnit makes a new test instance per test, so each
     * test starts with an empty list.
     */
    final List<BeaconZone> posted = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        service = Host.startBeaconService();
        config = service.beaconController.getBeaconConfig();
        // With major and minor left null, the region matches every beacon carrying the config's
        // proximity id.
        region = new Region("test", Identifier.parse(config.getProximityId()), null, null);
        // Otto finds the @Subscribe method on the anonymous object's class; events whose zone is
        // null are skipped, so posted.size() counts only zones that became closest.
        service.bus.register(new Object() {
            @Subscribe public void closest(ClosestBeaconChangedEvent event) {
                if (event.getBeaconZone() != null) posted.add(event.getBeaconZone());
            }
        });
    }

    /**
     * Returns the first zone with this subsection name; a name not in the config fails the test
     * with an AssertionError naming it, rather than returning null.
     */
    BeaconZone zone(String subSection) {
        for (BeaconZone zone : config.getBeaconZones()) {
            if (zone.getSubSection().equals(subSection)) return zone;
        }
        throw new AssertionError(subSection);
    }

    Beacon beacon(int major, int minor, int rssi) {
        // Major and minor are set as decimal strings, and id1 is the config's proximity id, so
        // these beacons fall inside region.
        return new Beacon.Builder().setId1(config.getProximityId()).setId2("" + major).setId3("" + minor)
                .setRssi(rssi).build();
    }

    /** One ranging pass seeing each zone's beacons at the zone's rssi (zones and rssis alternate). */
    void range(Object... zonesAndRssis) {
        // Arguments come in (name, rssi) pairs, e.g. ("Overview", -60, "Colours", -57) gives one
        // list with every Overview beacon at -60 followed by every Colours beacon at -57; an odd
        // count throws at i + 1 and a wrong type throws ClassCastException.
        List<Beacon> beacons = new ArrayList<>();
        for (int i = 0; i < zonesAndRssis.length; i += 2) {
            for (RRBeacon b : zone((String) zonesAndRssis[i]).getBeacons()) {
                beacons.add(beacon(b.getMajor(), b.getMinor(), (Integer) zonesAndRssis[i + 1]));
            }
        }
        // One call is one ranging pass; the notifier is invoked directly, on the test thread.
        service.beaconManager.getRangingNotifier().didRangeBeaconsInRegion(beacons, region);
    }

    Activity startSection() {
        // Opens section 0, subsection 0 and runs it through create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(SectionActivity.class,
                BaseSectionActivity.newInstance(RuntimeEnvironment.getApplication(), 0, 0)).setup().get();
        // Drains every intent the screen started while setting up, so the next
        // getNextStartedActivity returns only what beacon events cause.
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        return activity;
    }

    static void idle(int millis) {
        // Runs the tasks posted to the main looper up to the given time, which is how delayed
        // screen changes take effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void assertOpened(Activity activity, int section, int subSection) {
        // Takes the next started intent; if nothing was started, this is null and the next line
        // throws. A missing extra reads as -1 and fails the comparison.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SectionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(section, opened.getIntExtra("bundle_section", -1));
        assertEquals(subSection, opened.getIntExtra("bundle_subsection", -1));
    }

    @Test
    public void closestZoneUnlocksAndOpensItsSubsection() {
        Activity activity = startSection();
        // The region is entered before any ranging pass is delivered.
        service.beaconManager.getMonitoringNotifier().didEnterRegion(region);
        GateKeeper gateKeeper = RRApp.get(activity).getObjectGraph().get(GateKeeper.class);

        range("Overview", -62);
        // After two passes the zone is still not unlocked; the third pass below unlocks it, in
        // line with averaging needing three readings per beacon in signalRules.
        range("Overview", -58);
        assertFalse(gateKeeper.hasUnlockedSubSection("Engine", "Overview"));
        range("Overview", -60);
        assertTrue(gateKeeper.hasUnlockedSubSection("Engine", "Overview"));
        assertTrue(gateKeeper.hasUnlockedApp());
        // Only one zone event was posted across the three passes.
        assertEquals(1, posted.size());
        assertSame(zone("Overview"), posted.get(0));

        // The subsection is not opened at once; after 2 s the screen has started SectionActivity
        // for section 2, subsection 0.
        idle(2000);
        assertOpened(activity, 2, 0);
    }

    @Test
    public void openMenuQueuesZoneAndNearerZoneTakesOverPastMargin() {
        Activity activity = startSection();
        service.beaconManager.getMonitoringNotifier().didEnterRegion(region);
        // The menu is opened before any ranging, so a closest zone is only queued.
        activity.findViewById(R.id.menu_image).performClick();
        idle(1000);

        for (int i = 0; i < 3; i++) range("Overview", -60);
        assertEquals(1, posted.size());
        idle(2000);
        // While the menu is shown, no screen is started even after the delay.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Overview (visited) -61 against Colours -57: a lead of exactly 4 dB keeps Overview.
        for (int i = 0; i < 3; i++) range("Overview", -60, "Colours", -57);
        assertEquals(1, posted.size());
        // One pass with Colours at -50 puts its average past the margin, so Colours becomes
        // closest and is posted.
        range("Overview", -60, "Colours", -50);
        assertEquals(2, posted.size());
        assertSame(zone("Colours"), posted.get(1));
        idle(2000);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Closing the menu opens the queued zone, which is now Colours: section 1, subsection 1.
        activity.findViewById(R.id.menu_image).performClick();
        idle(2000);
        assertOpened(activity, 1, 1);
    }

    @Test
    public void screensUnbindAtStopEvenBeforeTheConnectionArrives() {
        Application app = RuntimeEnvironment.getApplication();
        // Count of connections bound before the test, so the check below does not depend on what
        // earlier setup bound.
        int bound = shadowOf(app).getBoundServiceConnections().size();
        // Each screen is stopped straight after start, before the looper has delivered any service
        // connection; the bound count must come back to the baseline.
        Robolectric.buildActivity(SectionActivity.class, BaseSectionActivity.newInstance(app, 0, 0)).create().start().stop();
        Robolectric.buildActivity(PreEventActivity.class, PreEventActivity.newInstance(app, new Date(0))).create().start().stop();
        assertEquals(bound, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void signalRules() {
        BeaconZone zone = zone("Introduction");
        RRBeacon first = zone.getBeacons().get(0);
        RRBeacon second = zone.getBeacons().get(1);

        // Two readings are not enough for an average; until then the relative strength reads -100.
        first.setBeacon(beacon(2, 1, -60));
        first.setBeacon(beacon(2, 1, -62));
        assertFalse(first.isAveraged());
        assertEquals(-100f, first.getRelativeStrength(), 0.01f);
        // -80 lies 10+ below the mean -67.33, so it counts as -73.67.
        first.setBeacon(beacon(2, 1, -80));
        assertEquals(-65.22f, first.getRelativeStrength(), 0.01f);
        // The window keeps the last three: -62, -80, -61.
        first.setBeacon(beacon(2, 1, -61));
        assertEquals(-65.61f, first.getRelativeStrength(), 0.01f);

        // Four misses keep the readings, a sighting resets the count, five misses in a row clear them.
        for (int i = 0; i < 4; i++) first.setBeacon(null);
        first.setBeacon(beacon(2, 1, -60));
        for (int i = 0; i < 4; i++) first.setBeacon(null);
        assertTrue(first.isAveraged());
        first.setBeacon(null);
        assertFalse(first.isAveraged());

        // The zone averages only when each of its beacons has three readings; it is checked before
        // the second beacon gets its third.
        for (int i = 0; i < 3; i++) {
            first.setBeacon(beacon(2, 1, -60));
            assertFalse(zone.isAveraged());
            second.setBeacon(beacon(2, 2, -70));
        }
        assertTrue(zone.isAveraged());
        // With both beacons averaged, the zone gives -65, the mean of -60 and -70.
        assertEquals(-65f, zone.getRelativeStrength(), 0.01f);
        zone.setVisited(true);
        // Marking the zone visited lowers its strength by 1, from -65 to -66.
        assertEquals(-66f, zone.getRelativeStrength(), 0.01f);

        // Equality looks at major and minor together: a swapped pair or a different minor does not
        // match.
        assertTrue(BeaconUtils.isEqual(beacon(2, 1, -60), first));
        assertFalse(BeaconUtils.isEqual(beacon(1, 2, -60), first));
        assertFalse(BeaconUtils.isEqual(beacon(2, 2, -60), first));
        Beacon otherUuid = new Beacon.Builder().setId1("00000000-0000-0000-0000-000000000000")
                .setId2("2").setId3("1").setRssi(-60).build();
        // A beacon with a different proximity id still matches, so id1 takes no part in the
        // comparison.
        assertTrue(BeaconUtils.isEqual(otherUuid, first));
    }
}
