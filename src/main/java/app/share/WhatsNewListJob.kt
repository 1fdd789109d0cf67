/*
 * Fills the binding's recycler view with the items through a PhotoAdapter. Each run builds a fresh
 * adapter that replaces any adapter set earlier.
 */
package app.share

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.moderation.SocialActionHandler
import app.binding.ListBinding
import app.weather.ui.PhotoAdapter
import mobi.cylerix.photoweather.model.WhatsNewItem

/**
 * Sets a [PhotoAdapter] for the items, with a click handler, on the binding's recycler view.
 */
class WhatsNewListJob(
    private val binding: ListBinding,
    private val items: List<WhatsNewItem>,
    private val viewPager2InternalCallback: ItemClickHandler,
) {
    fun run() {
        val recyclerView = binding.recyclerView as RecyclerView
        val photoAdapter = PhotoAdapter((binding.root as ConstraintLayout).context, items)
        // The click listener is set before the adapter is attached, so every row is bound after
        // the listener is in place.
        photoAdapter.clickListener = SocialActionHandler(21, viewPager2InternalCallback, binding)
        recyclerView.setAdapter(photoAdapter)
    }
}
