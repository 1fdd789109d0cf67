/*
 * Robolectric tests for location handling, run against a shadow LocationManager. Before each test,
 * setUp takes the application's single MyLocationManager and records its availability events in an
 * ordered list that the test may assert on. Tests grant permissions, toggle providers and push
 * simulated fixes, then idle the main looper so that posted callbacks run before the checks. The
 * last test calls LocationFilter directly and uses latitude and time steps to trace which fixes it
 * passes on.
 */
package mobi.cylerix.appdal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import location.LocationAware;
import location.LocationTracker;

import mobi.cylerix.commonandroid.manager.MyLocationManager;
import mobi.cylerix.commonandroid.manager.MyLocationManagerProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

/** Location fixes: the app-wide MyLocationManager and the LocationFilter that picks the fixes that count. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LocationTest.App.class)
public class LocationTest {

    /** The application object hands out the one manager, as the program's does. */
    public static class App extends Application implements MyLocationManagerProvider {
        /**
         * Created on first request and kept, so every later call returns the same manager.
         */
        private MyLocationManager manager;

        @Override
        public MyLocationManager getMyLocationManager() {
            if (manager == null) {
                manager = new MyLocationManager(this);
            }
            return manager;
        }
    }

    private App app;
    private MyLocationManager manager;
    private ShadowLocationManager providers;
    /**
     * Collects callback names in arrival order; tests compare the whole list, so both the order
     * and the count matter.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // The @Config names App, so this cast holds.
        app = (App) RuntimeEnvironment.getApplication();
        manager = app.getMyLocationManager();
        // The shadow lets tests switch providers on and off, set cached fixes and deliver
        // simulated ones.
        providers = shadowOf(app.getSystemService(LocationManager.class));
        // Registered before any test acts, so every availability change in a test shows up in
        // events.
        manager.registerLocationCallback(new MyLocationManager.LocationCallbackAdapter() {
            @Override
            public void onAvailable() {
                events.add("available");
            }

            @Override
            public void onLosing() {
                events.add("losing");
            }
        });
    }

    private static void idle() {
        // Runs the tasks queued on the main looper; without it, posted callbacks would not have
        // run and the checks would see the old state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Longitude is fixed at 21.0, so fixes differ only in latitude, accuracy and time, and
     * distances depend on latitude alone.
     */
    private static Location fix(String provider, double latitude, float accuracy, long time) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(21.0);
        location.setAccuracy(accuracy);
        location.setTime(time);
        return location;
    }

    @Test
    public void fixesReachTheFilterOnlyWhileResumedAndWithPermission() {
        LocationFilter filter = new LocationFilter(app);
        List<Location> found = new ArrayList<>();
        filter.setCallback(found::add);
        // The filter receives fixes only through the manager here, so what it collects shows what
        // the manager forwards.
        manager.registerLocationCallback(filter);

        // Without a location permission nothing starts.
        manager.onResume();
        // No permission has been granted yet, so this fix is dropped and nothing is cached.
        providers.simulateLocation(fix(LocationManager.GPS_PROVIDER, 52.0, 20f, 1_000L));
        idle();
        assertTrue(found.isEmpty());
        assertNull(manager.getLastKnowLocation());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A second resume after the grant is what starts updates; granting the permission alone
        // does not.
        manager.onResume();
        Location first = fix(LocationManager.GPS_PROVIDER, 52.0, 20f, 2_000L);
        providers.simulateLocation(first);
        idle();
        assertEquals(1, found.size());
        assertEquals(first.getTime(), manager.getLastReceivedLocation().getTime());

        manager.onPause();
        // After pause this fix, one degree away and 58 s later, is not delivered; the count stays
        // at one.
        providers.simulateLocation(fix(LocationManager.GPS_PROVIDER, 53.0, 20f, 60_000L));
        idle();
        assertEquals(1, found.size());
    }

    @Test
    public void availabilityFollowsTheProvidersAndLastKnownIsTheBetterCachedFix() {
        // The coarse permission is enough for tryTurnOn to report availability.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        providers.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        providers.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // GPS on and network off is enough to count as available and to emit a single "available".
        manager.tryTurnOn();
        assertTrue(manager.getAvailable());
        assertEquals(List.of("available"), events);

        // Within two minutes the more accurate fix wins, even if it is older.
        Location network = fix(LocationManager.NETWORK_PROVIDER, 52.0, 500f, 100_000L);
        // The network fix is 100_000 − 50_000 = 50 s newer, which is under two minutes, so GPS
        // wins with 10 m against 500 m.
        Location gps = fix(LocationManager.GPS_PROVIDER, 52.1, 10f, 50_000L);
        providers.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, network);
        providers.setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
        assertSame(gps, manager.getLastKnowLocation());
        // More than two minutes newer wins outright.
        Location newer = fix(LocationManager.NETWORK_PROVIDER, 52.0, 500f, 200_000L);
        // 200_000 − 50_000 = 150 s, which is more than two minutes, so the 500 m network fix now
        // beats the 10 m GPS fix.
        providers.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, newer);
        assertSame(newer, manager.getLastKnowLocation());

        // Location is lost only when no provider is left, and comes back with either.
        providers.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Network is enabled before GPS is disabled, so at no point is every provider off, and no
        // "losing" is sent.
        providers.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        idle();
        assertEquals(1, events.size());
        // With both off, the manager reports "losing"; re-enabling GPS below brings "available"
        // back.
        providers.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        idle();
        assertFalse(manager.getAvailable());
        providers.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        idle();
        assertEquals(List.of("available", "losing", "available"), events);
    }

    @Test
    public void theTrackerKeepsLocationWhileTheNetworkProviderOutlivesGps() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        providers.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        providers.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The tracker is separate from the manager and reports into the same events list through
        // its own callback.
        LocationTracker tracker = new LocationTracker(app);
        tracker.addCallback(new LocationAware() {
            @Override
            public void onAvailable() {
                events.add("tracker available");
            }

            @Override
            public void onUnavailable() {
                events.add("tracker lost");
            }

            @Override
            public void onLocationChanged(Location location) {
            }
        });
        tracker.startUpdates();

        providers.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        idle();
        // The network provider is still on, so losing GPS alone keeps the tracker available.
        assertTrue(tracker.isAvailable());
        providers.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        idle();
        // The manager was never turned on in this test, so the list holds only the tracker's
        // events: start-up and losing GPS added none.
        assertEquals(List.of("tracker lost"), events);
    }

    @Test
    public void filterAcceptsNewEnoughFixesThatMoveOrGetMoreAccurate() {
        // Called directly, with no manager, so every fix below reaches the filter.
        LocationFilter filter = new LocationFilter(app);
        List<Location> found = new ArrayList<>();
        filter.setCallback(found::add);
        // 0.001 degree of latitude is about 111 m.
        Location start = fix("gps", 52.0, 20f, 0L);
        filter.onLocationChanged(start);
        // This fix is 0.01 degree, about 1.1 km, from start, yet 14_999 ms is too soon, so the
        // time check applies before distance.
        Location tooSoon = fix("gps", 52.01, 20f, 14_999L);
        filter.onLocationChanged(tooSoon);
        // At exactly 15_000 ms from the accepted start and about 111 m away it passes, so the 15 s
        // bound is inclusive.
        Location moved = fix("gps", 52.001, 20f, 15_000L);
        filter.onLocationChanged(moved);
        // 22 m away with radii of 20 m each: the fixes overlap and the accuracy is no better.
        Location sameSpot = fix("gps", 52.0012, 20f, 40_000L);
        // Compared with moved, the last accepted fix, not with start.
        filter.onLocationChanged(sameSpot);
        // The same spot with an accuracy 12 m better counts.
        Location sharper = fix("gps", 52.0012, 8f, 60_000L);
        filter.onLocationChanged(sharper);
        // 33 m away, but the radii (8 m and 20 m) do not overlap: a real move.
        Location shortMove = fix("gps", 52.0015, 20f, 80_000L);
        // The distance from sharper is 0.0003 degree, about 33 m, which is more than the radii's
        // sum of 8 + 20 = 28 m.
        filter.onLocationChanged(shortMove);
        // Only the accepted fixes, in order: tooSoon and sameSpot are missing.
        assertEquals(List.of(start, moved, sharper, shortMove), found);
    }
}
