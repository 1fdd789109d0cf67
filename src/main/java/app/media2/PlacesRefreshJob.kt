/*
 * Delegates to the view model's placesRepository refresh and suspends until it returns.
 */
package app.media2

class PlacesRefreshJob(private val repository: WhatsNewViewModel) {
    suspend fun run() {
        repository.placesRepository.refresh()
    }
}
