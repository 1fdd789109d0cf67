/*
 * Removes feed entries whose media is gone. It collects the adapter's Appointment items whose path
 * fails MediaUtils.isMediaExists and deletes their paths from the repository on the IO dispatcher.
 * It then updates the feed on the main thread, even when the adapter is null.
 */
package app.feed

import android.net.Uri
import app.dates.Appointment
import app.media.MediaUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RemoveMissingPhotosCoroutine(private val fragment: FeedFragment) {

    suspend fun run() {
        val adapter = fragment.adapter
        val rawItems = adapter?.items as ArrayList<*>?
        if (rawItems != null) {
            val photoEntries = rawItems
                .filterIsInstance<Appointment>()
                .filter { appointment ->
                    !MediaUtils.isMediaExists(Uri.parse(appointment.path))
                }

            val labels = photoEntries.map { it.path }

            // Delete in batches of at most 999 paths
            labels
                .chunked(999)
                .forEach { labelBatch ->
                    val repo = fragment.repository
                    // Batches run one after another, each suspending until its delete finishes;
                    // 2,000 paths make three batches of 999, 999 and 2.
                    withContext(Dispatchers.IO) {
                        deleteMissingPhotos(repo, labelBatch)
                    }
                }
        }

        // Update UI on the main thread after deletion completes
        withContext(Dispatchers.Main) {
            updateFeedAfterRemoval(fragment)
        }
    }
}
