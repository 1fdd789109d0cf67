/*
 * Runs a sign-out step for UserLoginFragment when a dialog button is clicked, with the
 * constructor's mode choosing the step. Mode 0 updates the current user's document and passes
 * completion to TaskCompletionHandler, or calls owner.signOut(null) when there is no user. Any
 * other mode signs out of the Google client.
 */
package app.login

import android.content.DialogInterface
import app.social.TaskCompletionHandler
import auth.credentials.AuthStateListener
import com.bumptech.glide.c_2

internal class DialogClickHandler(
    val owner: UserLoginFragment,
    private val mode: Int
) : DialogInterface.OnClickListener {
    /**
     * The listener argument is not kept; this constructor only selects mode 2.
     */
    constructor(listener: AuthStateListener, owner: UserLoginFragment) : this(owner, 2) {
    }

    override fun onClick(di: DialogInterface, i1: Int) {
        when (mode) {
            0 -> {
                val user = owner.userManagerRepository.currentUser?.user
                if (user != null) {
                    c_2.n()
                        .document(user.id)
                        .update(
                            mapOf(
                                Pair("lastUsedAppVersion", "com.example.photoapp 5.2.16"),
                                Pair("messagingToken", ""),
                                Pair("lastEditTimestamp", System.currentTimeMillis())
                            )
                        )
                        .addOnCompleteListener(TaskCompletionHandler(18, owner, user))
                } else {
                    owner.signOut(null)
                }
            }
            1 -> {
                owner.googleClient.signOut()
            }
            else -> {
                owner.googleClient.signOut()
            }
        }
    }
}
