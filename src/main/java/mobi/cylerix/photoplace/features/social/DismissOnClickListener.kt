/*
 * Dialog click listener that dismisses the dialog, whichever button was pressed.
 */
package mobi.cylerix.photoplace.features.social

import android.content.DialogInterface

internal object DismissOnClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
