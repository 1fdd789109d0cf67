/*
 * Holds one social activity record as a mutable object. Its required string fields default to
 * empty, its optional references default to null, and callers fill it field by field after the
 * no-argument constructor.
 */
package mobi.cylerix.photoweather.features.social.model

class SocialActivityItem {

    var id = ""
    var activityUserId = ""
    var type = ""
    var postId: String? = null
    var postUserId: String? = null
    var commentId: String? = null
    var commentUserId: String? = null
    var userId: String? = null
    var userDisplayName: String? = null
    var userPhotoUrl: String? = null
    var description: String? = null
    var timestamp = 0L
    var reshare = false
    var promoted = false
    var sharedPostId: String? = null
    var sharedUserId: String? = null

    /**
     * Leaves out userPhotoUrl, reshare, promoted and the shared-post fields.
     */
    override fun toString(): String {
        return "SocialActivityItem(id: $id, activityUserId: $activityUserId, type: $type, postId: $postId, postUserId: $postUserId, commentId: $commentId, commentUserId: $commentUserId, userId: $userId, userDisplayName: $userDisplayName, timestamp: $timestamp, description: $description)"
    }
}
