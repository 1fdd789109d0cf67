/*
 * Tints a text view by multiplying its background and its text color with a color. Restoring
 * clears the background filter and sets back the text color captured at construction.
 */
package mobi.cylerix.photoplace.tools.color

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.TextView

import mobi.cylerix.commonjava.graphics.Color

/**
 * The root passed here is read only once, to capture the starting text color. So an instance must
 * be built while the view still has its untinted color.
 */
class ColorableTextView(id: Int, root: View) : AbstractColorable<TextView>(id) {

    // Falls back to opaque white when the view is not found
    private var initialTextColor: Int = findView(root)?.currentTextColor ?: 0xFFFFFFFF.toInt()

    override fun color(color: Int, root: View) {

        val textView = findView(root)
        if (textView?.background != null) {
            // The background is replaced with a mutated copy, so its filter does not reach
            // drawables that share its constant state.
            findView(root)?.background = findView(root)?.background?.constantState?.newDrawable()?.mutate()
            findView(root)?.background?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
        }

        // The result is always taken from the stored initial color rather than the current one, so
        // coloring again does not stack tints.
        val textColor = Color.multiply(initialTextColor, color)
        findView(root)?.setTextColor(textColor)
    }

    override fun restoreInitialValues(root: View) {
        findView(root)?.background?.colorFilter = null
        findView(root)?.setTextColor(initialTextColor)
    }

}
