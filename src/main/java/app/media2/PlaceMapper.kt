/*
 * Converts geocoded PlaceData rows into AddressComponent values that carry the same name, type and
 * coordinates, and is passed around as a plain function object. The kind given at construction
 * picks the branch on every call.
 */
package app.media2

import android.location.Location
import gf.AddressComponent
import mobi.cylerix.photoplace.data.places.PlaceData
import kotlin.math.roundToInt

// Kind 0 maps places to address components; any other kind takes an error and does nothing with it.
class PlaceMapper(private val repository: WhatsNewViewModel, private val kind: Int) : (Any?) -> Any {

    override fun invoke(value: Any?): Any {
        when (kind) {
            0 -> {
                // This cast is unchecked, so a list with other element types fails only when an
                // element is read.
                val placeRows = value as List<PlaceData>
                return placeRows.map {
                    AddressComponent(
                        name = it.name,
                        type = it.type
                    ).apply {
                        latitude = it.latitude
                        longitude = it.longitude

                        // The last known location is read once per row. When there is none, the
                        // distance step is skipped.
                        val location = repository.locationManager.lastKnownLocation()
                        if (location != null) {
                            // The rounded distance is not used further.
                            location.distanceTo(
                                Location("mock").apply {
                                    latitude = it.latitude
                                    longitude = it.longitude
                                }
                            ).roundToInt()
                        }
                    }
                }
            }
            else -> {
                // A value that is not a Throwable throws ClassCastException here.
                value as Throwable
                return Unit
            }
        }
    }
}
