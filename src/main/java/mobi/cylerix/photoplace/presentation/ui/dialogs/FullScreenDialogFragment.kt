/*
 * Base for full-screen dialogs without an action bar: onCreate asks the subclass's isLightTheme
 * and sets the light or dark device-default style before the dialog is built.
 */
package mobi.cylerix.photoplace.presentation.ui.dialogs

import android.os.Bundle

abstract class FullScreenDialogFragment : AbstractDialogFragment() {

    abstract fun isLightTheme(): Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, if (isLightTheme()) {
            android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen
        } else {
            android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen
        })
    }
}
