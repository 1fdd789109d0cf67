/*
 * Contract for place lookups by coordinates; results come through the callback, tagged with the
 * request code.
 */
package mobi.cylerix.photoplace.data.places.datasources

import mobi.cylerix.photoplace.data.places.PlaceData

interface RemoteDataSource {

    suspend fun fetch(
        requestCode: String = "default",
        latitude: Double,
        longitude: Double,
        callback: (key: String, places: List<PlaceData>) -> Unit)
}
