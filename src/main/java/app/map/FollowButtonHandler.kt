/*
 * Handles a follow-button click by running FollowUpdateTransaction with two update maps, then
 * mirroring the change locally. Kind 0 removes ids with arrayRemove; any other kind adds them with
 * arrayUnion, and both maps share one lastEditTimestamp. The local following list changes, the
 * toast shows and the button refreshes right after the call, without waiting for its outcome.
 */
package app.map

import android.view.View
import android.widget.Button
import android.widget.Toast
import app.cloud.AppFirestore
import app.database.FieldValues
import com.google.firebase.firestore.FirebaseFirestore
import mobi.cylerix.photoweather.features.social.model.SocialUser

class FollowButtonHandler(val user: SocialUser, val targetUserId: String, val button: Button, val fragment: PostDetailFragment2, val kind: Int) : (View) -> Unit {

    override fun invoke(view: View) {
        when (kind) {
            0 -> {
                val now = System.currentTimeMillis()
                val currentUserFollowingUpdate = mapOf("followersIds" to FieldValues.arrayRemove(user.getId()), "lastEditTimestamp" to now)
                val profileUserFollowersUpdate = mapOf("followingIds" to FieldValues.arrayRemove(targetUserId), "lastEditTimestamp" to now)
                FirebaseFirestore.b(AppFirestore.getApp("social")).d(FollowUpdateTransaction(targetUserId, currentUserFollowingUpdate, user, profileUserFollowersUpdate, 2))
                // Mirrors the removal locally so updateFollowButton sees the new state straight
                // away.
                user.getFollowingIds().remove(targetUserId)
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(button.getContext(), 2131952614, 0).show()
                fragment.updateFollowButton()
            }
            else -> {
                val now = System.currentTimeMillis()
                val currentUserFollowingUpdate = mapOf("followersIds" to FieldValues.arrayUnion(user.getId()), "lastEditTimestamp" to now)
                val profileUserFollowersUpdate = mapOf("followingIds" to FieldValues.arrayUnion(targetUserId), "lastEditTimestamp" to now)
                FirebaseFirestore.b(AppFirestore.getApp("social")).d(FollowUpdateTransaction(targetUserId, currentUserFollowingUpdate, user, profileUserFollowersUpdate, 3))
                user.getFollowingIds().add(targetUserId)
                Toast.makeText(button.getContext(), 2131951659, 0).show()
                fragment.updateFollowButton()
            }
        }
    }
}
