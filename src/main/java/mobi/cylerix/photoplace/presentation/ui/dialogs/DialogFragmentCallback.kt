/*
 * Lets a dialog hand its request code, result code and optional data bundle to a listener.
 */
package mobi.cylerix.photoplace.presentation.ui.dialogs

import android.os.Bundle

interface DialogFragmentCallback {

    fun onDialogResult(requestCode: Int, resultCode: Int, data: Bundle?)

    companion object {

        val RESULT_OK = -1
        val RESULT_CANCEL = 0
    }
}
