/*
 * Calls fragment.googleClient.signOut() on any dialog click; every mode and button does the same.
 */
package app.login

import android.content.DialogInterface

class SignOutClickListener(
    val fragment: LoginFragment,
    val mode: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mode) {
            0 -> fragment.googleClient.signOut()
            else -> fragment.googleClient.signOut()
        }
    }
}
