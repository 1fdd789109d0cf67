/*
 * Kind 0 builds a FrameLayout with an ImageView at index 0 and a text view at index 1, which is
 * the layout the child-index setters expect. Other kinds build a bare ImageView.
 */
package viewattr

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView

class ImageViewBuilder(
    private val kind: Int
) : DefaultViewBuilder() {
    init {
        when (kind) {
            1 -> {
                // Only kind 1 registers src, and it goes to DrawableAttrSetter's direct ImageView
                // branch.
                attributes["src"] = DrawableAttrSetter(1)
            }
        }
    }

    override fun createView(context: Context): View {
        return when (kind) {
            0 -> FrameLayout(context).apply {
                addView(ImageView(context))
                addView(AppCompatTextView(context, null))
            }
            else -> ImageView(context)
        }
    }
}
