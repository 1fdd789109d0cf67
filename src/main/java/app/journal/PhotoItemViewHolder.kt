/*
 * Holds the child views of one journal photo row and wires the whole row to MultiClickListener
 * kind 0, passing the holder, the callback and the fragment.
 */
package app.journal

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.JournalItem
import mobi.cylerix.photoweather.R

class PhotoItemViewHolder(
    v: View,
    journalFragment: JournalFragment?,
    eventListener: PhotoClickCallback?,
) : RecyclerView.ViewHolder(v) {
    val parent: View = v.findViewById(R.id.parent)
    val text: TextView = v.findViewById(R.id.text)
    val image: ImageView = v.findViewById(R.id.image)
    val favoriteIcon: ImageView = v.findViewById(R.id.favoriteIcon)
    val shareIcon: ImageView = v.findViewById(R.id.shareIcon)
    /**
     * Must be assigned during binding, before the first click, because the click handler reads it
     * and an unset lateinit throws.
     */
    lateinit var item: JournalItem

    init {
        v.setOnClickListener(
            MultiClickListener(
                first = this,
                second = eventListener,
                third = journalFragment,
                kind = 0
            )
        )
    }
}
