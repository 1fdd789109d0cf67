/*
 * Holds the image_view of an image cell and forwards each tap's adapterPosition to the given
 * listener; that position may be NO_POSITION while the holder is being removed.
 */
package mobi.cylerix.photoplace.fragments.stickers.pages

import air.byss.mobi.instaplacefree.R

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

class ImageViewHolder(
    view: View,
    itemClickListener: ItemClickListener,
) : RecyclerView.ViewHolder(view) {

    val imageView: ImageView = itemView.findViewById(R.id.image_view)

    init {
        itemView.setOnClickListener {
            itemClickListener.onItemClick(adapterPosition)
        }
    }
}
