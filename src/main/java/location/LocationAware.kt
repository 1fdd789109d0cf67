package location

import android.location.Location

/**
 * A callback of [LocationTracker]: told when a network or GPS provider becomes available or is lost,
 * and of each new location fix.
 */
interface LocationAware {
    fun onAvailable()

    fun onUnavailable()

    fun onLocationChanged(location: Location)
}
