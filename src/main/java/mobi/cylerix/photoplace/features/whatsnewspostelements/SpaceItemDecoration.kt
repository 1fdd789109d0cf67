/*
 * Adds a bottom offset only and draws nothing. The 8 dp value is converted to pixels once, at
 * construction, and the fraction is truncated.
 */
package mobi.cylerix.photoplace.features.whatsnewspostelements

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves an 8 dp gap under each element of a post.
 */
class SpaceItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val space = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = space
    }
}
