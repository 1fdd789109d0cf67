package mobi.cylerix.photoplace.features.whatsnewspostelements

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.R

class PostElementViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        mobi.cylerix.photoplace.R.layout.holder_whats_new_post_elements,
        parent,
        false
    )
) {
    /**
     * The image id comes from the air.byss.mobi.instaplacefree R class, while title and message
     * ids come from com.facebook.R, so those resources must exist under these packages.
     */
    val imageView =
        itemView.findViewById<ImageView>(air.byss.mobi.instaplacefree.R.id.image_view)
    val title =
        itemView.findViewById<TextView>(R.id.title)
    val message =
        itemView.findViewById<TextView>(R.id.message)
}
