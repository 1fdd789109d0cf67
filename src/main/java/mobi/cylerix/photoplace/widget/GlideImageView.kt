/*
 * An image view that reads a source string from its styled attributes and, if one is set, has
 * Glide load it into itself during construction. Values beginning with @assets/ are rewritten to
 * point into the APK's assets folder.
 */
package mobi.cylerix.photoplace.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide

import mobi.cylerix.photoplace.R

class GlideImageView : AppCompatImageView {

    /**
     * Assigned only in onCreate; setting it later does not start a new load.
     */
    var source: String? = null

    constructor(context: Context) : super(context) {
        onCreate(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        onCreate(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        onCreate(context, attrs, defStyleAttr, 0)
    }

    /**
     * Shared by all three constructors; the one-argument constructor passes null attrs, so only
     * theme defaults can supply a source.
     */
    private fun onCreate(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.GlideImageView, defStyle, defStyleRes)
        if (array.hasValue(0)) {
            array.getString(0)?.let { source = if (it.startsWith("@assets/")) "file:///android_asset/" + it.removePrefix("@assets/") else it }
        }
        array.recycle()
        source?.let  {
            Glide.with(this).load(it).into(this)
        }
    }

}
