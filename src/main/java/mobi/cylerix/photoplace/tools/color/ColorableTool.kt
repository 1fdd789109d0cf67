/*
 * Collects one colorable for each view with an id under a root, then tints all of them, restores
 * them, or reapplies a remembered color. The list and both colors can be saved to and read back
 * from a Bundle. load must run before coloring, because the colorables are created there.
 */
package mobi.cylerix.photoplace.tools.color

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import java.io.Serializable

import mobi.cylerix.commonandroid.tools.ViewTools
import mobi.cylerix.photoplace.presentation.ui.customviews.advanced.ShapeView

class ColorableTool {

    companion object {

        const val COLOR_KEY = "color"
        const val LAST_COLOR_KEY = "last_color"
        const val COLORABLE_LIST_KEY = "colorable_list"

    }

    private var colorableList: MutableList<Colorable> = ArrayList()

    /**
     * Int.MIN_VALUE means no color is set. restoreColor and restoreLastColor then reset the views
     * instead of tinting them.
     */
    var color = Int.MIN_VALUE
    var lastColor = Int.MIN_VALUE

    fun restoreInstanceState(savedInstanceState: Bundle) {
        colorableList.clear()
        // The saved list is read back as is. Its colorables hold only ids, and each text one keeps
        // the initial color it captured earlier.
        colorableList.addAll(savedInstanceState.getSerializable(COLORABLE_LIST_KEY) as MutableList<Colorable>)
        // A missing key gives 0, not the Int.MIN_VALUE sentinel.
        color = savedInstanceState.getInt(COLOR_KEY, 0)
        lastColor = savedInstanceState.getInt(LAST_COLOR_KEY, 0)
    }

    fun saveInstanceState(outState: Bundle) {
        outState.putSerializable(COLORABLE_LIST_KEY, colorableList as Serializable)
        outState.putInt(COLOR_KEY, color)
        outState.putInt(LAST_COLOR_KEY, lastColor)
    }

    /**
     * Each visited view with an id gets exactly one colorable. Types are checked in order, so any
     * TextView subclass is treated as text, and any view that matches no listed type falls back to
     * a background-only colorable.
     */
    fun load(root: View) {
        colorableList.clear()
        ViewTools.visitViewRecursively(root, object : ViewTools.ViewVisitor {

            override fun visitView(view: View) {
                val id = view.id
                if (id != View.NO_ID) {
                    if (view is TextView) {
                        colorableList.add(ColorableTextView(id, root))
                    } else if (view is ImageView) {
                        colorableList.add(ColorableImageView(id))
                    } else if (view is ShapeView) {
                        colorableList.add(ColorableShapeView(id))
                    } else {
                        colorableList.add(ColorableView(id))
                    }
                }
            }

        })
        // A fresh load clears both remembered colors, so a restore straight after it resets the
        // views.
        this.color = Int.MIN_VALUE
        this.lastColor = Int.MIN_VALUE
    }

    fun color(color: Int, root: View) {
        for (c in colorableList) {
            c.color(color, root)
        }
        // Only color is updated here. lastColor changes only through outside assignment,
        // restoreInstanceState, or load.
        this.color = color
    }

    fun restoreInitialValues(root: View) {
        for (c in colorableList) {
            c.restoreInitialValues(root)
        }
    }

    /**
     * Reapplies color to every view, or resets every view when color is still the sentinel.
     */
    fun restoreColor(root: View) {
        if (color != Int.MIN_VALUE) {
            for (c in colorableList) {
                c.color(color, root)
            }
        } else {
            for (c in colorableList) {
                c.restoreInitialValues(root)
            }
        }
    }

    /**
     * Works like restoreColor, but uses lastColor. For example, if lastColor was never set, every
     * view is reset.
     */
    fun restoreLastColor(root: View) {
        if (lastColor != Int.MIN_VALUE) {
            for (c in colorableList) {
                c.color(lastColor, root)
            }
        } else {
            for (c in colorableList) {
                c.restoreInitialValues(root)
            }
        }
    }

}
