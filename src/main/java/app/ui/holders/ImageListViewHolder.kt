/*
 * Binds a list item's sticker image view and sends clicks anywhere on the item to the fragment
 * through UserClickListener, passing 9 and this holder.
 */
package app.ui.holders

import app.tasks.UserClickListener
import app.ui.stickers.StickerGridFragment

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

class ImageListViewHolder(view: View, itemClickListener: StickerGridFragment) : RecyclerView.ViewHolder(view) {

    val imageView: ImageView = itemView.findViewById(R.id.sticker_image_view)

    init {
        itemView.setOnClickListener(UserClickListener(9, itemClickListener, this))
    }
}
