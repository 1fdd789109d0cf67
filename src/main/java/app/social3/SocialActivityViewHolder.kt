/*
 * Holds the four views of an activity row, looked up once per holder so that each bind avoids
 * repeated findViewById calls.
 */
package app.social3

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mobi.cylerix.photoweather.R

class SocialActivityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val avatarImage: ImageView = itemView.findViewById(R.id.avatar_image)
    val badgeImage: ImageView = itemView.findViewById(R.id.badge_image)
    val descriptionText: TextView = itemView.findViewById(R.id.description_text)
    val timeText: TextView = itemView.findViewById(R.id.time_text)
}
