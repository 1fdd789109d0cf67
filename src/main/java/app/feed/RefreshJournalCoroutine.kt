package app.feed

import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import app.dates.DatedValue
import app.journal.ListDiffCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RefreshJournalCoroutine(private val fragment: FeedFragment) {

    /**
     * Three main-thread steps wrap an IO data reload.
     */
    suspend fun refresh() {
        // 1. Update the UI on the main thread before reloading
        withContext(Dispatchers.Main) {
            updateListState(fragment)
        }

        // 2. Grab the adapter and, if present, re-prepare the data and DiffUtil
        val adapter = fragment.adapter
        if (adapter != null) {
            // 2a. Re-prepare journal entries off the main thread
            val newItems = withContext(Dispatchers.IO) {
                // prepareData switches to IO itself for loading, but the rest of its work also
                // runs here on IO.
                PrepareJournalDataCoroutine(fragment).prepareData()
            }

            // 2b. Cast existing items to an ArrayList<DatedValue>
            @Suppress("UNCHECKED_CAST")
            val oldItems = adapter.items as ArrayList<DatedValue>

            // 2c. Compute the DiffUtil result
            val diffCallback = ListDiffCallback(oldItems, newItems, 1)
            val diffResult = DiffUtil.calculateDiff(diffCallback)

            // 2d. Dispatch updates to the adapter, then replace old list with new
            diffResult.dispatchUpdatesTo(AdapterListUpdateCallback(adapter))
            // The adapter's list is refilled in place, so it keeps the same reference. This runs
            // after the updates are dispatched to the adapter.
            oldItems.clear()
            oldItems.addAll(newItems)
        }

        // 3. Update the UI on the main thread once the refresh is done
        withContext(Dispatchers.Main) {
            notifyRefreshComplete(fragment)
        }
    }
}
