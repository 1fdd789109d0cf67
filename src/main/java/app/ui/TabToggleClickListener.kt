/*
 * Click listener that flips the location flag held in a shared BooleanRef and then posts a
 * TabToggleEvent on the default EventBus. Mode 0 passes the feature flag first; any other mode
 * passes the location flag first. Both pass false as the third argument.
 */
package app.ui

import android.view.View
import kotlin.jvm.internal.Ref.BooleanRef
import org.greenrobot.eventbus.EventBus

class TabToggleClickListener(
    private val isWhatsNewLocationInfoEnabled: BooleanRef,
    private val isWhatsNewFeatureInfoEnabled: BooleanRef,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(btn: View) {
        // The BooleanRef is shared by reference, so the flipped value is visible to every holder
        // of the same ref.
        when (mode) {
            0 -> isWhatsNewLocationInfoEnabled.element = !isWhatsNewLocationInfoEnabled.element
            else -> isWhatsNewLocationInfoEnabled.element = !isWhatsNewLocationInfoEnabled.element
        }


        EventBus.getDefault().post(
            when (mode) {
                0 -> TabToggleEvent(isWhatsNewFeatureInfoEnabled.element, isWhatsNewLocationInfoEnabled.element, false)
                else -> TabToggleEvent(isWhatsNewLocationInfoEnabled.element, isWhatsNewFeatureInfoEnabled.element, false)
            }
        )
    }
}
