/*
 * A RecyclerView view holder that looks up its TextView once, when it is constructed.
 */
package app.journal

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mobi.cylerix.photoweather.R

class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val label = itemView.findViewById<TextView>(R.id.dummy)
}
