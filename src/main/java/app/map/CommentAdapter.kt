/*
 * Binds each PostComment into a CommentViewHolder row: avatar, premium border and badge, a name
 * that may end in a highlighted star, a formatted timestamp, and the comment text with an optional
 * grey mention prefix. Taps on a row go through CommentClickHandler, wrapped in
 * DebouncedClickListener, to the PostCommentListener held in listener. That field is read at bind
 * time, so it must be set before rows bind or those rows get no click handlers.
 */
package app.map

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.L_2
import androidx.recyclerview.widget.t0_2
import app.common.EnumOrdinals
import app.diff.PostDiffCallback
import app.helpers.FragmentTransactionHelper
import app.time.ContextUtils
import app.whitelist.DebouncedClickListener
import mobi.cylerix.photoweather.features.social.model.PostComment

class CommentAdapter(context: Context) : L_2<PostComment, t0_2>(PostDiffCallback(1)) {
    /**
     * Built once in init from the context's colour and shared by every highlighted name.
     */
    val highlightSpan: ForegroundColorSpan
    var listener: PostCommentListener? = null

    init {
        highlightSpan = ForegroundColorSpan(q2.a_2.getColor(context, R.color.socialFontHighlight))
    }

    override fun onBindViewHolder(viewHolder: t0_2, position: Int) {
        // The cast holds because onCreateViewHolder only creates CommentViewHolder instances.
        val holder = viewHolder as CommentViewHolder
        val item = getItem(position) as PostComment
        val avatarUrl = item.getUserPhotoUrl()
        if (avatarUrl == null || avatarUrl.isBlank()) {
            // A load started for the holder's earlier row is cancelled, so its avatar can't land here.
            com.bumptech.glide.Glide.with(holder.itemView.getContext()).clear(holder.avatarView)
            holder.avatarView.setImageResource(R.drawable.social_fallback_avatar)
        } else {
            com.bumptech.glide.b.f(holder.itemView.getContext())
                .q(item.getUserPhotoUrl())
                .q(2131231120)
                .c()
                .N(holder.avatarView)
        }

        // This one account gets a highlighted star after its name instead of the premium badge
        val isHighlightedUser = item.getCommentUserId() == "z7HOPtom6DWfqdK3s4RK82dI8C22"
        // Premium needs the flag set and an expiration timestamp, in milliseconds, later than now.
        // The else branch clears the border and badge because a recycled holder keeps the previous
        // row's state.
        if (item.isPremium && item.getPremiumExpirationTimestamp() > System.currentTimeMillis() && !isHighlightedUser) {
            holder.avatarView.setBackgroundResource(R.drawable.social_avatar_premium_border)
            holder.premiumBadge.setVisibility(View.VISIBLE)
        } else {
            holder.avatarView.setBackground(null)
            holder.premiumBadge.setVisibility(View.GONE)
        }

        val userName: CharSequence
        if (isHighlightedUser) {
            val spannable = SpannableString(FragmentTransactionHelper.withSuffix(item.getUserName(), " \u272a"))
            // The span runs from length - 1 to length, so only the final character takes the
            // highlight colour.
            spannable.setSpan(highlightSpan, spannable.length - 1, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            userName = spannable
        } else {
            userName = item.getUserName()
        }
        holder.nameView.setText(userName)
        holder.timeView.setText(ContextUtils.formatTimestamp(holder.itemView.getContext(), item.getTimestamp()))
        val annotated = item.getAnnotatedUserName()
        val commentBody: CharSequence
        if (annotated != null) {
            val spannable2 = SpannableString(EnumOrdinals.concat("@", annotated, " ", item.getComment()))
            // The range 0 until annotated.length + 1 is one longer than the name, e.g. 0 to 4 for
            // "bob", which covers the "@" and the name passed first to concat; the space and the
            // comment keep the default colour.
            spannable2.setSpan(ForegroundColorSpan(Color.GRAY), 0, annotated.length + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            commentBody = spannable2
        } else {
            commentBody = item.getComment()
        }
        holder.commentView.setText(commentBody, TextView.BufferType.SPANNABLE)

        val activeListener = listener
        if (activeListener != null) {
            // Avatar and name share one handler of kind 0, and the more button gets kind 1.
            val userClick = DebouncedClickListener(CommentClickHandler(activeListener, item, 0))
            holder.avatarView.setOnClickListener(userClick)
            holder.nameView.setOnClickListener(userClick)
            holder.moreButton.setOnClickListener(DebouncedClickListener(CommentClickHandler(activeListener, item, 1)))
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the row to its parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): t0_2 = CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.social_comment_item, parent, false))
}
