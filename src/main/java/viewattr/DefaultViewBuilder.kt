/*
 * Builds a plain View and registers setters by attribute name for background, size, padding and
 * ConstraintLayout attributes. The kind number given to each setter picks the branch of that
 * setter's when that does the work.
 */
package viewattr

import android.content.Context
import android.view.View

open class DefaultViewBuilder() : ViewBuilder() {
    override fun createView(context: Context): View {
        return View(context)
    }

    /**
     * A subclass init runs after this one, so the names it puts are added to these or replace
     * them.
     */
    init {
        attributes["background"] = DrawableAttrSetter(2)
        attributes["layout_width"] = FloatAttrSetter(7)
        attributes["layout_height"] = FloatAttrSetter(8)
        attributes["padding"] = FloatAttrSetter(9)
        attributes["paddingHorizontal"] = FloatAttrSetter(10)
        attributes["paddingVertical"] = FloatAttrSetter(11)
        attributes["paddingLeft"] = FloatAttrSetter(12)
        attributes["paddingTop"] = FloatAttrSetter(13)
        attributes["paddingRight"] = FloatAttrSetter(14)
        // paddingBottom, paddingStart and paddingEnd use kinds 4 to 6, which sit apart from the
        // other padding kinds, 9 to 14.
        attributes["paddingBottom"] = FloatAttrSetter(4)
        attributes["paddingStart"] = FloatAttrSetter(5)
        attributes["paddingEnd"] = FloatAttrSetter(6)
        attributes.apply {
            put("layout_constraintWidth_percent", FloatAttrSetter(15))
            put("layout_constraintLeft_toLeftOf", StringAttrSetter(8))
            put("layout_constraintTop_toTopOf", StringAttrSetter(9))
            put("layout_constraintRight_toRightOf", StringAttrSetter(10))
            put("layout_constraintBottom_toBottomOf", StringAttrSetter(11))
            put("layout_constraintHorizontal_bias", FloatAttrSetter(16))
            put("layout_constraintVertical_bias", FloatAttrSetter(17))
            put("layout_constraintDimensionRatio", StringAttrSetter(12))
        }
    }
}
