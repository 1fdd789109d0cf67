package app.aspectratio.adapter

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.TextView

/**
 * TextColorEffect.kt
 *
 *
 * This class represents a color filter for a text-piece (TextView)
 * @see ViewEffect
 */
class TextColorEffect
/**
 * class constructor
 *
 * @param viewId id of the view, gets passed to findTarget() from ViewEffect to get the target
 * View for addressing
 */
constructor(viewId: Int) : ViewEffect(viewId) {
    /**
     * Text color of the TextView; restored on reset and blended with the applied color
     */
    var textColor: Int = 0

    /**
     * applies the color filter on the view specified by viewId
     *
     * @param color color which will be applied to the target `View`
     * @param view the request view for finding the target view for applying the color
     */
    override fun apply(color: Int, view: View) {
        if ((findTarget(view) as TextView?) != null) {
            if ((findTarget(view) as TextView?)?.getBackground() != null) {
                (findTarget(view) as TextView?)?.setBackground((findTarget(view) as TextView?)
                    ?.getBackground()?.constantState?.newDrawable()?.mutate())
                if ((findTarget(view) as TextView?)?.getBackground() != null) {
                    (findTarget(view) as TextView?)?.getBackground()
                        ?.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY))
                }
            }
        }

        // multiply each RGB channel of the color with the text color, keeping the text color's alpha
        val highlightedColor = (((textColor ushr 24) shl 24)
                or (((color shr 16 and 0xff) * (textColor shr 16 and 0xff) / 255) shl 16)
                or (((color shr 8 and 0xff) * (textColor shr 8 and 0xff) / 255) shl 8)
                or ((textColor and 0xff) * (color and 0xff) / 255))
        (findTarget(view)as TextView?)?.setTextColor(highlightedColor)
    }

    /**
     * resets the color of the view, inverse operation of applying the color filter
     *
     * @param view request view for finding the TextView to which the color filter is being applied
     */
    override fun reset(view: View) {
        // Reset restores textColor, so textColor must hold the original color before apply is
        // called.
        if ((findTarget(view)as TextView?)!= null) {
            if ((findTarget(view)as TextView?)?.getBackground() != null) (findTarget(view)as TextView?)?.background?.colorFilter =
                null
            (findTarget(view) as TextView?)?.setTextColor(textColor)
        }
    }
}
