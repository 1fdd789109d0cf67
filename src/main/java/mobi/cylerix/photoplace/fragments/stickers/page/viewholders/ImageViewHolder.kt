/*
 * Keeps a cell's image_view child and reports taps anywhere on the cell to an ItemClickListener as
 * the holder's adapter position.
 */
package mobi.cylerix.photoplace.fragments.stickers.page.viewholders

import air.byss.mobi.instaplacefree.R
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import mobi.cylerix.photoplace.fragments.stickers.page.ItemClickListener

class ImageViewHolder : RecyclerView.ViewHolder {
    constructor(view: View, itemClickListener: ItemClickListener) : super(view) {
        imageView = itemView.findViewById<View>(R.id.image_view) as ImageView
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The position is read at tap time, so it reflects later inserts and removals.
                itemClickListener.onItemClick(adapterPosition)
            }
        })
    }

    val imageView: ImageView

}
