/*
 * Wires together the mode-0 PlaceStore, geocoder, API holder and disk store for one Context, and
 * applyMap loads the saved place map into the store's LiveData entries.
 */
package app.places.repo

import android.content.Context
import app.places.data.ApiHolder
import app.places.data.DiskStore
import app.places.data.GeocoderHolder
import app.places.data.PlaceStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlaceRepository(context: Context) {
    val refresh: PlaceStore
    val geocoder: GeocoderHolder
    val weatherApi: ApiHolder
    val disk: DiskStore

    init {
        val store = PlaceStore(0)
        this.refresh = store
        val geocoder = GeocoderHolder(context)
        this.geocoder = geocoder
        val api = ApiHolder(context)
        this.weatherApi = api
        val diskStore = DiskStore(context)
        this.disk = diskStore
    }

    suspend fun applyMap() {
        val disk = this.disk
        try {
            val map = disk.readPlaces()
            // Reading stays on the calling dispatcher, and only the LiveData writes switch to
            // Main, since setting value off the main thread throws.
            withContext(Dispatchers.Main) {
                // Publishes each stored list to its live entry
                for ((key, places) in map) {
                    refresh.entryFor(key).value = places
                }
            }
        } catch (exception: Exception) {
            // A missing file or bad JSON is printed and leaves existing entries untouched.
            exception.printStackTrace()
        }
    }

}
