/*
 * Inflates its own image cell layout into the parent without attaching it, leaving that to
 * RecyclerView. Like TextViewHolder, it forwards each tap's current adapter position to the
 * listener, which may be NO_POSITION while layout changes.
 */
package mobi.cylerix.photoplace.fragments.stickers.pages

import air.byss.mobi.instaplacefree.R

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

class ViewHolderA(context: Context, parent: ViewGroup, itemClickListener: ItemClickListener) :
    RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(mobi.cylerix.photoplace.R.layout.holder_a, parent, false)) {

    val imageView: ImageView

    init {
        imageView = itemView.findViewById(R.id.image_view)
        itemView.setOnClickListener {
            itemClickListener.onItemClick(adapterPosition)
        }
    }
}
