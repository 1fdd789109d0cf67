/*
 * Inflates the catalog row layout and caches its title, countdown label and nested list views for
 * AdapterA to fill on each bind.
 */
package mobi.cylerix.photoplace.fragments.skincatalog.a

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import mobi.cylerix.photoplace.R

/**
 * Inflated with attachToRoot false, because RecyclerView attaches item views itself.
 */
class ViewHolderA(parent: ViewGroup): RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_main, parent, false)) {

    var textView: TextView = itemView.findViewById(R.id.text_view)
    var expiredLabel: TextView = itemView.findViewById(R.id.expired_label)
    /**
     * This id comes from the mobi.cylerix.appdal resource package, not the app's own R.
     */
    var recyclerView: RecyclerView = itemView.findViewById(mobi.cylerix.appdal.R.id.recycler_view)

}
