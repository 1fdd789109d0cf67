/*
 * Holds the icon, circular progress ring, name and description views of a badge row, looked up
 * once per inflated view so that BadgeListAdapter can rebind them on reuse.
 */
package app.badges

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mobi.cylerix.photoweather.R
import mobi.cylerix.photoweather.presentation.ui.customviews.advanced.RoundedCircularProgress

class LockedBadgeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val icon: ImageView = itemView.findViewById(R.id.icon)
    val progress: RoundedCircularProgress = itemView.findViewById(R.id.progress)
    val nameView: TextView = itemView.findViewById(R.id.name)
    val descriptionView: TextView = itemView.findViewById(R.id.description)
}
