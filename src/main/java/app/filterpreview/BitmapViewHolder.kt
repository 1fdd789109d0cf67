/*
 * Holds an item's image view, found by R.id.image, and sets an ActionClickListener built from this
 * holder as its click handler.
 */
package app.filterpreview

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.journal.ActionClickListener

class BitmapViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val imageView: ImageView = itemView.findViewById(R.id.image)

    init {
        imageView.setOnClickListener(ActionClickListener(this, 24))
    }
}
