/*
 * Holds a text cell of the sticker grid and reports each tap as its adapter position to the given
 * listener.
 */
package mobi.cylerix.photoplace.fragments.stickers.pages

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import mobi.cylerix.photoplace.R

class TextViewHolder(view: View, itemClickListener: ItemClickListener) : RecyclerView.ViewHolder(view) {

    val textView: TextView

    init {
        textView = itemView.findViewById(R.id.text_view)
        itemView.setOnClickListener {
            // The position is read when the tap happens, so it reflects moves since binding, and
            // it can be NO_POSITION (-1) during layout changes.
            itemClickListener.onItemClick(adapterPosition)
        }
    }
}
