/*
 * Binds a text item's title view and sends clicks anywhere on the item to the fragment through
 * UserClickListener, passing 10 and this holder.
 */
package app.ui.holders

import app.tasks.UserClickListener
import app.ui.stickers.StickerGridFragment

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class TextItemViewHolder(view: View, itemClickListener: StickerGridFragment) : RecyclerView.ViewHolder(view) {

    val textView: TextView =
        itemView.findViewById(R.id.text_item_title)

    init {
        itemView.setOnClickListener(UserClickListener(10, itemClickListener, this))
    }
}
