/*
 * Holds the photo and title views of one list row, found once when the holder is created.
 */
package app.map

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mobi.cylerix.photoweather.R

class PostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val photo: ImageView = itemView.findViewById(R.id.generic_photo)
    val title: TextView = itemView.findViewById(R.id.generic_title)
}
