/*
 * Tints a view's background by multiplying it with a color, and clears the filter on restore.
 * ColorableTool uses it for views with an id that are not text, image or shape views.
 */
package mobi.cylerix.photoplace.tools.color

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View

open class ColorableView(id: Int) : AbstractColorable<View>(id) {

    override fun color(color: Int, root: View) {
        val view = findView(root)

        if (view?.background != null) {
            // A mutated copy is installed first, so the filter stays off other users of the shared
            // background state.
            findView(root)?.background = findView(root)?.background?.constantState?.newDrawable()?.mutate()
            findView(root)?.background?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
        }
    }

    override fun restoreInitialValues(root: View) {
        findView(root)?.background?.colorFilter = null
    }

}
