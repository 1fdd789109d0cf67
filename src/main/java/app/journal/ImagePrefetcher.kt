/*
 * Finds photo URIs on the fragment adapter's SimpleItem rows whose media MediaUtils reports
 * missing, passes them chunk by chunk to PrefetchChunk on the IO dispatcher, then runs
 * EngineCallback on the main dispatcher.
 */
package app.journal

import android.net.Uri
import app.collections.asIterable
import app.collections.splitIntoChunks
import app.journal.data.SimpleItem
import app.media.MediaUtils
import app.sync.PrefetchChunk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImagePrefetcher(private val viewModel: JournalFragment) {
    suspend fun prefetch() {
        viewModel.adapter?.items?.filterIsInstance<SimpleItem>()
            ?.asIterable()
            ?.filter { f -> f.photoUri != null && !MediaUtils.isMediaExists(Uri.parse(f.photoUri)) }
            ?.mapNotNull { it.photoUri }
            ?.splitIntoChunks(999, 999)
            ?.forEach { chunk ->
                withContext(Dispatchers.IO, PrefetchChunk(viewModel.repository, chunk))
            }
        // Reached even when the adapter or its items are null.
        withContext(Dispatchers.Main, EngineCallback(viewModel))
    }
}
