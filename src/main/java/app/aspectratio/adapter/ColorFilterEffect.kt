package app.aspectratio.adapter

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.ImageView
import mobi.cylerix.photoplace.presentation.ui.customviews.advanced.ShapeView

/**
 * ColorFilterEffect.kt
 *
 *
 * This class represents a color filter effect which extends
 * from ViewEffect. The purpose of this class is to filter the color on a view (defined by mode)
 * @see ViewEffect
 */
class ColorFilterEffect
/**
 * class constructor
 *
 * @param viewId id of the view, gets passed to findTarget() from ViewEffect to get the target
 * View for addressing
 * @param mode selects whether the drawable of an ImageView, a ShapeView or the background gets tinted
 */
constructor(viewId: Int, val mode: Int) : ViewEffect(viewId) {
    /**
     * applies the color filter on the view specified by the mode
     *
     * @param color color which will be applied to the target `View`
     * @param view the request view for finding the target view for applying the color
     */
    override fun apply(color: Int, view: View) {
        val target: View?
        when (mode) {
            COLOR_MODE_IMAGE_VIEW -> {
                // The target is looked up again for each use; when it is missing or not an
                // ImageView, the method returns early.
                if ((findTarget(view) as ImageView?) == null) return
                if ((findTarget(view) as ImageView?)!!.drawable != null) {
                    (findTarget(view) as ImageView?)!!.setImageDrawable(
                        (findTarget(view) as ImageView?)?.getDrawable()
                            ?.constantState?.newDrawable()?.mutate()
                    )
                    ((findTarget(view) as ImageView?)?.getDrawable())
                        ?.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY))
                }
            }

            COLOR_MODE_SHAPE_VIEW -> {
                target = findTarget(view)
                if (target != null) {
                    (target as ShapeView).setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY))
                }
            }

            else -> if ((findTarget(view)?.getBackground()) != null) {
                (findTarget(view))?.setBackground(findTarget(view)?.background?.getConstantState()
                    ?.newDrawable()?.mutate())
                (findTarget(view))?.getBackground()
                    ?.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY))
            }
        }
    }

    /**
     * resets the color of the view, inverse operation of applying the color filter
     *
     * @param view request view for finding the target view for resetting the color via
     * this.mode
     */
    override fun reset(view: View) {
        when (mode) {
            COLOR_MODE_IMAGE_VIEW -> {
                // Clearing the filter restores the untinted drawable; the mutated copy from apply
                // stays in place.
                if ((findTarget(view) as ImageView?) != null) (findTarget(view) as ImageView?)!!.drawable?.setColorFilter(
                    null
                )
            }

            COLOR_MODE_SHAPE_VIEW -> if ((findTarget(view) as ShapeView?) != null) (findTarget(view) as ShapeView?)!!.setColorFilter(
                null
            )

            else -> if ((findTarget(view)) != null) {
                (findTarget(view))?.getBackground()?.setColorFilter(null)
            }
        }
    }

    companion object {
        const val COLOR_MODE_IMAGE_VIEW: Int = 0
        const val COLOR_MODE_SHAPE_VIEW: Int = 1
    }
}
