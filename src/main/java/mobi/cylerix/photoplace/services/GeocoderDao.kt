/*
 * Looks up a place for a coordinate with the platform Geocoder and passes the first match to a
 * callback as a map of named fields.
 */
package mobi.cylerix.photoplace.services

import android.content.Context
import android.location.Geocoder

import java.io.IOException

import mobi.cylerix.commonjava.base.Callback

class GeocoderDao(context: Context) {

  private val geocoder: Geocoder = Geocoder(context)

  @Throws(IOException::class)
  fun getFromLocation(
    latitude: Double,
    longitude: Double,
    callback: Callback<Map<String, String>>
  ) {
    // At most one result is requested; with none the callback is never called, and IOException
    // reaches the caller.
    val addresses = geocoder.getFromLocation(latitude, longitude, 1)
    if (addresses.size > 0) {
      val address = addresses[0]
      val map = mapOf(
        "geocoder.address.locality" to address.locality,
        "geocoder.address.country_name" to address.countryName,
        "geocoder.address.latitude" to address.latitude.toString(),
        "geocoder.address.longitude" to address.longitude.toString(),
        "geocoder.address.admin_area" to address.adminArea
      )

      callback.call(map)
    }
  }
}
