/*
 * Caches one image post row's image view and two text views, found once by id when the holder is
 * created, so binding needs no further lookups.
 */
package app.social.explore

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mobi.cylerix.photoweather.R

class ImagePostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val imageView: ImageView = itemView.findViewById(R.id.unsplash_image)
    val titleView: TextView = itemView.findViewById(R.id.unsplash_image_title)
    val subtitleView: TextView = itemView.findViewById(R.id.unsplash_image_user)

}
