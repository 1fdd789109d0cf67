/*
 * Handles the camera screen's skin-catalog (mode 0) and sticker (other modes) taps. Each tap logs
 * two analytics events through the firebase provider when one is registered, then navigates
 * through dialogLauncher whether or not logging happened.
 */
package app.ui

import android.view.View
import app.analytics.AnalyticsRegistry
import app.network.NavigationController

class SkinStickerClickHandler(
    val fragment: CameraFragment4,
    val dialogLauncher: NavigationController,
    val mode: Int
) : (View) -> Unit {

    override fun invoke(view: View) {
        when (mode) {
            0 -> {
                val firebase = (fragment.analyticsRegistry as AnalyticsRegistry).getProvider("firebase")
                if (firebase != null) {
                    firebase.logEvent(null, "enter_skin_catalog")
                    firebase.logEvent(null, "enter_skin_catalog_from_camera")
                }
                dialogLauncher.openSkinCatalog()
            }
            else -> {
                val firebase = (fragment.analyticsRegistry as AnalyticsRegistry).getProvider("firebase")
                if (firebase != null) {
                    firebase.logEvent(null, "enter_stickers")
                    firebase.logEvent(null, "enter_stickers_from_camera")
                }
                // A null sticker list counts as empty, so openStickers gets true both when no list
                // is set and when the list has no items.
                val stickers = fragment.cameraState.stickers.getValue() as ArrayList<*>?
                val z = stickers?.isEmpty() ?: true
                dialogLauncher.openStickers(z)
            }
        }
    }
}
