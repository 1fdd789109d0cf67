/*
 * Reacts to overlay page selection on three screens chosen by tag: 0 for CameraFragment with
 * CameraBinding, 1 for CameraFragment2 with ErrorLogger, and any other tag for EditorFragment with
 * EditorBinding. In each branch, when dragging is true and both the overlay set details and the
 * "firebase" provider exist, a view_item event is logged. The fragment's cameraState then receives
 * the page position and skinSet whether or not anything was logged. fragment and binding must
 * match the tag, or the casts throw ClassCastException.
 */
package app.ui

import android.os.Bundle
import app.analytics.AnalyticsRegistry
import app.weather.ui.OverlayConfiguration
import callbacks.PageSelectionListener
import editor.EditorBinding
import logging.ErrorLogger
import mobi.cylerix.photoweather.viewpager.api.MyViewPager
import views.CameraBinding

class OverlayItemAnalytics(
    private val fragment: BaseLocalizedFragment,
    private val binding: Any,
    private val tag: Int
) : PageSelectionListener<String?, Int, OverlayConfiguration?, Boolean, Unit> {

    // Stores the selected overlay page and, when dragging, logs it as a view_item event
    override fun invoke(skinSet: String?, position: Int, fromUserInteraction: OverlayConfiguration?, dragging: Boolean) {
        // The three branches differ only in the fragment and binding types they cast to.
        when (tag) {
            0 -> {
                val cameraFragment = fragment as CameraFragment
                if (dragging) {
                    // Details are looked up by the current overlaySetId; a null result skips
                    // logging silently.
                    val details = cameraFragment.skinsSetsRepository.getDetails(cameraFragment.cameraState.overlaySetId)
                    if (details != null) {
                        val tracker = (cameraFragment.analyticsRegistry as AnalyticsRegistry).getProvider("firebase")
                        if (tracker != null) {
                            // A null configuration falls back to a fixed placeholder id.
                            val itemId = fromUserInteraction?.id ?: "configurationAssociatedWithOverlayViewPager"
                            val binding = binding as CameraBinding
                            // item_name joins the set name with the pager's currentItem rather
                            // than the position argument. For example, a set named "Sunny" on page
                            // 3 gives "Sunny_3".
                            val name = "${details.name}_${(binding.viewPager as MyViewPager).currentItem}"
                            val bundle = Bundle(2).apply {
                                putString("item_id", itemId)
                                putString("item_name", name)
                            }
                            tracker.logEvent(bundle, "view_item")
                        }
                    }
                }
                // Written after any logging and regardless of dragging, so the selection is stored
                // even when no event is sent.
                cameraFragment.cameraState.overlayIndex = position
                cameraFragment.cameraState.overlayKey = skinSet
            }
            1 -> {
                // Same flow for CameraFragment2, where the pager comes from an ErrorLogger
                // binding.
                val cameraFragment = fragment as CameraFragment2
                if (dragging) {
                    val details = cameraFragment.skinsSetsRepository.getDetails(cameraFragment.cameraState.overlaySetId)
                    if (details != null) {
                        val tracker = (cameraFragment.analyticsRegistry as AnalyticsRegistry).getProvider("firebase")
                        if (tracker != null) {
                            val itemId = fromUserInteraction?.id ?: "configurationAssociatedWithOverlayViewPager"
                            val binding = binding as ErrorLogger
                            val name = "${details.name}_${(binding.viewPager as MyViewPager).currentItem}"
                            val bundle = Bundle(2).apply {
                                putString("item_id", itemId)
                                putString("item_name", name)
                            }
                            tracker.logEvent(bundle, "view_item")
                        }
                    }
                }
                cameraFragment.cameraState.overlayIndex = position
                cameraFragment.cameraState.overlayKey = skinSet
            }
            else -> {
                // Same flow for EditorFragment, where the pager comes from an EditorBinding.
                val editorFragment = fragment as EditorFragment
                if (dragging) {
                    val details = editorFragment.skinsSetsRepository.getDetails(editorFragment.cameraState.overlaySetId)
                    if (details != null) {
                        val tracker = (editorFragment.analyticsRegistry as AnalyticsRegistry).getProvider("firebase")
                        if (tracker != null) {
                            val itemId = fromUserInteraction?.id ?: "configurationAssociatedWithOverlayViewPager"
                            val binding = binding as EditorBinding
                            val name = "${details.name}_${(binding.viewPager as MyViewPager).currentItem}"
                            val bundle = Bundle(2).apply {
                                putString("item_id", itemId)
                                putString("item_name", name)
                            }
                            tracker.logEvent(bundle, "view_item")
                        }
                    }
                }
                editorFragment.cameraState.overlayIndex = position
                editorFragment.cameraState.overlayKey = skinSet
            }
        }
    }
}
