/*
 * Decides how a media location is applied to CameraFragment4, using the settings flag, the
 * location's validity and the noLocationAction id in the arguments. A valid or null location is
 * applied when present and is always reported. An invalid one is either accepted or sent to a date
 * and time picker, depending on that id. With the flag off, the session is cleared and the
 * location is reported as is.
 */
package app.ui

import android.os.Bundle
import app.dialog.DateTimePickerDialog
import app.media.StorageMetadata
import app.store.AppSettings
import app.store.SessionStore
import java.util.Date

class SettingsActionCoroutine(private val fragment: CameraFragment4, private val location: StorageMetadata?, private val arguments: Bundle) {
    fun run() {
        val i = arguments.getInt("noLocationAction", 0)
        if ((fragment.settings as SessionStore).isVibrateEnabled()) {
            if (location != null && !location.isValidLocation()) {
                // Any other id, including the default 0, leaves an invalid location neither
                // applied nor reported.
                if (i == R.id.btn_continue) {
                    fragment.applyMetadata(location)
                    fragment.onLocationResolved(location)
                } else if (i == R.id.button_select_date) {
                    if (fragment.isAdded && !fragment.isStateSaved()) {
                        DateTimePickerDialog.newInstance(
                            Date(location.timestamp),
                            location
                        ).show(fragment.parentFragmentManager, DateTimePickerDialog::class.java.name)
                    }
                }
            } else {
                if (location != null) {
                    fragment.applyMetadata(location)
                }
                fragment.onLocationResolved(location)
            }
        } else {
            (fragment.session as AppSettings).clear()
            fragment.onLocationResolved(location)
        }
    }
}
