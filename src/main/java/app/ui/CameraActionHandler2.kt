/*
 * Handles one callback per tag: tag 0 passes a GoToCameraEvent to zg.d_2.b().e and logs a
 * floating-button click to the "firebase" provider; any other tag reads a SocialCategory from the
 * argument and hands ApplyCategoryJob to nd.K_2.v.
 */
package app.ui

import app.analytics.AnalyticsRegistry
import events.GoToCameraEvent
import mobi.cylerix.photoweather.features.social.model.SocialCategory

class CameraActionHandler2(
    private val fragment: HomeFragment2,
    private val tag: Int
) : (Any?) -> Unit {

    override fun invoke(arg: Any?) {
        when (tag) {
            0 -> {
                zg.d_2.b().e(GoToCameraEvent())
                (fragment.analyticsRegistry as AnalyticsRegistry)
                    .getProvider("firebase")?.logEvent(null, "goto_camera_floating_button_click")
            }
            else -> {
                // Any tag other than 0 needs arg to be a ba.i_2, or this cast throws
                // ClassCastException.
                val category = (arg as ba.i_2)
                    .g(SocialCategory::class.java) as SocialCategory?
                category?.let {
                    nd.K_2.v(
                        c3.O_2.g(fragment), sd.n.a, null,
                        ApplyCategoryJob(fragment, it, null), 2)
                }
            }
        }
    }
}
