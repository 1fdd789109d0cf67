/*
 * Holds the id, author id and author name of a comment.
 */
package app.map

data class ReplyUserData(
    val commentId: String,
    val userId: String,
    val userName: String
)
