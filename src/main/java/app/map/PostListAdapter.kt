/*
 * Shows SocialUser items as rows with a photo and a title, and lets ListAdapter work out list
 * changes through PostDiffCallback(2). Each row view gets one click listener when it is inflated.
 * On binding, the photo is loaded through Glide, the title text and color are chosen from the
 * user's fields, and the user is stored as the view's tag.
 */
package app.map

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import app.diff.PostDiffCallback
import app.journal.ActionClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import mobi.cylerix.photoweather.R
import mobi.cylerix.photoweather.features.social.model.SocialUser

class PostListAdapter(val context: Context) : ListAdapter<SocialUser, PostViewHolder>(PostDiffCallback(2)) {

    val privateColor: Int
    /**
     * Loaded in place of an image when the photo URL is null or blank; it uses the same color
     * constant given to private titles below.
     */
    val placeholder: ColorDrawable = ColorDrawable(-7829368)
    var itemClickListener: ((SocialUser) -> Unit)? = null

    init {
        this.privateColor = ContextCompat.getColor(context, R.color.ecoCheckedText)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.layout_frame_friend_post, parent, false)
        // The listener is attached once per created view, not on every bind; the view's tag, set
        // in onBindViewHolder, tracks the item the reused view currently shows.
        view.setOnClickListener(ActionClickListener(this, 11))
        return PostViewHolder(view)
    }

    override fun onBindViewHolder(holder: PostViewHolder, position: Int) {
        val item: SocialUser = getItem(position)
        if (!item.photoUrl.isNullOrBlank()) {
            (Glide.with(context.applicationContext).load(item.photoUrl)
                .c() as RequestBuilder<*>).into(holder.photo)
        } else {
            (Glide.with(context.applicationContext).load(placeholder)
                .c() as RequestBuilder<*>).into(holder.photo)
        }
        if (!item.displayName.isNullOrBlank()) {
            holder.title.setText(item.displayName)
        } else {
            holder.title.setText(R.string.text_private_post)
        }
        // Private items get the placeholder's color constant, and all other items get
        // privateColor, which is read once in init.
        holder.title.setTextColor(if (item.private) -7829368 else privateColor)
        holder.itemView.setTag(item)
    }
}
