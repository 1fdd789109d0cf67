/*
 * Sets a multiply color filter on a ShapeView looked up by id, and clears it by passing null. Both
 * calls do nothing when the view is not found.
 */
package mobi.cylerix.photoplace.tools.color

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View

import mobi.cylerix.photoplace.presentation.ui.customviews.advanced.ShapeView

class ColorableShapeView(id: Int) : AbstractColorable<ShapeView>(id) {

    override fun color(color: Int, root: View) {
        val shapeView = findView(root)
        shapeView?.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY))
    }

    override fun restoreInitialValues(root: View) {
        val shapeView = findView(root)
        shapeView?.setColorFilter(null)
    }

}
