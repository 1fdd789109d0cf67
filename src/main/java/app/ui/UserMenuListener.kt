/*
 * Handles a menu click that hides a social user, in two steps picked by the constructor used. The
 * first step asks for confirmation in an AlertDialog whose OK button is handled by
 * HideUserDialogListener. The second adds the listed user's id to hiddenUsersIds in the document
 * for user.id, and TaskCompleteListener type 1 reacts to the result.
 */
package app.ui

import android.app.AlertDialog
import android.view.MenuItem
import app.login.UserWithFlag
import com.google.firebase.firestore.FieldValue
import mobi.cylerix.photoweather.R
import mobi.cylerix.photoweather.features.social.model.SocialUser

class UserMenuListener private constructor(
    private val type: Int,
    private val fragment: HomeFragment2,
    private val user: SocialUser,
    private val holder: UserWithFlag
) : MenuItem.OnMenuItemClickListener {
    /**
     * Argument order alone picks the type: fragment first gives 0, the confirmation step.
     */
    constructor(fragment: HomeFragment2, user: SocialUser, holder: UserWithFlag) :
            this(0, fragment, user, holder)

    /**
     * user first gives 1, the Firestore update.
     */
    constructor(user: SocialUser, holder: UserWithFlag, fragment: HomeFragment2) :
            this(1, fragment, user, holder)

    override fun onMenuItemClick(item: MenuItem): Boolean =
        when (type) {
            0 -> {
                // requireContext throws if the fragment is not attached; cancel just closes the
                // dialog.
                AlertDialog.Builder(fragment.requireContext())
                    .setTitle(R.string.dialog_title_hide_user)
                    .setMessage(R.string.message_hide_user)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(
                        android.R.string.ok, HideUserDialogListener(user, holder, fragment)
                    )
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
                true
            }

            else -> {
                // FieldValue.arrayUnion adds the id only if it is absent, so hiding the same user
                // twice leaves one entry.
                usersCollection.document(user.id)
                    .update("hiddenUsersIds", FieldValue.arrayUnion(holder.user.id))
                    .addOnCompleteListener(TaskCompleteListener(fragment, 1))
                true
            }
        }
}
