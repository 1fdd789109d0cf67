/*
 * Applies the filter choices held on the fragment (range index, type index and date) to the feed
 * view model, as a suspend block run in a coroutine scope. If the pending choice equals what the
 * view model already holds, it resets the view model and the fragment to index 0 and today, and
 * relabels the three buttons. Otherwise it clears the adapter with an empty page, sets the
 * timestamp bounds for the chosen range, invalidates the paging source so it reloads, and records
 * the applied choice on the view model. Both paths end by refreshing the filter icons with the
 * given colors.
 */
package app.map

import android.content.res.ColorStateList
import android.widget.Button
import kotlinx.coroutines.CoroutineScope
import app.paging.CachedPageEvent
import app.paging.PagedFeed
import app.paging.SingleEventFlow
import app.paging.StaticPageEvent
import request.BadgeDetailBinding

/**
 * filterValues, filterLabels and periodLabels are read by the fragment's type and range indices,
 * and entry 0 of each is the default that the reset path restores.
 */
class DateFilterCoroutine(
    val fragment: SocialFeedFragment,
    val filterValues: Array<String>,
    val binding: BadgeDetailBinding,
    val filterLabels: Array<String>,
    val periodLabels: Array<String>,
    val adapter: SocialFeedAdapter,
    val colors: ColorStateList
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val selectedDate = fragment.selectedDate
        val rangeIndex = fragment.selectedRangeIndex
        val typeIndex = fragment.selectedTypeIndex

        // A reset needs all three to match. Dates are compared by instant, so two different
        // Calendar objects holding the same millis count as equal.
        if (rangeIndex == fragment.feedViewModel.rangeIndex &&
            selectedDate.timeInMillis == fragment.feedViewModel.date.timeInMillis &&
            typeIndex == fragment.feedViewModel.typeIndex
        ) {
            // The active filter was chosen again: reset everything to the defaults
            val viewModel = fragment.feedViewModel
            viewModel.newestTimestamp = null
            viewModel.oldestTimestamp = null
            viewModel.filterType = filterValues[0]
            // Invalidation comes after the bounds and type are set, so the reload reads the new
            // values.
            viewModel.source.invalidate()
            fragment.feedViewModel.rangeIndex = 0
            // Assigning timeInMillis changes the view model's existing Calendar in place, so it
            // stays a separate object from today.
            fragment.feedViewModel.date.timeInMillis = fragment.today.timeInMillis
            fragment.feedViewModel.typeIndex = 0
            fragment.selectedTypeIndex = 0
            fragment.selectedRangeIndex = 0
            selectedDate.timeInMillis = fragment.today.timeInMillis

            (binding.filterButton as Button).text = filterLabels[0]
            (binding.periodButton as Button).text = periodLabels[0]
            (binding.dateButton as Button).text = fragment.dateFormat.format(fragment.today.time)

            fragment.updateFilterIcons(binding, colors)
            // Returning here skips clearing the adapter and the bookkeeping below.
            return
        }

        // Clear the list before the new filter loads
        adapter.submitData(
            PagedFeed(
                SingleEventFlow(StaticPageEvent(emptyList()), 4),
                PagedFeed.NOOP_UI_RECEIVER,
                PagedFeed.NOOP_HINT_RECEIVER,
                CachedPageEvent.EMPTY
            )
        )

        // Range 1 makes the selected date the oldest bound with no newest bound. Range 2 makes it
        // the newest bound with no oldest bound. Any other index, including 0, removes both
        // bounds. Example: range 2 with date millis X gives newestTimestamp = X and
        // oldestTimestamp = null.
        when (rangeIndex) {
            1 -> {
                val viewModel = fragment.feedViewModel
                viewModel.newestTimestamp = null
                viewModel.oldestTimestamp = selectedDate.timeInMillis
                // typeIndex must be a valid index into filterValues, or this throws
                // ArrayIndexOutOfBoundsException before anything is invalidated.
                viewModel.filterType = filterValues[typeIndex]
                viewModel.source.invalidate()
            }
            2 -> {
                val viewModel = fragment.feedViewModel
                viewModel.newestTimestamp = selectedDate.timeInMillis
                viewModel.oldestTimestamp = null
                viewModel.filterType = filterValues[typeIndex]
                viewModel.source.invalidate()
            }
            else -> {
                val viewModel = fragment.feedViewModel
                viewModel.newestTimestamp = null
                viewModel.oldestTimestamp = null
                viewModel.filterType = filterValues[typeIndex]
                viewModel.source.invalidate()
            }
        }
        // Recording the applied values last means that calling again with unchanged choices takes
        // the reset path above.
        fragment.feedViewModel.typeIndex = typeIndex
        fragment.feedViewModel.rangeIndex = rangeIndex
        fragment.feedViewModel.date.timeInMillis = selectedDate.timeInMillis

        fragment.updateFilterIcons(binding, colors)
    }
}
