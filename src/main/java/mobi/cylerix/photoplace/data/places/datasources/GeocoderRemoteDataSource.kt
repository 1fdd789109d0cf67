/*
 * Derives place candidates for a coordinate from the platform Geocoder. fetch asks for up to ten
 * addresses and adds one entry per usable feature name across all of them. It then adds entries
 * built from the first address only, in this order: a street-level name, a city, a country, the
 * country code, and the admin, sub-locality and sub-admin areas. Each entry carries the
 * coordinates of the address it came from and a fixed label naming its source field. The list goes
 * to the callback once; if no geocoder is present or any step throws, no callback is made.
 */
package mobi.cylerix.photoplace.data.places.datasources

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.util.Log

import java.util.regex.Pattern

import mobi.cylerix.photoplace.data.places.PlaceData

class GeocoderRemoteDataSource(context: Context) : RemoteDataSource {

    companion object {

        const val TAG = "GeocoderDataSource"
    }

    private val geocoder = Geocoder(context)

    override suspend fun fetch(
        requestCode: String,
        latitude: Double,
        longitude: Double,
        callback: (key: String, places: List<PlaceData>) -> Unit) {
        try {

            // Without a geocoder backend the method returns silently and the caller hears nothing.
            if (Geocoder.isPresent()) {

                val addresses = geocoder.getFromLocation(latitude, longitude, 10)

                // Feature names that are only house numbers are skipped
                val regex = "[\\d]+[\\s|-]*[\\d]*"
                // matches() requires the whole name to fit the pattern, so "12 - 14" or "221" is
                // skipped while "221B" or "Baker Street" is kept.
                val pattern = Pattern.compile(regex)
                val places = ArrayList<PlaceData>().apply {
                    addresses.forEach { address ->
                        address.featureName?.let { name ->
                            if (!pattern.matcher(name).matches()) {
                                add(PlaceData(
                                    "feature",
                                    name
                                ).apply {
                                    this.latitude = address.latitude
                                    this.longitude = address.longitude
                                })
                            }
                        }
                    }

                    // Everything below comes from the first address only. With no addresses the
                    // callback still fires, with an empty list.
                    addresses.firstOrNull()?.let { address ->
                        var locationName: String? = null
                        // The elvis chain keeps the first non-null of thoroughfare, sub-admin
                        // area, sub-locality and locality, so a street name wins over any area
                        // name.
                        locationName = locationName ?: address.thoroughfare
                        locationName = locationName ?: address.subAdminArea
                        locationName = locationName ?: address.subLocality
                        locationName = locationName ?: address.locality
                        locationName?.let { name ->
                            add(PlaceData(
                                "thoroughfare",
                                name
                            ).apply {
                                this.latitude = address.latitude
                                this.longitude = address.longitude
                            })
                        }

                        // English addresses go through extractCityFromAddress. Elsewhere the
                        // locality is used, falling back to the admin area; if both are null, the
                        // feature name is added under the same label.
                        val cityName: String? = if ("England" == address.adminArea)
                            extractCityFromAddress(
                                address
                            ) else address.locality ?: address.adminArea
                        cityName?.let { name ->
                            add(PlaceData(
                                "locality",
                                name
                            ).apply {
                                this.latitude = address.latitude
                                this.longitude = address.longitude
                            })
                        } ?: run {
                            address.featureName?.let { name ->
                                add(PlaceData(
                                    "locality",
                                    name
                                ).apply {
                                    this.latitude = address.latitude
                                    this.longitude = address.longitude
                                })
                            }
                        }

                        // For the United States the admin area replaces the country name, falling
                        // back to the country name if the admin area is null. A null country name
                        // adds nothing.
                        var countryName: String? = if (address.countryName != null) {
                            if ("United States" != address.countryName) {
                                address.countryName
                            } else address.adminArea ?: address.countryName
                        } else null
                        countryName?.let { name ->
                            add(PlaceData(
                                "countryName",
                                name
                            ).apply {
                                this.latitude = address.latitude
                                this.longitude = address.longitude
                            })
                        }

                        address.countryCode?.let { name ->
                            add(PlaceData(
                                "countryCode",
                                name
                            ).apply {
                                this.latitude = address.latitude
                                this.longitude = address.longitude
                            })
                        }

                        address.adminArea?.let { name ->
                            add(PlaceData(
                                "adminArea",
                                name
                            ).apply {
                                this.latitude = address.latitude
                                this.longitude = address.longitude
                            })
                        }

                        address.subLocality?.let { name ->
                            add(PlaceData(
                                "subLocality",
                                name
                            ).apply {
                                this.latitude = address.latitude
                                this.longitude = address.longitude
                            })
                        }

                        address.subAdminArea?.let { name ->
                            add(PlaceData(
                                "subAdminArea",
                                name
                            ).apply {
                                this.latitude = address.latitude
                                this.longitude = address.longitude
                            })
                        }
                    }
                }

                callback.invoke(requestCode, places)
            }

        } catch (exception: Exception) {

            exception.printStackTrace()
            // Errors are only logged, and no callback follows.
            Log.e(TAG, "", exception)
        }
    }

    /**
     * Finds a city for an address that lacks a locality. It scans the address lines for the
     * comma-separated segment that contains the postal code, then strips the code out. For the
     * line "10 High St, Leeds LS1 4AP, UK" with postal code "LS1 4AP", the second segment is
     * chosen and "Leeds" is returned. With no address lines, no postal code or no matching
     * segment, the admin area is returned.
     */
    private fun extractCityFromAddress(address: Address): String {
        address.locality?.let { return it }

        var city: String?

        if (address.maxAddressLineIndex < 0)
            return address.adminArea

        val postalCode: String = address.postalCode ?: return address.adminArea

        for (index in 0..address.maxAddressLineIndex)
            address.getAddressLine(index)?.let {
                city = it.split(",").firstOrNull { it.contains(
                    postalCode
                ) }?.replace(postalCode, "")?.trim()
                city?.let { found ->
                    return found
                }
            }

        return address.adminArea
    }
}
