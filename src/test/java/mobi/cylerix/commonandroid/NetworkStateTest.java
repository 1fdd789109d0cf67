/*
 * Tests how MyNetworkManager turns system connectivity callbacks into app-level events. On resume
 * it registers one ConnectivityManager callback and on pause it removes it. On each system event,
 * and again on resume, it reads the active NetworkInfo to decide whether a connection is
 * available, and callbacks hear only changes in that state. The second test checks that
 * NetworkStateMonitor forwards onAvailable to its callbacks.
 */
package mobi.cylerix.commonandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import location.LocationCallback;
import location.NetworkStateMonitor;

import mobi.cylerix.commonandroid.manager.MyNetworkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Connectivity as the screens see it through MyNetworkManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkStateTest {

    @Test
    public void callbacksHearOfLostAndRegainedConnectionWhileResumed() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        ShadowConnectivityManager shadow = shadowOf(connectivity);
        MyNetworkManager manager = new MyNetworkManager(app);
        List<String> events = new ArrayList<>();
        MyNetworkManager.NetworkCallback callback = new MyNetworkManager.NetworkCallback() {
            @Override
            public void onAvailable(NetworkInfo networkInfo) {
                events.add("available " + networkInfo.isConnected());
            }

            @Override
            public void onUnavailable() {
                events.add("unavailable");
            }
        };
        manager.registerNetworkCallback(callback);

        manager.onResume();
        assertTrue(manager.getAvailable());
        // Exactly one system callback is registered on resume; the test drives it by hand below.
        assertEquals(1, shadow.getNetworkCallbacks().size());
        ConnectivityManager.NetworkCallback system = shadow.getNetworkCallbacks().iterator().next();
        Network network = connectivity.getActiveNetwork();
        NetworkInfo connected = connectivity.getActiveNetworkInfo();

        // The active info is cleared before onLost, because availability follows the active info
        // rather than the network that was lost.
        shadow.setActiveNetworkInfo(null);
        system.onLost(network);
        // The manager's reaction is posted to the main looper, so it is visible only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.getAvailable());

        shadow.setActiveNetworkInfo(connected);
        system.onAvailable(network);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.getAvailable());
        // The info passed on is the connected one, so the event reads true.
        assertEquals(List.of("unavailable", "available true"), events);

        // Losing one network while another is connected is no loss.
        system.onLost(network);
        shadowOf(Looper.getMainLooper()).idle();
        // The active info still reports a connection, so this loss changes nothing and no event is
        // added.
        assertTrue(manager.getAvailable());

        manager.onPause();
        // Pausing removes the system callback, so changes made while paused arrive only as the
        // state read on the next resume.
        assertTrue(shadow.getNetworkCallbacks().isEmpty());
        // A state read at resume, after changes made while paused.
        shadow.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // With the app callbacks removed, the disconnected state found on resume updates
        // getAvailable but sends no event.
        manager.unregisterAllNetworkCallbacks();
        manager.onResume();
        assertFalse(manager.getAvailable());
        assertEquals(2, events.size());
    }

    @Test
    public void theMonitorTellsItsCallbacksOfAConnection() {
        Application app = RuntimeEnvironment.getApplication();
        NetworkStateMonitor monitor = new NetworkStateMonitor(app);
        List<String> events = new ArrayList<>();
        monitor.addCallback(new LocationCallback() {
            @Override
            public void onAvailable() {
                events.add("available");
            }

            @Override
            public void onUnavailable() {
                events.add("unavailable");
            }
        });

        // Called directly with the active network, and the event arrives without idling the
        // looper.
        monitor.onAvailable(app.getSystemService(ConnectivityManager.class).getActiveNetwork());

        assertEquals(List.of("available"), events);
    }
}
