/*
 * Handles clicks for a SocialFragment, with the action picked by mode. Mode 0 opens the VIP
 * prompt. Any other value passes an OpenCameraEvent to zg.d_2.b().e and logs the floating camera
 * button click to the "firebase" provider, if one exists.
 */
package app.login

import android.os.Bundle
import android.view.View
import app.analytics.AnalyticsCenter
import app.events.OpenCameraEvent
import app.ui.LayoutType
import app.ui.VipPromptDialog

class FragmentClickListener(val baseFragment: SocialFragment, val mode: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                // Showing a dialog after the fragment is detached or its state is saved makes the
                // FragmentManager throw, so such clicks are ignored.
                if (baseFragment.isAdded && !baseFragment.isStateSaved) {
                    val vipPromptDialog = VipPromptDialog()
                    vipPromptDialog.arguments = Bundle().apply {
                        putInt("request_code", 0)
                        putSerializable("layoutType", LayoutType.DETAILED)
                    }
                    vipPromptDialog.show(baseFragment.parentFragmentManager, VipPromptDialog::class.java.name)
                }
            }
            else -> {
                zg.d_2.b().e(OpenCameraEvent())
                val analyticsCenter = baseFragment.analyticsCenter as AnalyticsCenter
                analyticsCenter.getProvider("firebase")?.logEvent(null, "goto_camera_floating_button_click")
            }
        }
    }
}
