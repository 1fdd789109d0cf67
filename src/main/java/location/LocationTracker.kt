/*
 * Tracks device location for a lifecycle owner. On resume it checks location permission and
 * subscribes a ForwardingLocationListener to the network and GPS providers, and on pause it
 * unsubscribes. The listener feeds lastLocation, isAvailable and the LocationAware callbacks,
 * which get onLocationChanged for each fix and onAvailable or onUnavailable on each availability
 * change. getBestLastLocation works apart from the listener: while running it polls both
 * providers' last known fixes and picks one by age and accuracy, falling back to a cached pick.
 * isRunning gates repeat subscription and decides whether any polling happens.
 */
package location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import json.JsonUtils

internal class LocationTracker(private val context: Context) : LifecycleEventObserver {

    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listener = ForwardingLocationListener(this)
    /**
     * addCallback skips a callback already present, so each callback is notified at most once per
     * event.
     */
    private val callbacks = mutableListOf<LocationAware>()

    var lastLocation: Location? = null
    var isRunning = false
    var isAvailable = false
    /**
     * Last non-null pick of getBestLastLocation. It is kept across pause and takes priority over
     * lastLocation once set.
     */
    private var cachedLocation: Location? = null

    /**
     * Passed as the minimum distance with a zero minimum time, so updates are paced by movement
     * only.
     */
    private val minDistanceMeters = 500f

    fun addCallback(callback: LocationAware) {
        if (!callbacks.contains(callback)) {
            callbacks.add((callback))
        }
    }

    fun removeCallback(callback: LocationAware) {
        if (callbacks.contains(callback)) {
            callbacks.remove(callback)
        }
    }

    fun getBestLastLocation(): Location? {
        // When paused, no provider is polled and the listener's last fix is returned as is, which
        // may be null.
        if (!isRunning) {
            return lastLocation
        }
        var location: Location? = null
        var networkLocation: Location? = null
        try {
            networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        } catch (e: SecurityException) {
            Log.println(
                Log.ERROR,
                JsonUtils::class.java.simpleName,
                "No suitable permission is present for NETWORK_PROVIDER\n" + Log.getStackTraceString(e)
            )
        }
        var gpsLocation: Location? = null
        try {
            gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        } catch (e: SecurityException) {
            Log.println(
                Log.ERROR,
                JsonUtils::class.java.simpleName,
                "No suitable permission is present for GPS_PROVIDER\n" + Log.getStackTraceString(e)
            )
        }
        // Only one fix present gives that fix, fixes more than two minutes apart give the newer
        // one, and equal timestamps give GPS. Within two minutes, nMaxAccuracy is the fix with the
        // smaller accuracy radius, and the newer fix wins when it is also that one.
        if (networkLocation != null || gpsLocation != null) {
            location = if (networkLocation == null) {
                gpsLocation
            } else if (gpsLocation == null) {
                networkLocation
            } else {
                // Choose between the network and GPS fixes by age and accuracy
                val nMinTime: Location = if (networkLocation.time - gpsLocation.time < 0) networkLocation else gpsLocation
                // On equal timestamps both nMinTime and nMaxTime resolve to gpsLocation.
                val nMaxTime: Location = if (networkLocation.time - gpsLocation.time > 0) networkLocation else gpsLocation
                if (nMaxTime.time - nMinTime.time <= TWO_MINUTES) {
                    // Example: network at t=0 with accuracy 20 and GPS at t=60000 with accuracy 50
                    // give nMaxTime GPS, nMinAccuracy GPS and nMaxAccuracy network, so the branch
                    // at 145 decides.
                    val nMinAccuracy: Location = if (nMinTime.accuracy - nMaxTime.accuracy < 0) nMaxTime else nMinTime
                    val nMaxAccuracy: Location = if (nMinTime.accuracy - nMaxTime.accuracy > 0) nMaxTime else nMinTime
                    if (nMaxTime === nMaxAccuracy) {
                        nMaxTime
                    } else {
                        if (nMaxTime === nMinAccuracy) {
                            if (nMaxAccuracy.accuracy - nMinAccuracy.accuracy < 200) {
                                if (networkLocation.provider == gpsLocation.provider) nMaxTime else nMinTime
                            } else {
                                nMinTime
                            }
                        } else {
                            // Reached when the two fixes have equal accuracy but different times.
                            // Then nMinAccuracy and nMaxAccuracy are both the older fix, nothing
                            // is picked, and the earlier cached location is returned.
                            null
                        }
                    }
                } else {
                    nMaxTime
                }
            }
        }
        if (location != null) {
            cachedLocation = location
        }
        return cachedLocation ?: lastLocation
    }

    fun startUpdates() {
        val hasPermission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        // Without fine or coarse permission it returns silently and isRunning stays false.
        if (!hasPermission) {
            return
        }
        Log.d(TAG, "MyLocationManager.tryTurnOn")
        if (isRunning) {
            Log.d(TAG, "MyLocationManager. is already running")
            return
        }
        try {
            // Seeded from whether the providers are enabled, which is a separate question from
            // whether they exist (checked below).
            isAvailable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            if (isProviderAvailable(LocationManager.NETWORK_PROVIDER)) {
                Log.d(TAG, "MyLocationManager.tryTurnOn: NETWORK_PROVIDER != null")
                locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    0L,
                    minDistanceMeters,
                    listener
                )
            } else {
                Log.d(TAG, "MyLocationManager.tryTurnOn: NETWORK_PROVIDER == null")
            }
            if (isProviderAvailable(LocationManager.GPS_PROVIDER)) {
                Log.d(TAG, "MyLocationManager.tryTurnOn: GPS_PROVIDER != null")
                locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    0L,
                    minDistanceMeters,
                    listener
                )
            } else {
                Log.d(TAG, "MyLocationManager.tryTurnOn: GPS_PROVIDER == null")
            }
            // Set only after both requests go through. A SecurityException leaves it false, so the
            // next ON_RESUME tries again.
            isRunning = true
            Log.d(TAG, "MyLocationManager.turnedOn")
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    private fun isProviderAvailable(accessLocationProvider: String): Boolean {
        return try {
            // From Android S the provider is looked up by its properties and below that by
            // getProvider. A null result or an IllegalArgumentException both count as no provider.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                locationManager.getProviderProperties(accessLocationProvider)
            } else {
                locationManager.getProvider(accessLocationProvider)
            } != null
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Sends the same current state to every callback and is called only by the two transition
     * methods below.
     */
    private fun notifyCallbacks() {
        callbacks.forEach {
            if (isAvailable) {
                it.onAvailable()
            } else {
                it.onUnavailable()
            }
        }
    }

    fun notifyCallbacksOnLocationReceived(location: Location) {
        callbacks.forEach {
            it.onLocationChanged(location)
        }
    }

    fun onLocationAvailable() {
        Log.d(TAG, "MyLocationManager.onAvailable")
        isAvailable = true
        notifyCallbacks()
    }

    fun onLocationLost() {
        Log.d(TAG, "MyLocationManager.onLost")
        isAvailable = false
        notifyCallbacks()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                Log.d(TAG, "MyLocationManager.onResume")
                startUpdates()
            }
            Lifecycle.Event.ON_PAUSE -> {
                Log.d(TAG, "MyLocationManager.onPause")
                Log.d(TAG, "MyLocationManager.turnOff")
                // cachedLocation is kept, so it is still returned after the next resume until a
                // new pick replaces it.
                locationManager.removeUpdates(listener)
                isRunning = false
            }
            else -> {}
        }
    }

    companion object {
        const val TAG = "MyLocationManager"
        /**
         * 120000 ms, compared against differences of Location.time in milliseconds.
         */
        private const val TWO_MINUTES = 1000 * 60 * 2
    }
}
