/*
 * Adapts EditorFragment callbacks to one Function1. The integer kind picks the reaction to each
 * value: a premium-state refresh, progress shown or hidden by ad state, a skin payload pushed into
 * the overlay view, or an alpha applied to that view.
 */
package app.ui

import ads.AdReady
import ads.AdState
import app.overlay.OverlayPayload
import ui.overlays.skins.SkinPagerController

class ActionInvoker(
    private val owner: EditorFragment,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val ownedState = value as Boolean?
                owner.updatePremiumState()
                return
            }

            1 -> {
                val status = value as AdState
                // Only the AdReady state shows progress, and every other AdState hides it.
                if (status == AdReady) {
                    owner.showProgress()
                    return
                } else {
                    owner.hideProgress()
                    return
                }
            }

            2 -> {
                val payload = value as OverlayPayload?
                val manager = owner.overlayManager
                SkinPagerController.applyPayload(manager.getOverlayView(), payload)
                return
            }

            else -> {
                val alpha = value as Float?
                val manager = owner.overlayManager
                manager.getOverlayView()?.let { view ->
                    view.alpha = alpha!!
                    view.invalidate()
                }
                return
            }
        }
    }
}
