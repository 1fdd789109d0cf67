package app.aspectratio.adapter

import android.view.View
import android.widget.FrameLayout
import app.social.auth.EffectAttachListener
import app.view.ViewTrees

/**
 * EffectGroup.kt
 *
 *
 * This class represents a group of effects.
 * If any of its effects are to be applied, the color gets decided via this class's attribute
 * `color`.
 */
class EffectGroup {
    /**
     * the effects of the group
     */
    var effects: ArrayList<ViewEffect>? = null
    /**
     * second color value, set to Int.MIN_VALUE together with `color` on attach
     */
    var savedColor: Int = 0
    /**
     * the color of all effects in the group; Int.MIN_VALUE means the effects get reset
     *
     * @see ViewEffect
     */
    var color: Int = 0
    var initialized = false

    /**
     * clears the effect list, walks the views under root with an EffectAttachListener
     * and sets both colors to Int.MIN_VALUE
     *
     * @param root root of the views to walk
     */
    fun attach(root: View) {
        // Throws if effects was never assigned; attach does not create the list.
        effects!!.clear()
        // The listener is handed this group and root; it is expected to fill effects again while
        // the views are walked.
        ViewTrees.forEachView(root, EffectAttachListener(9, this, root))
        // Int.MIN_VALUE is the "no color" marker, so apply resets until a color is set. That value
        // cannot itself be used as a real color.
        color = Int.Companion.MIN_VALUE
        this.savedColor = Int.Companion.MIN_VALUE
        initialized = true
    }

    /**
     * applies the color to the effects in the group. if this.color differs from Int.MIN_VALUE,
     * the color gets applied to the views. If it is Int.MIN_VALUE, the effects of each view get reset.
     *
     * @param root used for finding the target views which are supplied by the view effects (list)
     * @see ViewEffect
     */
    fun apply(root: FrameLayout) {
        // The check is on this local copy, but effects receive this.color. Both are the same
        // unless color changes while the loop runs.
        val color = color

        if (color != Int.Companion.MIN_VALUE) {
            for (effect in effects!!) effect.apply(this.color, root)
        } else {
            for (effect in effects!!) effect.reset(root)
        }
    }

    /**
     * resets all effects of the group
     *
     * @see ViewEffect
     *
     * @param root used for finding the target views which are supplied by the view effects (list)
     */
    fun reset(root: View) {
        for (effect in effects!!) effect.reset(root)
    }

    companion object
}
