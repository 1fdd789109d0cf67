/*
 * Lays out exactly two children and splits the space along the chosen orientation. The first child
 * gets the largest size that keeps its dimensionRatioValue proportion while leaving the second
 * child's minLength free; the second child takes what remains. onMeasure gives both children exact
 * sizes, and onLayout places them, centring the first child across the split axis. If orientation
 * is left unset (-1), no child is measured or laid out.
 */
package mobi.cylerix.photoplace.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import mobi.cylerix.photoplace.R

class SpecificFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val UNSET = -1.0f
        const val HORIZONTAL = 0
        const val VERTICAL = 1
    }

    /**
     * Only HORIZONTAL (0) and VERTICAL (1) trigger any measuring or layout.
     */
    var orientation: Int = UNSET.toInt()

    init {
        val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.SpecificFrameLayout)
        orientation = array.getInt(0, orientation)
        array.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val parentWidth = MeasureSpec.getSize(widthMeasureSpec)
        val parentHeight = MeasureSpec.getSize(heightMeasureSpec)

        // Requires at least two children whose params are this class's LayoutParams; any child
        // past the second is ignored.
        val child1 = getChildAt(0)
        val child1LayoutParams = child1.layoutParams as LayoutParams
        val child2 = getChildAt(1)
        val child2LayoutParams = child2.layoutParams as LayoutParams

        when (orientation) {
            HORIZONTAL -> {
                var w1: Float = parentWidth.toFloat() - child2LayoutParams.minLength
                var h1: Float = parentHeight.toFloat()
                // Here the ratio acts as height over width: width 800 with ratio 0.75 gives height
                // 600.
                val splitW: Float = w1 / (1.0f / child1LayoutParams.dimensionRatioValue)
                // Example: parent 1000x500 with minLength 200 gives w1 800 and splitW 600, which
                // exceeds 500, so w1 becomes 500/0.75 ≈ 666; child1 is 666x500 and child2 is about
                // 333x500.
                if (splitW > h1) w1 = h1 * (1.0f / child1LayoutParams.dimensionRatioValue) else h1 = splitW
                child1.measure(MeasureSpec.makeMeasureSpec(w1.toInt(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h1.toInt(), MeasureSpec.EXACTLY))
                child2.measure(MeasureSpec.makeMeasureSpec((parentWidth - w1).toInt(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY))
            }
            VERTICAL -> {
                var w1: Float = parentWidth.toFloat()
                var h1: Float = parentHeight.toFloat() - child2LayoutParams.minLength
                // In this branch the ratio acts as width over height, the inverse of HORIZONTAL.
                val splitH: Float = w1 / child1LayoutParams.dimensionRatioValue
                // Example: parent 900x1000 with minLength 200 gives h1 800 and splitH 1200, which
                // exceeds 800, so w1 becomes 600; child1 is 600x800 and child2 is 900x200.
                if (splitH > h1) w1 = h1 * child1LayoutParams.dimensionRatioValue else h1 = splitH
                child1.measure(MeasureSpec.makeMeasureSpec(w1.toInt(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h1.toInt(), MeasureSpec.EXACTLY))
                child2.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((parentHeight - h1).toInt(), MeasureSpec.EXACTLY))
            }
        }

        setMeasuredDimension(parentWidth, parentHeight)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {

        val child1 = getChildAt(0)
        val child2 = getChildAt(1)

        when (orientation) {
            HORIZONTAL -> {
                // This centres child1 vertically; for a parent 500 high and a child 400 high,
                // offsetTop is 50.
                val offsetTop: Int = (0.5f * (bottom.toFloat() - top.toFloat() - child1.measuredHeight.toFloat())).toInt()
                child1.layout(0, offsetTop, child1.measuredWidth, offsetTop + child1.measuredHeight)
                // child2 starts at child1's right edge and fills the full height.
                child2.layout(child1.measuredWidth, 0, child1.measuredWidth + child2.measuredWidth, bottom - top)
            }
            VERTICAL -> {
                // Continuing the 900-wide example, child1 at 600 wide gets offsetLeft 150.
                val offsetLeft: Int = (0.5f * (right.toFloat() - left.toFloat() - child1.measuredWidth)).toInt()
                child1.layout(offsetLeft, 0, offsetLeft + child1.measuredWidth, child1.measuredHeight)
                child2.layout(0, child1.measuredHeight, child2.measuredWidth, bottom - top)
            }
        }
    }

    /**
     * Supplying this class's LayoutParams lets the casts in onMeasure succeed for children
     * inflated from XML.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return LayoutParams(context, attrs)
    }

    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean {
        return p is LayoutParams
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return LayoutParams(context, null)
    }

    class LayoutParams(context: Context, attrs: AttributeSet?) : FrameLayout.LayoutParams(context, attrs) {
        /**
         * Not read from attributes, so it stays 0.75 unless code changes it.
         */
        var dimensionRatioValue = 0.75f
        var minLength = 0f
        init {
            val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.SpecificFrameLayout_Layout)
            // A pixel dimension reserved for the second child along the split axis; it defaults to
            // 0.
            minLength = array.getDimension(0, minLength)
            array.recycle()
        }
    }

}
