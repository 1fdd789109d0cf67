package com.example.app

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.example.app.parsers.ImageViewParser
import com.example.app.parsers.TextViewParser
import com.example.app.parsers.ViewParser
import com.example.app.value.Layout

/**
 * Builds views from layouts given as attribute lists (parsed from JSON), one parser a view type.
 * "TextView" and "ImageView" are known from the start; register replaces a parser by type.
 */
class JsonLayoutInflater {

    /**
     * Keyed by the layout's type name, e.g. "TextView", with one parser for each name.
     */
    private val parsers = HashMap<String, ViewParser>()

    init {
        register("TextView", TextViewParser())
        register("ImageView", ImageViewParser())
    }

    fun register(type: String, parser: ViewParser) {
        parsers[type] = parser
    }

    fun findParserByType(type: String): ViewParser? = parsers[type]

    /**
     * The view gets wrap-content layout params, which the parent converts when it is added; it is
     * not added here. An unknown type throws IllegalArgumentException.
     */
    fun inflate(context: Context, layout: Layout, parent: ViewGroup): View {
        // The parent is used only in the error message. The view is returned without being added
        // to it.
        val parser = findParserByType(layout.type)
            ?: throw IllegalArgumentException("No parser for type ${layout.type} in ${parent.javaClass.simpleName}")
        val view = parser.createView(context)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The parser skips attribute names it has no setter for, without reporting them.
        parser.apply(layout.attributeList, view)
        return view
    }
}
