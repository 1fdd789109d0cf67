/*
 * Forwards a row click for one comment to PostCommentListener: kind 0 calls onCommentLiked, and
 * any other kind calls onCommentRemoved.
 */
package app.map

import android.view.View
import mobi.cylerix.photoweather.features.social.model.PostComment

class CommentClickHandler(
    val owner: PostCommentListener,
    val comment: PostComment,
    val kind: Int,
) : Function1<View, Unit> {

    override fun invoke(view: View) {
        when (kind) {
            0 -> owner.onCommentLiked(comment)
            else -> owner.onCommentRemoved(comment)
        }
    }
}
