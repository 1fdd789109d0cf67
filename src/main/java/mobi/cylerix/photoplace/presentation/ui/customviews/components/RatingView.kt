/*
 * Image view that shows a fixed score image when created and, on each finished tap, swaps to the
 * next of five score images loaded through Glide.
 */
package mobi.cylerix.photoplace.presentation.ui.customviews.components

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import mobi.cylerix.commonjava.collect.Iterators

class RatingView : AppCompatImageView {

    /**
     * Shared across taps; each ACTION_UP takes the next path from it, in the listed order.
     */
    val images: Iterator<String> = Iterators.cycle(
            "file:///android_asset/watermark/28/score/1.png",
            "file:///android_asset/watermark/28/score/2.png",
            "file:///android_asset/watermark/28/score/3.png",
            "file:///android_asset/watermark/28/score/4.png",
            "file:///android_asset/watermark/28/score/5.png"
    )

    constructor(context: Context) : super(context) {
        this.onCreate(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.onCreate(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        this.onCreate(context, attrs, defStyle, 0)
    }

    private fun onCreate(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        // Starts from an image in a different asset folder than the tapped sequence; the
        // constructor arguments are not used.
        Glide.with(this).load("file:///android_asset/watermark/0/score/4.png").into(this)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {

        // Masking strips the pointer-index bits before the comparison.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_UP -> {
                Glide.with(this).load(images.next()).into(this)
            }
        }

        // Returning true for every event, ACTION_DOWN included, keeps the gesture routed to this
        // view so the later ACTION_UP arrives.
        return true
    }
}
