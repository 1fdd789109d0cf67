/*
 * Reacts to changes according to kind: kinds 0 and 1 refresh the overlay of a camera or editor
 * fragment, kind 2 clears the login input when the result code is 2, and any other kind forwards
 * the value to a ResultHolder. target must match its kind, or the cast throws.
 */
package app.ui

import androidx.lifecycle.Observer
import auth.AuthResultWrapper
import login.LoginFormBinding
import results.ResultHolder

class ChangeCallback(
    val target: Any,
    val kind: Int,
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                (target as CameraFragment2).overlayManager.refresher.refresh()
            }
            1 -> {
                (target as EditorFragment).overlayManager.refresher.refresh()
            }
            2 -> {
                val res = value as AuthResultWrapper?
                val binding = target as LoginFormBinding
                if (res!!.code == 2) {
                    binding.inputField.setText("")
                }
            }
            else -> {
                (target as ResultHolder).accept(value)
            }
        }
    }
}
