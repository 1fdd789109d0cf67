/*
 * Holds a list row whose single Button is looked up once, when the holder is created.
 */
package app.feed

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import mobi.cylerix.photoweather.R

class ButtonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val button: Button = itemView.findViewById(R.id.button)
}
