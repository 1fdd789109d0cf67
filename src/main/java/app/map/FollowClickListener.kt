/*
 * Handles a click on the follow button of a post detail: kind 0 unfollows, and any other kind
 * follows. It builds two update maps that share one timestamp. One changes userId's followersIds
 * by the current user's id, and the other changes the current user's followingIds by userId. Both
 * run in one Firestore transaction on the "social" app through FollowUpdateTransaction. Without
 * waiting for that result, it updates the local following list, shows a toast and refreshes the
 * button.
 */
package app.map

import android.view.View
import android.widget.Button
import android.widget.Toast
import com.google.firebase.firestore.FirebaseFirestore
import app.store.AppFirestore
import app.store.FieldValues
import mobi.cylerix.photoweather.features.social.model.SocialUser

class FollowClickListener(val user: SocialUser, val userId: String, val button: Button, val fragment: PostDetailFragment, val kind: Int) : (View) -> Unit {
    override fun invoke(v: View) {
        when (kind) {
            0 -> {
                // Unfollow
                val timestamp = System.currentTimeMillis()
                val updateFollowing = mapOf(
                    "followersIds" to FieldValues.arrayRemove(user.id),
                    "lastEditTimestamp" to timestamp
                )
                val updateFollowers = mapOf(
                    "followingIds" to FieldValues.arrayRemove(userId),
                    "lastEditTimestamp" to timestamp
                )
                // The kind passed on is 0 here and 1 in the follow branch. FollowUpdateTransaction
                // performs the same writes for either value.
                FirebaseFirestore.b(AppFirestore.getApp("social")).d(
                    FollowUpdateTransaction(userId, updateFollowing, user, updateFollowers, 0)
                )
                // Optimistic UI update
                user.followingIds.remove(userId)
                // No toast is shown if the button has no context, but the local list and the
                // button are still updated.
                button.context?.let { context ->
                    Toast.makeText(context, 2131952614, Toast.LENGTH_SHORT).show()
                }
                fragment.updateFollowButton()
            }
            else -> {
                // Follow
                val timestamp = System.currentTimeMillis()
                val updateFollowing = mapOf(
                    "followersIds" to FieldValues.arrayUnion(user.id),
                    "lastEditTimestamp" to timestamp
                )
                val updateFollowers = mapOf(
                    "followingIds" to FieldValues.arrayUnion(userId),
                    "lastEditTimestamp" to timestamp
                )
                FirebaseFirestore.b(AppFirestore.getApp("social")).d(
                    FollowUpdateTransaction(userId, updateFollowing, user, updateFollowers, 1)
                )
                // Optimistic UI update
                user.followingIds.add(userId)
                button.context?.let { context ->
                    Toast.makeText(context, 2131951659, Toast.LENGTH_SHORT).show()
                }
                fragment.updateFollowButton()
            }
        }
    }
}
