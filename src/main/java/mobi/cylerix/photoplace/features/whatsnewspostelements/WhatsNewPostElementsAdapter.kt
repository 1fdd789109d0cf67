/*
 * Binds post elements from a Firebase query into PostElementViewHolder rows, creating one holder
 * per requested view. Title and message are rendered as HTML with clickable links. The image is
 * either loaded with Glide or hidden, and its aspect ratio is applied only when the view sits in a
 * ConstraintLayout.
 */
package mobi.cylerix.photoplace.features.whatsnewspostelements

import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.firebase.ui.database.FirebaseRecyclerAdapter
import com.firebase.ui.database.FirebaseRecyclerOptions

class WhatsNewPostElementsAdapter(options: FirebaseRecyclerOptions<PostElement>) : FirebaseRecyclerAdapter<PostElement, PostElementViewHolder>(options) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostElementViewHolder {
        return PostElementViewHolder(parent)
    }

    override fun onBindViewHolder(holder: PostElementViewHolder, position: Int, postDetails: PostElement) {
        holder.title.text = Html.fromHtml(postDetails.title)
        holder.title.movementMethod = LinkMovementMethod.getInstance()
        holder.message.text = Html.fromHtml(postDetails.message)
        holder.message.movementMethod = LinkMovementMethod.getInstance()
        // A blank URL hides the image with GONE so it takes no space; setting VISIBLE again is
        // needed because a recycled holder may have been hidden by an earlier row.
        if (postDetails.imageUrl.isNotBlank()) {
            holder.imageView.visibility = View.VISIBLE
            Glide.with(holder.imageView)
                .load(postDetails.imageUrl)
                .into(holder.imageView)
        } else {
            holder.imageView.visibility = View.GONE
        }
        if (postDetails.dimensionRatio.isNotBlank()) {
            val layoutParams = holder.imageView.layoutParams
            if (layoutParams is ConstraintLayout.LayoutParams) {
                layoutParams.dimensionRatio = postDetails.dimensionRatio
            }
        }
    }
}
