/*
 * Firestore listener whose kind picks both the handler and the cast of target. Kinds 0 and 1 turn
 * a comments query into PostComment lists for a post detail or comments fragment, dropping authors
 * the current user has hidden. Any other kind treats the result as a user document and refreshes
 * the session user. On a null query result the exception's stack trace is printed and the list
 * stays unchanged. A target of the wrong type throws ClassCastException.
 */
package app.map

import app.events.UserUpdatedEvent
import app.network.UserSession
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import mobi.cylerix.photoweather.features.social.model.PostComment
import mobi.cylerix.photoweather.features.social.model.SocialUser
import app.wrapper.EventBus

class SocialDataCallback(private val target: Any, private val kind: Int) : EventListener<Any> {
    override fun onEvent(result: Any?, exception: FirebaseFirestoreException?) {
        when (kind) {
            0 -> {
                val dataSnapshot = result as QuerySnapshot?

                if (dataSnapshot != null) {
                    val f = target as PostDetailFragment
                    val hiddenUsersIds = f.user?.hiddenUsersIds
                    // Without a hidden-users list every comment is kept. Otherwise, with hidden
                    // ["u2"] and comments by u1 and u2, only u1's comment remains.
                    val freshComments = when (hiddenUsersIds) {
                        null -> dataSnapshot.toObjects(PostComment::class.java)
                        else -> dataSnapshot
                            .toObjects(PostComment::class.java)
                            .filter { it != null && !hiddenUsersIds.contains(it.commentUserId) }
                    }
                    // Each snapshot replaces the adapter's whole list with the filtered comments.
                    f.commentAdapter.submitList(freshComments)
                } else {
                    exception?.printStackTrace()
                }
            }
            1 -> {
                val dataSnapshot = result as QuerySnapshot?

                if (dataSnapshot != null) {
                    val f = target as CommentsFragment
                    val hiddenUsersIds = f.user?.hiddenUsersIds
                    val freshComments = when (hiddenUsersIds) {
                        null -> dataSnapshot.toObjects(PostComment::class.java)
                        else -> dataSnapshot
                            .toObjects(PostComment::class.java)
                            .filter { it != null && !hiddenUsersIds.contains(it.commentUserId) }
                    }
                    f.commentAdapter.submitList(freshComments)
                } else {
                    exception?.printStackTrace()
                }
            }
            // Copies the server's user data into the session user
            else -> {
                val document = result as DocumentSnapshot?
                val session = target as UserSession
                // A null document or a failed mapping leaves the session user as it was, yet the
                // update event below is still posted.
                if (document != null) {
                    val user = document.toObject(SocialUser::class.java)
                    if (user != null) {
                        // Fields are copied onto the existing session user object instead of
                        // replacing it, so every holder of that object sees the new values; fields
                        // not listed keep their old values.
                        val sessionUser = session.user
                        sessionUser.displayName = user.displayName
                        sessionUser.photoUrl = user.photoUrl
                        sessionUser.email = user.email
                        sessionUser.bio = user.bio
                        sessionUser.postsCount = user.postsCount
                        sessionUser.followersIds = user.followersIds
                        sessionUser.followingIds = user.followingIds
                        sessionUser.hiddenUsersIds = user.hiddenUsersIds
                        sessionUser.isPremium = user.isPremium
                        sessionUser.private = user.private
                        sessionUser.premiumExpirationTimestamp = user.premiumExpirationTimestamp
                        sessionUser.banExpiryTime = user.banExpiryTime
                        sessionUser.banReasonId = user.banReasonId
                        sessionUser.banReasonDetails = user.banReasonDetails
                        sessionUser.badges = user.badges
                        sessionUser.lastBadgeRefresh = user.lastBadgeRefresh
                        sessionUser.lastBadgeClaim = user.lastBadgeClaim
                    }
                }
                EventBus.getDefault().post(UserUpdatedEvent(session.user))
                com.bumptech.glide.c_2.v(session.context, "social_db_write_user_server_update", ba.G_2.DEFAULT, 1)
            }
        }
    }
}
