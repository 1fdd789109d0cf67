package com.example.app.parsers

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import kotlin.Pair

/**
 * Creates one type of view and applies layout attributes to it. Known to every view:
 * "background" (a color "#RRGGBB" / "#AARRGGBB" or "@drawable/name"), "padding" and "alpha".
 * Attributes with no setter are skipped; dimensions are "12px", "12dp", "12sp" or plain pixels.
 */
abstract class ViewParser {

    /**
     * The base init runs before a subclass init, so a subclass setter under the same name replaces
     * the base one.
     */
    protected val setters = LinkedHashMap<String, (View, String) -> Unit>()

    init {
        setters["background"] = { view, value ->
            if (value.startsWith("@drawable/")) {
                // An unknown drawable name gives id 0, and setBackgroundResource(0) removes the
                // background.
                view.setBackgroundResource(
                    view.resources.getIdentifier(value.removePrefix("@drawable/"), "drawable", view.context.packageName)
                )
            } else {
                view.setBackgroundColor(Color.parseColor(value))
            }
        }
        setters["padding"] = { view, value ->
            val padding = dimension(view, value).toInt()
            view.setPadding(padding, padding, padding, padding)
        }
        setters["alpha"] = { view, value -> view.alpha = value.toFloat() }
    }

    abstract fun createView(context: Context): View

    /**
     * Applies the attributes in list order.
     */
    fun apply(attributeList: List<Pair<String, String>>, view: View) {
        // A name given twice is set twice, and the later value wins.
        attributeList.forEach { (name, value) -> setters[name]?.invoke(view, value) }
    }

    protected fun dimension(view: View, value: String): Float {
        val unit = when {
            value.endsWith("dp") -> TypedValue.COMPLEX_UNIT_DIP
            value.endsWith("sp") -> TypedValue.COMPLEX_UNIT_SP
            else -> TypedValue.COMPLEX_UNIT_PX
        }
        // "12dp" at density 2 gives 24. A plain "12" is pixels. Any other suffix makes toFloat
        // throw.
        val number = value.removeSuffix("dp").removeSuffix("sp").removeSuffix("px").toFloat()
        return TypedValue.applyDimension(unit, number, view.resources.displayMetrics)
    }
}
