/*
 * Menu click handler for a social user entry that opens one of three dialogs by type: 0 a
 * SocialDetailDialog, 1 a UserIdDialog for the user's id, and any other a UserFlagDialog for the
 * user. Each branch returns true, marking the click consumed even when no dialog is shown.
 */
package app.ui

import android.view.MenuItem
import app.badges.UserFlagDialog
import app.badges.UserIdDialog
import app.host.HostActivity
import app.login.UserWithFlag
import app.map.SocialDetailDialog

class SocialMenuListener(
    private val fragment: HomeFragment2,
    private val socialItem: UserWithFlag,
    private val type: Int
) : MenuItem.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean =
        when (type) {
            0 -> {
                // Needs an attached context, which is cast to HostActivity.
                fragment.context?.let {
                    SocialDetailDialog(
                        it as HostActivity, socialItem.user
                    ).show()
                }
                true
            }

            1 -> {
                // Showing a DialogFragment after state is saved throws IllegalStateException, so
                // the dialog is skipped unless the fragment is added and its state is not yet
                // saved.
                if (fragment.isAdded && !fragment.isStateSaved) {
                    UserIdDialog.newInstance(socialItem.user.id).show(
                        fragment.childFragmentManager,
                        UserIdDialog::class.java.name
                    )
                }
                true
            }

            else -> {
                if (fragment.isAdded && !fragment.isStateSaved) {
                    UserFlagDialog.newInstance(socialItem.user).show(
                        fragment.childFragmentManager,
                        UserFlagDialog::class.java.name
                    )
                }
                true
            }
        }
}
