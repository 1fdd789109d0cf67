package com.example.app.parsers

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import java.util.Locale

/**
 * ImageView attributes: "scaleType" (such as "fitCenter" or "center_crop"). Its image is set by
 * the caller, which knows where "src" points.
 */
class ImageViewParser : ViewParser() {

    init {
        // camelCase becomes the enum name: "fitCenter" gives FIT_CENTER, and "center_crop" gives
        // CENTER_CROP. An unknown name throws IllegalArgumentException from valueOf.
        setters["scaleType"] = { view, value ->
            val name = value.replace(Regex("([a-z])([A-Z])"), "$1_$2").uppercase(Locale.ROOT)
            (view as ImageView).scaleType = ImageView.ScaleType.valueOf(name)
        }
    }

    override fun createView(context: Context): View = AppCompatImageView(context)
}
