/*
 * A RecyclerView view holder that looks up its Button once, when it is constructed.
 */
package app.journal

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import mobi.cylerix.photoweather.R

class ButtonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val actionButton = itemView.findViewById<Button>(R.id.alarm_text)
}
