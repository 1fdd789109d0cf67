/*
 * Stateless helpers for Android Location objects. The main routine chooses between the cached
 * network and GPS fixes by age first and accuracy second, using the older/newer and less/more
 * accurate pickers defined below. Other helpers compute distances through the platform and format
 * a fix as text or as degrees, minutes and seconds with a hemisphere letter.
 */
package mobi.cylerix.commonandroid.helper

import android.location.Location
import android.location.LocationManager

import mobi.cylerix.commonandroid.logger.Logcat

object LocationHelper {

    /**
     * @return {@link android.location.Location Location} or {@code null} if none exists.
     */
    fun getBetterLocationFromLocationManagerCache(manager: LocationManager): Location? {
        // Without location permission getLastKnownLocation throws SecurityException, which is
        // logged before the method returns null.
        try {
            val locationNetwork = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            val locationGps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)

            if (locationNetwork == null && locationGps == null) {
                return null
            }

            if (locationNetwork == null) {
                return locationGps
            }

            if (locationGps == null) {
                return locationNetwork
            }

            val olderLocation = getOlderLocation(locationNetwork, locationGps)
            val newerLocation = getNewerLocation(locationNetwork, locationGps)

            // When the fixes are more than 120000 ms (two minutes) apart, the newer one wins
            // outright; for example, 121000 ms apart returns the newer fix.
            if (newerLocation.time - olderLocation.time > 1000 * 60 * 2) {
                return newerLocation
            }

            // When both timestamps are equal, the older and newer pickers both return the GPS fix,
            // which is then returned below.
            val lessAccuracyLocation = getLessAccuracyLocation(olderLocation, newerLocation)
            val moreAccuracyLocation = getMoreAccuracyLocation(olderLocation, newerLocation)

            // A newer fix that is also at least as accurate is returned.
            if (newerLocation == moreAccuracyLocation) {
                return newerLocation
            }

            if (newerLocation == lessAccuracyLocation) {
                // The newer but less accurate fix is kept only when both tests hold; otherwise the
                // older, more accurate fix is returned.
                return if (
                        moreAccuracyLocation.accuracy - lessAccuracyLocation.accuracy < 200
                        && isSameProvider(locationNetwork, locationGps)
                ) {
                    newerLocation
                } else {
                    olderLocation
                }
            }

        } catch (e: SecurityException) {
            Logcat.ERROR.log(LocationHelper::class.java, "No suitable permission is present", e)
        }

        // Reached when a SecurityException was caught.
        return null
    }

    /**
     * <p>Computes the approximate distance in meters between two
     * locations. Distance is defined using the WGS84 ellipsoid.</p>
     *
     * @param locationA the start {@link android.location.Location Location} point of the path
     * @param locationB the end {@link android.location.Location Location} point of the path
     */
    fun distanceBetween(locationA: Location, locationB: Location): Float {
        return distanceBetween(
            locationA.latitude, locationA.longitude,
            locationB.latitude, locationB.longitude
        )
    }

    /**
     * <p>Computes the approximate distance in meters between two
     * locations. Distance is defined using the WGS84 ellipsoid.</p>
     *
     * @param startLatitude the starting latitude (WGS84)
     * @param startLongitude the starting longitude (WGS84)
     * @param endLatitude the ending latitude (WGS84)
     * @param endLongitude the ending longitude (WGS84)
     */
    fun distanceBetween(startLatitude: Double, startLongitude: Double,
                        endLatitude: Double, endLongitude: Double): Float {
        // A one-element array is enough because Location.distanceBetween writes the distance into
        // index 0.
        val results: FloatArray = FloatArray(1)

        Location.distanceBetween(
            startLatitude,
            startLongitude,
            endLatitude,
            endLongitude,
            results
        )

        return results[0]
    }

    /**
     * On equal times it returns locationB.
     */
    fun getOlderLocation(locationA: Location, locationB: Location): Location {
        return if (locationA.time - locationB.time >= 0) {
            locationB
        } else {
            locationA
        }
    }

    /**
     * On equal times it also returns locationB, so both pickers then name the same object.
     */
    fun getNewerLocation(locationA: Location, locationB: Location): Location {
        return if (locationA.time - locationB.time <= 0) {
            locationB
        } else {
            locationA
        }
    }

    /**
     * Returns the larger accuracy radius, since a bigger value means a less precise fix; on a tie
     * it returns locationA.
     */
    fun getLessAccuracyLocation(locationA: Location, locationB: Location): Location {
        return if (locationA.accuracy - locationB.accuracy < 0) {
            locationB
        } else {
            locationA
        }
    }

    /**
     * Returns the smaller radius; on a tie it returns locationA.
     */
    fun getMoreAccuracyLocation(locationA: Location, locationB: Location): Location {
        return if (locationA.accuracy - locationB.accuracy > 0) {
            locationB
        } else {
            locationA
        }
    }

    /**
     * Two null providers count as the same provider.
     */
    fun isSameProvider(locationA: Location, locationB: Location): Boolean {
        return if (locationA.provider == null) {
            locationB.provider == null
        } else {
            locationA.provider == locationB.provider
        }
    }

    /**
     * Gives provider, time, latitude, longitude and accuracy separated by commas, or "unknown" for
     * null.
     */
    fun prettyString(location: Location?): String {
        return if (location != null) {
            location.provider + ", " + location.time + ", " + location.latitude + ", " + location.longitude + ", " + location.accuracy
        } else {
            "unknown"
        }
    }

    /**
     * Location.convert with FORMAT_SECONDS yields degrees:minutes:seconds, so a value such as
     * 12:30:15 becomes 12°30'15" followed by N.
     */
    private fun transformDMSLatitude(latitude: String): String {
        var result = latitude.replaceFirst(":".toRegex(), "°")
        result = result.replaceFirst(":".toRegex(), "'")

        // The seconds mark goes after the seconds, whatever the decimal separator.
        result += "\""
        // The minus sign stays in the text, so a southern value keeps its sign and also gains S.
        result += if (result.contains("-")) "S" else "N"

        return result
    }

    private fun transformDMSLongitude(longitude: String): String {
        var result = longitude.replaceFirst(":".toRegex(), "°")
        result = result.replaceFirst(":".toRegex(), "'")

        result += "\""
        // Same as latitude, but a minus sign selects W instead of E.
        result += if (result.contains("-")) "W" else "E"

        return result
    }

    /**
     * Joins the latitude and longitude parts with a single space.
     */
    fun toDMS(latitude: Double, longitude: Double): String {
        val latitudeString = Location.convert(latitude, Location.FORMAT_SECONDS)
        val longitudeString = Location.convert(longitude, Location.FORMAT_SECONDS)

        var locationStr = transformDMSLatitude(latitudeString) + " "
        locationStr += transformDMSLongitude(longitudeString)

        return locationStr
    }

}
