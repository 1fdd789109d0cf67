package app.dialog

import android.os.Bundle
import app.media.StorageMetadata

import java.util.Date

/**
 * Factory function to create a new instance of DateTimePickerDialog.
 *
 * @param initialDate The selected date.
 * @param metadata The metadata.
 * @return The new instance of DateTimePickerDialog.
 */
fun newInstance(initialDate: Date, metadata: StorageMetadata): DateTimePickerDialog {
    val args = Bundle()
    // Every instance gets the same request code, 123.
    args.putInt("request_code", 123)
    // The date is passed as epoch milliseconds.
    args.putLong("selectedDate", initialDate.time)
    args.putParcelable("metadata", metadata)

    val dialog = DateTimePickerDialog()
    dialog.arguments = args
    return dialog
}
