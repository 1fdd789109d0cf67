package app.social.explore

import app.login.SearchPlaceRequestEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Posts by location query.
 */
class GeocodedPostsLoader(private val fragment: ExploreFragment,
    private val event: SearchPlaceRequestEvent
) {

    suspend fun load() {
        // Geocoding happens on the caller's context; only the handoff switches to the main thread.
        val geocoder = fragment.geocoder

        // Geocode place title to obtain addresses
        geocoder.getFromLocationName(event.requestText)?.let { result ->
            withContext(Dispatchers.Main) {

                // Hand the found addresses over on the main thread
                PhotoClickCallback(fragment, result, event)
            }
        }
    }
}
