/*
 * Keeps a cell's text_view child and reports taps anywhere on the cell to an ItemClickListener as
 * the holder's adapter position.
 */
package mobi.cylerix.photoplace.fragments.stickers.page.viewholders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.fragments.stickers.page.ItemClickListener

class TextViewHolder : RecyclerView.ViewHolder {
    constructor(view: View, itemClickListener: ItemClickListener) : super(view) {
        textView = itemView.findViewById<View>(R.id.text_view) as TextView
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The position is read at tap time, so it reflects later inserts and removals.
                itemClickListener.onItemClick(adapterPosition)
            }
        })
    }

    val textView: TextView

}
