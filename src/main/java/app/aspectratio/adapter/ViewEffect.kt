package app.aspectratio.adapter

import android.view.View
import java.io.Serializable

/**
 * ViewEffect.kt
 *
 *
 * This class represents a view effect.
 * It gets extended by classes like `TextColorEffect` and `ColorFilterEffect` and holds their
 * common functions
 */
abstract class ViewEffect constructor(val viewId: Int) : Serializable {
    /**
     * gets the root view and tries to find the target view from the id (viewId)
     *
     * @param root
     * @return View.findViewById(this.viewId), or null on a ClassCastException
     */
    fun findTarget(root: View): View? {
        var target: View? = null
        try {
            // A ClassCastException is caught, logged, and turned into a null result, just as an id
            // that is not found.
            target = root.findViewById(this.viewId)
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }
        return target
    }

    /**
     * applies the view effect
     *
     * @param color color to which the view will be set
     * @param view
     * @see ViewEffect.findTarget
     */
    abstract fun apply(color: Int, view: View)

    /**
     * resets the applied view effect
     *
     * @param view
     * @see ViewEffect.findTarget
     */
    abstract fun reset(view: View)
}
