package app.badges

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mobi.cylerix.photoweather.R

/**
 * Caches the icon, overlay icon and three text views of a badge row; titleView, subtitleView and
 * countView read the ids title, name and description.
 */
class BadgeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val icon: ImageView = itemView.findViewById(R.id.icon)
    val overlayIcon: ImageView = itemView.findViewById(R.id.overlayIcon)
    val titleView: TextView = itemView.findViewById(R.id.title)
    val subtitleView: TextView = itemView.findViewById(R.id.name)
    val countView: TextView = itemView.findViewById(R.id.description)
}
