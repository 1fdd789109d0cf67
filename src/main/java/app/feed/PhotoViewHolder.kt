/*
 * Holds one photo row and looks up its photo, icon and menu image views once. Clicks anywhere on
 * the row go to a UserClickListener built with 5, the fragment and this holder.
 */
package app.feed

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.tasks.UserClickListener
import mobi.cylerix.photoweather.R

class PhotoViewHolder(itemView: View, feedFragment: FeedFragment?) : RecyclerView.ViewHolder(itemView) {
    val photoView: ImageView = itemView.findViewById(R.id.photo_view)
    val iconView: ImageView = itemView.findViewById(R.id.icon_view)
    val menuView: ImageView = itemView.findViewById(R.id.menu_view)
    var label: String? = null

    init {
        itemView.setOnClickListener(UserClickListener(5, feedFragment, this))
    }
}
