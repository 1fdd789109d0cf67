/*
 * Holds the views of one grid cell, and on a tap of the whole cell passes the cell's collection
 * and item ids to the listener given at construction.
 */
package mobi.cylerix.photoplace.features.overlaycollection

import air.byss.mobi.instaplacefree.R
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(view: View, itemClickListener: OnItemClickListener) :
    RecyclerView.ViewHolder(view) {

    /**
     * Both ids must be set before the cell is tapped, because the click handler reads them and an
     * unset lateinit throws.
     */
    lateinit var collectionId: String

    lateinit var itemId: String

    val imageView: ImageView = itemView.findViewById(R.id.image_view)

    val textView: TextView = itemView.findViewById(mobi.cylerix.photoplace.R.id.text_view)

    val favoriteCheckBox: ImageView = itemView.findViewById(mobi.cylerix.photoplace.R.id.favorite_check_box)

    init {
        itemView.setOnClickListener { itemClickListener.onItemClick(collectionId, itemId) }
    }
}
