package mobi.cylerix.photoplace.presentation.ui.dialogs

import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * Base of the app's dialogs. The caller's request code comes in the arguments under
 * KEY_REQUEST_CODE; the dialog sets its result code and data, and when it is dismissed the hosting
 * activity, if it is a DialogFragmentCallback, gets them through onDialogResult.
 */
abstract class AbstractDialogFragment : DialogFragment() {

    /**
     * RESULT_CANCEL unless the dialog sets another code before it closes.
     */
    var resultCode: Int = DialogFragmentCallback.RESULT_CANCEL

    /**
     * Passed to onDialogResult as it is; it stays null unless setData is called.
     */
    private var resultData: Bundle? = null

    fun setData(data: Bundle?) {
        resultData = data
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Only the host activity is checked; a parent fragment that implements the callback is not
        // told.
        val callback = activity
        if (callback is DialogFragmentCallback) {
            // A missing arguments bundle or missing request code reports 0.
            callback.onDialogResult(arguments?.getInt(KEY_REQUEST_CODE) ?: 0, resultCode, resultData)
        }
    }

    companion object {
        val KEY_REQUEST_CODE = "request_code"
    }
}
