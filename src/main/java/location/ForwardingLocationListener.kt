/*
 * Relays platform location events into a LocationTracker. Each fix goes out to the tracker's
 * callbacks and is then stored as its last location, and changes to the network or GPS provider
 * drive the tracker's available and lost transitions.
 */
package location

import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import location.LocationTracker.Companion.TAG

/**
 * Holds the tracker and writes its state directly; startUpdates registers this one instance for
 * each provider it finds.
 */
internal class ForwardingLocationListener(private val manager: LocationTracker) : LocationListener {

    override fun onLocationChanged(location: Location) {
        Log.d(TAG, "MyLocationManager.onLocationChanged: location = [$location]")
        // Callbacks run before lastLocation is replaced, so while they run the tracker still holds
        // the previous fix.
        manager.notifyCallbacksOnLocationReceived(location)
        manager.lastLocation = location
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        // Do nothing
    }

    override fun onProviderEnabled(provider: String) {
        Log.d(TAG, "MyLocationManager.onProviderEnabled: provider = [$provider]")
        val isLocationProvider = provider == LocationManager.NETWORK_PROVIDER
                || provider == LocationManager.GPS_PROVIDER
        // Availability is reported only on a transition, so enabling the second provider while the
        // first is already on notifies nobody again.
        if (isLocationProvider && !manager.isAvailable) {
            manager.onLocationAvailable()
        }
    }

    override fun onProviderDisabled(provider: String) {
        Log.d(TAG, "MyLocationManager.onProviderDisabled: provider = [$provider]")
        val isLocationProvider = provider == LocationManager.NETWORK_PROVIDER
                || provider == LocationManager.GPS_PROVIDER
        // Location is marked unavailable only when neither network nor GPS is still enabled.
        if (isLocationProvider && manager.isAvailable
                && !manager.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                && !manager.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            manager.onLocationLost()
        }
    }
}
