/*
 * A suspending function object. When invoked, it waits on the fragment's lifecycle and then shows
 * BadgeDetailDialog for the user and source in the child fragment manager, tagged with the
 * dialog's class name.
 */
package app.ui

import androidx.lifecycle.withResumed

import kotlinx.coroutines.CoroutineScope

import app.badges.BadgeDetailDialog
import mobi.cylerix.photoweather.features.social.model.SocialUser

class SocialUserDialogCoroutine(
    val fragment: SocialFragment,
    val user: SocialUser,
    val source: String
) : suspend (CoroutineScope) -> Unit {

    // Shows the dialog once the fragment has reached the resumed state.
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.lifecycle.withResumed {
            BadgeDetailDialog.newInstance(user, source, true).show(
                fragment.childFragmentManager,
                BadgeDetailDialog::class.java.getName()
            )
        }
    }

}
