/*
 * Adds TextView attributes to the setters the base parser registers, and its setters run through
 * the base apply in list order. Each setter casts its view to TextView, which holds for the
 * AppCompatTextView that createView returns. Any unparsable value throws from its setter.
 */
package com.example.app.parsers

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat

/**
 * TextView attributes: "text", "textSize", "textColor", "fontFamily" ("@font/name"), "gravity"
 * (names joined by "|", such as "center_horizontal|bottom"), "maxLines" and "textAllCaps".
 */
class TextViewParser : ViewParser() {

    init {
        setters["text"] = { view, value -> (view as TextView).text = value }
        // dimension already converts "14sp" or "14dp" to pixels. Setting the size in px keeps it
        // from being scaled a second time.
        setters["textSize"] = { view, value ->
            (view as TextView).setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension(view, value))
        }
        // Color.parseColor throws IllegalArgumentException for a string it cannot read.
        setters["textColor"] = { view, value -> (view as TextView).setTextColor(Color.parseColor(value)) }
        setters["fontFamily"] = { view, value ->
            if (value.startsWith("@font/")) {
                // A value without the "@font/" prefix is ignored. getIdentifier gives 0 when no
                // font has that name.
                val id = view.resources.getIdentifier(value.removePrefix("@font/"), "font", view.context.packageName)
                (view as TextView).typeface = ResourcesCompat.getFont(view.context, id)
            }
        }
        // The names are ORed together: "center_horizontal|bottom" gives CENTER_HORIZONTAL or
        // BOTTOM. An unknown name throws.
        setters["gravity"] = { view, value ->
            (view as TextView).gravity = value.split("|").fold(0) { gravity, name -> gravity or gravityOf(name.trim()) }
        }
        // A non-integer value throws NumberFormatException.
        setters["maxLines"] = { view, value -> (view as TextView).maxLines = value.toInt() }
        // Only "true", in any case, turns caps on; every other value turns them off.
        setters["textAllCaps"] = { view, value -> (view as TextView).isAllCaps = value.toBoolean() }
    }

    override fun createView(context: Context): View = AppCompatTextView(context)

    private fun gravityOf(name: String): Int = when (name) {
        "center" -> Gravity.CENTER
        "center_horizontal" -> Gravity.CENTER_HORIZONTAL
        "center_vertical" -> Gravity.CENTER_VERTICAL
        "left" -> Gravity.LEFT
        "right" -> Gravity.RIGHT
        "top" -> Gravity.TOP
        "bottom" -> Gravity.BOTTOM
        "start" -> Gravity.START
        "end" -> Gravity.END
        else -> throw IllegalArgumentException("Unknown gravity $name")
    }
}
