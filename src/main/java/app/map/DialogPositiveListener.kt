/*
 * One dialog click listener whose kind picks the action, casting target and data to the types that
 * branch needs, so a mismatched pairing fails with ClassCastException only when the button is
 * clicked. Kind 0 builds a task from a post's id and routes its completion through
 * PostCompletionListener to a kind-0 PostTaskListener that updates the feed. Kind 1 forwards all
 * its arguments, and kind 2 opens a second dialog with a countdown. Kind 3 passes the current
 * user's getToken task to TaskResultHandler, and any other kind signs out of the sign-in result's
 * provider.
 */
package app.map

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.widget.Button
import app.events.SocialPostPositionedEvent
import app.login.EditProfileDialogFragment
import app.login.ResendCountdownTimer
import app.login.UserLoginFragment
import app.posts.PostCompletionListener
import app.social.TaskResultHandler
import auth.credentials.AuthUser
import auth.credentials.SignInResult
import com.facebook.login.LoginManager
import com.google.firebase.auth.FirebaseAuth
import request.LoginBinding

class DialogPositiveListener(
    val kind: Int,
    val target: Any,
    val data: Any,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                val fragment = target as SocialFeedFragment
                val viewModel = fragment.feedViewModel
                val event = data as SocialPostPositionedEvent
                // The two-argument constructor makes a kind-0 PostTaskListener, which removes the
                // row at the event's count on success or shows a toast on failure.
                val listener = PostTaskListener(event, fragment)
                val post = event.getPost()
                val application = viewModel.getApplication()
                com.bumptech.glide.c_2.l().n(post.getId()).c()
                    .addOnCompleteListener(PostCompletionListener(application, post, viewModel, listener, 1))
            }

            1 -> {
                com.batch.android.b0.a_2.L(
                    target as com.batch.android.b0.a_2,
                    data as com.batch.android.d0.b,
                    dialog,
                    which,
                )
            }

            2 -> {
                // Countdown value shown on the negative button while both buttons stay disabled
                val visibility = kotlin.jvm.internal.E_2(0)
                // The counter starts at 11, and the same object is handed to ResendCountdownTimer
                // below.
                visibility.a = 11
                val alertDialog = AlertDialog.Builder(target as Context)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.fragment_edit_profile_resend_dialog_message)
                    .setNegativeButton(visibility.a.toString(), null)
                    .setNeutralButton(android.R.string.cancel, null)
                    .setPositiveButton(R.string.fragment_edit_profile_resend_dialog_positive, DialogClickHandler(data as EditProfileDialogFragment, 15))
                    .show()
                // getButton is called after show() because AlertDialog buttons do not exist until
                // the dialog is shown; only the neutral cancel button stays enabled.
                val positiveButton: Button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                positiveButton.setEnabled(false)
                val negativeButton: Button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                negativeButton.setEnabled(false)
                ResendCountdownTimer(visibility, negativeButton, positiveButton).start()
            }

            3 -> {
                val firebaseUser: AuthUser? = (target as FirebaseAuth).f
                // With no current user or a null token task, the click does nothing.
                if (firebaseUser != null) {
                    val params = firebaseUser.getToken()
                    if (params != null) {
                        params.addOnCompleteListener(TaskResultHandler(data as LoginBinding, 13))
                    }
                }
            }

            else -> {
                val user = target as SignInResult
                // Providers other than these two get no sign-out call here.
                if (user.getProviderId() == "facebook.com") {
                    LoginManager.b.c().c()
                } else if (user.getProviderId() == "google.com") {
                    val client = (data as UserLoginFragment).getGoogleClient()
                    client.signOut()
                }
            }
        }
    }
}
