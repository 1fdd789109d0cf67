/*
 * Handles the end of a profile update task. It first resets the edit form. On success it copies
 * the edited fields into the dialog's user, rebinds the profile screen and dismisses the dialog.
 * On failure it shows an alert.
 */
package app.login

import android.app.AlertDialog
import com.google.android.gms.tasks.Task

internal class UpdateProfileCallback<T>(
    private val profileFragment: EditProfileDialogFragment,
    private val displayName: String?,
    private val photoUrl: String?,
    private val bio: String?,
    private val email: String?,
    private val isPrivate: Boolean

) : (Task<T>) -> Unit {

    override fun invoke(task: Task<T>) {
        this.profileFragment.resetFormState()

        if (task.isSuccessful) {
            // Apply the edited fields to the fragment's user
            val updatedUser = this.profileFragment.user
            updatedUser.displayName = displayName
            // A null photoUrl is stored as an empty string; the other fields are copied as given,
            // null included.
            updatedUser.photoUrl = photoUrl ?: ""
            updatedUser.bio = bio
            updatedUser.email = email
            updatedUser.isPrivate = isPrivate

            // Refresh the UI with the new user data
            val callback = this.profileFragment.viewModel
            // Without a view model the user object is still updated, but no profile screen is
            // rebound.
            if (callback != null) {
                (callback.profileFragment as ProfileFragment).bindUser(updatedUser)
            }

            this.profileFragment.dismiss()
        } else {
            // A detached dialog has no context, so no alert appears. The task's own exception
            // message is preferred over the generic error text.
            profileFragment.context?.let { context ->
                val errorMessage = task.exception?.message ?: context.getString(R.string.error_updating_profile)
                AlertDialog.Builder(context)
                    .setTitle(R.string.postBtn_error)
                    .setMessage(errorMessage)
                    .setNegativeButton(android.R.string.ok, null)
                    .show()
            }
        }
    }
}
