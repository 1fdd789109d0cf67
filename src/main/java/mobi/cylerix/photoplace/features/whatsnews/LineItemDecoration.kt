package mobi.cylerix.photoplace.features.whatsnews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import mobi.cylerix.photoplace.R

/**
 * Leaves a gap after each post, in the direction the list grows (above it when the layout is
 * reversed), and draws a thin line in the middle of the gap.
 */
class LineItemDecoration(context: Context, private val reverseLayout: Boolean) : RecyclerView.ItemDecoration() {

    /**
     * 16 dp in pixels, truncated: at density 2.625 that is 42.
     */
    private val space = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics).toInt()

    private val paint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.grey_400)
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, context.resources.displayMetrics)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (reverseLayout) {
            // In a reversed layout the list grows upward, so the gap goes above each item.
            outRect.top = space
        } else {
            outRect.bottom = space
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Only attached children get a line.
        for (index in 0 until parent.childCount) {
            val child = parent.getChildAt(index)
            // Float halving keeps the line centred even when space is odd: 42 puts it 21 px from
            // the item.
            val y = if (reverseLayout) child.top - space / 2f else child.bottom + space / 2f
            canvas.drawLine(child.left.toFloat(), y, child.right.toFloat(), y, paint)
        }
    }
}
