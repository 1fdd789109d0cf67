/*
 * Sets the dialog style in onCreate from isFullscreen: true gives the light fullscreen
 * no-action-bar theme, false the non-light one, and both are fullscreen.
 */
package app.dialog

import android.os.Bundle

abstract class FullscreenDialogFragment : LocalizedDialogFragment() {


    abstract fun isFullscreen(): Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val style = if (isFullscreen()) {
            android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen
        } else {
            android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen
        }

        setStyle(STYLE_NORMAL, style)
    }
}
