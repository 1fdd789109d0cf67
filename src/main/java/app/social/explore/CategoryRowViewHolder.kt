/*
 * Holds one category row: three text views and a horizontal list whose layout, spacing and
 * snapping are set once, when the holder is built. The adapter is used only for its context, which
 * must be a HostActivity or the cast below throws.
 */
package app.social.explore

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.journal.JournalAdapter
import app.map.SpacingItemDecoration
import snap.PagingSnapHelper
import wc.HostActivity

class CategoryRowViewHolder(journalAdapter: JournalAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {

    val titleView: TextView = itemView.findViewById(R.id.thumbView)
    val subtitleView: TextView = itemView.findViewById(R.id.timeView)
    val footerView: TextView = itemView.findViewById(R.id.postsListFooterText)

    val recyclerView: RecyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerView).apply {
        val ctx = journalAdapter.context
        layoutManager = LinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false)

        // Spacing between items
        val spacingDp = 12f
        // 12 dp is scaled by the display density and then truncated by toInt, so a density of 2.0
        // gives 24 px.
        val spacingPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, spacingDp, (ctx as HostActivity).resources.displayMetrics
        ).toInt()
        addItemDecoration(SpacingItemDecoration(spacingPx, 2))

        // Snap items while scrolling horizontally
        PagingSnapHelper().attachToRecyclerView(this)
    }
}
