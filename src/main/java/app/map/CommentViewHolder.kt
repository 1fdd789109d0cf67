/*
 * Holds the six child views of a comment row, looked up once by id when the holder is created, so
 * CommentAdapter can rebind them for each item without searching the layout again.
 */
package app.map

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.t0_2

class CommentViewHolder(itemView: View) : t0_2(itemView) {
    val avatarView: ImageView
    val premiumBadge: ImageView
    val nameView: TextView
    val timeView: TextView
    val commentView: TextView
    val moreButton: ImageView

    init {
        avatarView = itemView.findViewById(R.id.socialCommentAvatar)
        premiumBadge = itemView.findViewById(R.id.socialCommentPremiumBadge)
        nameView = itemView.findViewById(R.id.socialCommentUserName)
        timeView = itemView.findViewById(R.id.socialCommentTimestamp)
        commentView = itemView.findViewById(R.id.socialCommentText)
        moreButton = itemView.findViewById(R.id.socialCommentMore)
    }
}
