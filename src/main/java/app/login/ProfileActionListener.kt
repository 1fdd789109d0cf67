/*
 * Handles a profile action button by a fixed kind. Kinds 0 and 1 send a FollowUpdate of the same
 * kind to the "social" Firestore app, change the two users' id lists in memory and rebind the
 * profile. If a context is available, they also record an event and show a short toast. Any other
 * kind opens the profile editor, and the secondary constructor always picks kind 2, the editor
 * path.
 */
package app.login

import app.analytics.AnalyticsRegistry
import android.os.Bundle
import android.widget.Toast
import backend.AppFirestore
import callbacks.UserUpdateListener
import com.bumptech.glide.c_2
import com.google.firebase.firestore.FirebaseFirestore
import database.CachePolicy
import mobi.cylerix.photoweather.R
import mobi.cylerix.photoweather.features.social.model.SocialUser

// Selects the action: 0 and 1 update the follow relation, 2 opens the profile editor.
class ProfileActionListener(
    private val user: SocialUser,
    private val otherUser: SocialUser,
    private val fragment: SocialProfileFragment,
    private val builtiInFb: Int
) : (Any) -> Unit {

    constructor(fragment: SocialProfileFragment, user: SocialUser, otherUser: SocialUser) : this(
        user,
        otherUser,
        fragment,
        2
    )

    override fun invoke(clickedItem: Any) {
        when (builtiInFb) {
            0 -> {
                val timestamp = System.currentTimeMillis()
                // The value returned by the write call is not kept; the in-memory lists and the
                // view change right after the call.
                FirebaseFirestore.b(AppFirestore.getApp("social"))
                    .d(
                        FollowUpdate(otherUser, timestamp, user, 0)
                    )

                // Kind 0 removes the ids from followersIds and followingIds before rebinding, and
                // shows R.string.follow.
                this.user.followersIds.remove(this.otherUser.id)
                this.otherUser.followingIds.remove(this.user.id)
                this.fragment.bindUser(this.user)
                val context = this.fragment.getContext()
                // A null context means the fragment is detached; the event and toast are then
                // skipped, though the lists and view are already updated.
                if (context != null) {
                    c_2.v(
                        context,
                        "social_db_write_follow_new",
                        CachePolicy.DEFAULT, 2
                    )

                    val showFollow = context
                    // The length argument 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(
                        showFollow,
                        R.string.follow,
                        0
                    ).show()
                }
            }

            1 -> {
                val timestamp = System.currentTimeMillis()
                FirebaseFirestore.b(AppFirestore.getApp("social"))
                    .d(
                        FollowUpdate(otherUser, timestamp, user, 1)
                    )

                // Kind 1 adds the ids instead and shows R.string.unfollow.
                this.user.followersIds.add(this.otherUser.id)
                this.otherUser.followingIds.add(this.user.id)
                this.fragment.bindUser(this.user)
                val context = this.fragment.getContext()
                if (context != null) {
                    c_2.v(
                        context,
                        "social_db_write_follow_new",
                        CachePolicy.DEFAULT, 2
                    )

                    val showFollow = context
                    Toast.makeText(
                        showFollow,
                        R.string.unfollow,
                        0
                    ).show()
                }
            }

            else -> {
                if (this.fragment.isAdded()) {
                    // The cast throws if the analytics center is not an AnalyticsRegistry; a
                    // missing "firebase" provider only skips the log.
                    val firebaseTracker = (this.fragment.getAnalyticsCenter() as AnalyticsRegistry)
                        .getProvider("firebase")

                    if (firebaseTracker != null) {
                        firebaseTracker.logEvent(
                            null,
                            "social_profile_edit_button_click"
                        )
                    }
                    val args = Bundle()
                    args.putParcelable("user", this.user)
                    val editFragment = EditProfileDialogFragment()
                    editFragment.setArguments(args)
                    // The listener is set before show and holds the fragment and the other user.
                    editFragment.pendingAction = UserUpdateListener(
                        this.fragment,
                        this.otherUser
                    )

                    editFragment.show(
                        this.fragment.getParentFragmentManager(),
                        EditProfileDialogFragment::class.java.name
                    )
                }
            }
        }
    }
}
