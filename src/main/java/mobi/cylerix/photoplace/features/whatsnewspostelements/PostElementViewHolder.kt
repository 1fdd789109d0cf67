package mobi.cylerix.photoplace.features.whatsnewspostelements

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import mobi.cylerix.photoplace.R

class PostElementViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        mobi.cylerix.photoplace.R.layout.holder_whats_new_post_elements,
        parent,
        false
    )
) {
    /**
     * The image id comes from the air.byss.mobi.instaplacefree R class, title and message from the
     * app's R; all three are views of holder_whats_new_post_elements.
     */
    val imageView =
        itemView.findViewById<ImageView>(air.byss.mobi.instaplacefree.R.id.image_view)
    val title =
        itemView.findViewById<TextView>(R.id.title)
    val message =
        itemView.findViewById<TextView>(R.id.message)
}
