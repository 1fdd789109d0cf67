/*
 * Builds the paired write for a follow or unfollow between two users as a WriteAction applied to a
 * transaction. Kind 0 adds ids with arrayUnion and any other kind removes them with arrayRemove.
 * Each branch updates two user documents, stamps both with the same lastEditTimestamp and returns
 * the transaction it was given.
 */
package app.login

import com.bumptech.glide.c_2
import database.FieldValues
import database.WriteAction
import mobi.cylerix.photoweather.features.social.model.SocialUser
import app.network.AdConfig2
import util.MapUtils

class FollowUpdate(
    private val followedUser: SocialUser,
    private val timestamp: Long,
    private val followingUser: SocialUser,
    private val kind: Int
) : WriteAction {
    override fun apply(transaction: AdConfig2): AdConfig2? {
        return when (kind) {
            0 -> {
                val followUpdate = MapUtils.mapOf(
                    Pair("followersIds", FieldValues.arrayUnion(followedUser.id)),
                    Pair(
                        "lastEditTimestamp",
                        timestamp
                    )
                )
                val followingUpdate = MapUtils.mapOf(
                    Pair("followingIds", FieldValues.arrayUnion(followingUser.id)),
                    Pair(
                        "lastEditTimestamp",
                        timestamp
                    )
                )
                // The followersIds change goes to the following user's document and the
                // followingIds change to the followed user's, so each document lists the other
                // user's id.
                transaction.U(c_2.n().n(followingUser.id), followUpdate)
                transaction.U(c_2.n().n(followedUser.id), followingUpdate)
                // The same transaction object is returned, not null.
                transaction
            }

            else -> {
                val unfollowUpdate = MapUtils.mapOf(
                    Pair("followersIds", FieldValues.arrayRemove(followedUser.id)),
                    Pair(
                        "lastEditTimestamp",
                        timestamp
                    )
                )
                val unfollowingUpdate = MapUtils.mapOf(
                    Pair("followingIds", FieldValues.arrayRemove(followingUser.id)),
                    Pair(
                        "lastEditTimestamp",
                        timestamp
                    )
                )
                transaction.U(c_2.n().n(followingUser.id), unfollowUpdate)
                transaction.U(c_2.n().n(followedUser.id), unfollowingUpdate)
                transaction
            }
        }
    }
}
