/*
 * Caches a row's two text views, found once by id; titleView holds the line-2 view and
 * subtitleView the line-1 view.
 */
package app.social.explore

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mobi.cylerix.photoweather.R

class TwoTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val titleView: TextView = itemView.findViewById(R.id.posts_title_line_2)
    val subtitleView: TextView = itemView.findViewById(R.id.posts_title_line_1)

}
