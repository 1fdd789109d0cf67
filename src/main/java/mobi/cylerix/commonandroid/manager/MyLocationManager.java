package mobi.cylerix.commonandroid.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mobi.cylerix.commonandroid.helper.LocationHelper;
import mobi.cylerix.commonandroid.logger.Logcat;

/**
 * Location fixes for the whole app. While an observed lifecycle is resumed (or after tryTurnOn) it
 * listens to the network and GPS providers, tells its callbacks when location becomes available or
 * is lost and hands on each new fix; a pause stops the updates.
 */
public class MyLocationManager implements LifecycleObserver {

    public interface LocationCallback {
        void onAvailable();

        void onLosing();

        void onLocationChanged(Location location);
    }

    public static abstract class LocationCallbackAdapter implements LocationCallback {
        @Override
        public void onAvailable() {
        }

        @Override
        public void onLosing() {
        }

        @Override
        public void onLocationChanged(Location location) {
        }
    }

    private final Context context;
    private final LocationManager locationManager;
    /**
     * Iteration runs over a snapshot, so a callback may register or unregister from inside an
     * event without breaking the loop.
     */
    private final List<LocationCallback> callbacks = new CopyOnWriteArrayList<>();

    private boolean available;
    private boolean running;
    private Location lastReceivedLocation;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Callbacks still see the previous fix as lastReceivedLocation.
            for (LocationCallback callback : callbacks) {
                callback.onLocationChanged(location);
            }
            lastReceivedLocation = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            // Provider changes arrive only while the listener is registered, that is while turned
            // on.
            updateAvailable();
        }

        @Override
        public void onProviderDisabled(String provider) {
            updateAvailable();
        }
    };

    public MyLocationManager(Context context) {
        // The application context is used, so a manager kept app-wide does not hold on to an
        // Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * @return whether the network or the GPS provider is enabled, as last seen while turned on.
     */
    public boolean getAvailable() {
        return available;
    }

    /**
     * @return while turned on, the better of the providers' cached fixes (by age and accuracy), else
     * the last fix received; null if there is none.
     */
    public Location getLastKnowLocation() {
        // The system cache is read only while turned on; once paused, only the last fix received
        // is returned.
        if (running) {
            Location best = LocationHelper.INSTANCE.getBetterLocationFromLocationManagerCache(locationManager);
            if (best != null) {
                return best;
            }
        }
        return lastReceivedLocation;
    }

    /**
     * @return the last fix the providers delivered, or null.
     */
    public Location getLastReceivedLocation() {
        return lastReceivedLocation;
    }

    public void registerLocationCallback(LocationCallback callback) {
        // Null and duplicates are ignored, so each callback hears each event once.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterLocationCallback(LocationCallback callback) {
        callbacks.remove(callback);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        tryTurnOn();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // available is left as it was and is not refreshed until the manager is turned on again.
        locationManager.removeUpdates(listener);
        running = false;
    }

    /**
     * Starts the provider updates, unless they run already or neither location permission is
     * granted.
     */
    public void tryTurnOn() {
        // Guards against registering the listener twice. Without permission, running stays false,
        // so the next resume tries again.
        if (running || !hasPermission()) {
            return;
        }
        try {
            // Availability is reported before any fix can arrive.
            updateAvailable();
            List<String> providers = locationManager.getAllProviders();
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                // Providers the device lacks are skipped, since requesting updates from an unknown
                // provider throws.
                if (providers.contains(provider)) {
                    // Every fix is handed on: callbacks such as LocationFilter choose which ones count.
                    locationManager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
                }
            }
            // Set only after every request has succeeded; a SecurityException leaves it false.
            running = true;
        } catch (SecurityException e) {
            Logcat.ERROR.log(this, "No suitable permission is present", e);
        }
    }

    private boolean hasPermission() {
        // Either permission is enough; with coarse only, the GPS provider may still refuse and
        // throw.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void updateAvailable() {
        boolean now = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Callbacks hear only real changes. available starts false, so the first turn-on with a
        // provider enabled reports onAvailable.
        if (now == available) {
            return;
        }
        available = now;
        for (LocationCallback callback : callbacks) {
            if (now) {
                callback.onAvailable();
            } else {
                callback.onLosing();
            }
        }
    }
}
