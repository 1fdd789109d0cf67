/*
 * Filters incoming location updates and passes on only those that beat the last accepted fix.
 * onLocationChanged receives each update and runs isBetterLocation, which checks elapsed time
 * first, then distance, then whether the two accuracy circles overlap. An accepted fix replaces
 * lastAcceptedLocation before the Callback hears of it. The filter starts from the manager's last
 * received location, so the first update can be rejected if that fix is recent and nearby.
 */
package mobi.cylerix.appdal

import android.content.Context
import android.location.Location

import androidx.core.math.MathUtils

import mobi.cylerix.commonandroid.manager.MyLocationManager
import mobi.cylerix.commonandroid.manager.MyLocationManagerProvider

class LocationFilter(
    context: Context
) : MyLocationManager.LocationCallbackAdapter() {

    /**
     * Throws ClassCastException at construction unless the application object implements
     * MyLocationManagerProvider.
     */
    private val myLocationManager: MyLocationManager = (context.applicationContext as MyLocationManagerProvider).myLocationManager

    /**
     * The setter narrows to Int before clamping, so a negative interval such as -5 is stored as 0.
     */
    var minimumTimeIntervalBetweenLocationUpdates: Long = 15000 //In milliseconds
        set(value) {
            field = MathUtils.clamp(value.toInt(), 0, Int.MAX_VALUE).toLong()
        }

    /**
     * Negative distances are stored as 0f; with 0f no update ever falls below the distance
     * threshold.
     */
    var minimumDistanceBetweenLocationUpdates: Float = 75f //In meters
        set(value) {
            field = MathUtils.clamp(value, 0f, Float.MAX_VALUE)
        }

    /**
     * Has no clamping setter; it is the accuracy gain in meters that a nearby, overlapping fix
     * must show to be accepted.
     */
    var minimumDifferenceAccuracy: Float = 10f //In meters

    /**
     * Read once at construction and may be null; while null, the next update is accepted
     * unconditionally.
     */
    private var lastAcceptedLocation: Location? = myLocationManager.lastReceivedLocation

    interface Callback {
        fun onFoundLocation(location: Location)
    }

    /**
     * Stays null until setCallback; locations accepted meanwhile still become lastAcceptedLocation
     * but reach no listener.
     */
    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    /**
     * Only an accepted fix replaces the reference, so rejected fixes never become the baseline for
     * later comparisons.
     */
    override fun onLocationChanged(location: Location) {
        if (isBetterLocation(location)) {
            lastAcceptedLocation = location
            println("LocationFilter.onLocationChanged location accepted")
            callback?.onFoundLocation(location)
        } else {
            println("LocationFilter.onLocationChanged location not accepted")
        }
    }

    private fun isBetterLocation(otherLocation: Location): Boolean {
        return if (lastAcceptedLocation == null) {
            println("LocationFilter.isBetterLocation hasAnyAcceptedLocation=false")
            true
        } else {
            println("LocationFilter.isBetterLocation hasAnyAcceptedLocation=true")
            // Equality passes: exactly 15000 ms later counts as newer, while an older fix gives a
            // negative difference and is rejected.
            val isSignificantlyNewer: Boolean = otherLocation.time - lastAcceptedLocation!!.time >= minimumTimeIntervalBetweenLocationUpdates
            println("LocationFilter.isBetterLocation isSignificantlyNewer=" + isSignificantlyNewer)
            if (!isSignificantlyNewer) {
                false
            } else {
                val distance = otherLocation.distanceTo(lastAcceptedLocation!!)
                val distanceIsLessThanMinimumDistance: Boolean = distance < minimumDistanceBetweenLocationUpdates

                println("LocationFilter.isBetterLocation distanceIsLessThanMinimumDistance=" + distanceIsLessThanMinimumDistance + " distance=" + distance)

                // A fix at least the minimum distance away is accepted whatever its accuracy.
                if (!distanceIsLessThanMinimumDistance) {
                    true
                } else {
                    // The fixes collide when their accuracy radii overlap; for example, radii of 5
                    // m and 20 m overlap at 24 m but not at 30 m.
                    val isCollide: Boolean = distance < otherLocation.accuracy + lastAcceptedLocation!!.accuracy
                    println("LocationFilter.isBetterLocation isCollide=" + isCollide)
                    if (isCollide) {
                        val accuracyDelta = otherLocation.accuracy - lastAcceptedLocation!!.accuracy
                        // The new radius must shrink by at least the margin; with a 10 m margin,
                        // 15 m to 5 m gives a delta of -10 and passes.
                        val isSignificantlyMoreAccurate: Boolean = accuracyDelta <= -minimumDifferenceAccuracy
                        println("LocationFilter.isBetterLocation isSignificantlyMoreAccurate=" + isSignificantlyMoreAccurate + " accuracyDelta=" + accuracyDelta)
                        isSignificantlyMoreAccurate
                    } else {
                        // A nearby fix whose accuracy circle does not overlap the old one is
                        // accepted.
                        true
                    }
                }
            }
        }
    }

    /**
     * Accepts only when the fix is both old enough and closer than the minimum distance; it has no
     * accuracy step.
     */
    private fun isBetterLocationV2(otherLocation: Location): Boolean {
        return if (lastAcceptedLocation == null) {
            true
        } else {
            val isSignificantlyNewer =
                otherLocation.time - lastAcceptedLocation!!.time >= minimumTimeIntervalBetweenLocationUpdates
            val distance = otherLocation.distanceTo(lastAcceptedLocation!!)
            val distanceIsLessThanMinimumDistance = distance < minimumDistanceBetweenLocationUpdates

            isSignificantlyNewer && distanceIsLessThanMinimumDistance
        }
    }

}
