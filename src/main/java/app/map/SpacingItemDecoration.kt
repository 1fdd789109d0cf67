/*
 * Adds spacing around RecyclerView items by kind: kinds 0 and 1 suit a vertical list, kind 2 a
 * horizontal row, and other kinds get only bottom spacing.
 */
package app.map

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(val spacing: Int, val kind: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        when (kind) {
            // Only position 0 gets top spacing, so gaps between items are never doubled; each item
            // also gets bottom spacing and full width.
            0, 1 -> {
                val position = parent.getChildAdapterPosition(view)
                val bottom = spacing
                if (position == 0) outRect.top = spacing
                outRect.bottom = bottom
                view.layoutParams = view.layoutParams.apply { width = ViewGroup.LayoutParams.MATCH_PARENT }
            }
            2 -> {
                val position = parent.getChildAdapterPosition(view)
                val last = (parent.adapter?.itemCount ?: 0) - 1
                // All but the last item get right spacing: with 5 items, positions 0 to 3.
                if (position < last) outRect.right = spacing
                view.layoutParams = view.layoutParams.apply { height = ViewGroup.LayoutParams.MATCH_PARENT }
            }
            else -> outRect.bottom = spacing
        }
    }
}
