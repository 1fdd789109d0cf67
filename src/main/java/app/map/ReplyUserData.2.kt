package app.map

/**
 * Identifies the comment being replied to and its author.
 */
data class ReplyUserData(val commentId: String, val userId: String, val userName: String)
