/*
 * A row holder that looks up the title, description and icon views once, at construction, so
 * binding a row needs no further findViewById calls.
 */
package app.share

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class WhatsNewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val titleView: TextView = itemView.findViewById(2131363237)
    val descriptionView: TextView = itemView.findViewById(2131362730)
    val iconView: ImageView = itemView.findViewById(2131362610)

}
