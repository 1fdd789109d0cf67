/*
 * Sizes a frame so its width and height keep a ratio parsed from the dimensionRatio attribute,
 * then scales each side by its own factor before FrameLayout measures the children to that exact
 * size. The side setting chooses which offered size is kept and which is derived from the ratio.
 * Every setting is read back through the Measurement delegate, whose host is this view once init
 * ends. animateTo changes the ratio step by step and requests a new layout at each step, so
 * onMeasure reruns with the current value.
 */
package mobi.cylerix.commonandroid.widget.newaspectratio

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import mobi.cylerix.commonandroid.R
import mobi.cylerix.commonandroid.widget.newaspectratio.AspectRatioLayout.DimensionRatioSide

class AspectRatioFrameLayout(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs), AspectRatioLayout {

    /**
     * Its host is assigned only at the end of init, and onMeasure reads every setting back through
     * it.
     */
    private val delegate = Measurement()

    override var dimensionRatioValue = 0f
    override var dimensionRatioInverse = false
    override var dimensionRatioSide = DimensionRatioSide.AUTO
    override var widthFactor = 1f
    override var heightFactor = 1f

    /**
     * Sizes come from the specs whatever their mode, so an UNSPECIFIED side starts from its spec
     * size, often 0.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        when (delegate.host.dimensionRatioSide) {
            DimensionRatioSide.AUTO -> {
                // fit the ratio inside the given bounds
                val fittedHeight =
                    (widthSize / delegate.getDimensionRatioValueWhenInverse(delegate.host.dimensionRatioInverse)).toInt()
                // If the delegate's ratio is 2 and 400×300 is offered, the fitted height of 200
                // fits, giving 400×200. At ratio 1 the fitted height of 400 is too tall, so the
                // width drops to 300 for 300×300.
                if (fittedHeight > heightSize) {
                    widthSize =
                        (delegate.getDimensionRatioValueWhenInverse(delegate.host.dimensionRatioInverse) * heightSize).toInt()
                } else {
                    heightSize = fittedHeight
                }
            }
            DimensionRatioSide.LONGER -> {
                // The longer offered side is kept and the other follows from the ratio, so the
                // result can be bigger than the space offered.
                val ratio = delegate.getDimensionRatioValueWhenInverse(delegate.host.dimensionRatioInverse)
                // For example, ratio 2 with 400×300 keeps the width and sets the height to 200.
                // When the sides are equal, the width counts as the longer one.
                if (widthSize >= heightSize) heightSize = (widthSize / ratio).toInt()
                else widthSize = (heightSize * ratio).toInt()
            }
            DimensionRatioSide.SHORTER -> {
                // The shorter offered side is kept and the other follows from the ratio.
                val ratio = delegate.getDimensionRatioValueWhenInverse(delegate.host.dimensionRatioInverse)
                if (widthSize <= heightSize) heightSize = (widthSize / ratio).toInt()
                else widthSize = (heightSize * ratio).toInt()
            }
            DimensionRatioSide.WIDTH -> heightSize =
                (widthSize / delegate.getDimensionRatioValueWhenInverse(delegate.host.dimensionRatioInverse)).toInt()
            // Height is multiplied by the ratio here, as in the other branches that
            // derive width.
            DimensionRatioSide.HEIGHT -> widthSize =
                (heightSize * delegate.getDimensionRatioValueWhenInverse(delegate.host.dimensionRatioInverse)).toInt()
        }
        // For example, a 400×200 result with a widthFactor of 0.5 and a heightFactor of 1 ends at
        // 200×200, so the factors can break the ratio.
        val dimensions = intArrayOf(
            (delegate.host.widthFactor * widthSize).toInt(),
            (delegate.host.heightFactor * heightSize).toInt()
        )
        val widthMeasureRefined = MeasureSpec.makeMeasureSpec(dimensions[0], MeasureSpec.EXACTLY)
        val heightMeasureRefined = MeasureSpec.makeMeasureSpec(dimensions[1], MeasureSpec.EXACTLY)
        // Both sides are EXACTLY, so FrameLayout takes them as its own size and measures its
        // children within them.
        super.onMeasure(widthMeasureRefined, heightMeasureRefined)
    }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioFrameLayout, 0, 0)
        // If the attribute is absent, the ratio stays at its initial value of 0.
        if (a.hasValue(R.styleable.AspectRatioFrameLayout_dimensionRatio)) {
            // either "width:height" or a single number
            dimensionRatioValue = a.getString(R.styleable.AspectRatioFrameLayout_dimensionRatio)
                ?.let { ratio ->
                    if (ratio.isNotEmpty()) {
                        // A colon that is missing or in last place means the whole string is read
                        // as one number, so "1.5" gives 1.5, while "16:" fails to parse and gives
                        // 0.
                        var r = ratio.length
                        val i = ratio.indexOf(':')
                        if (i < 0 || i >= r - 1) {
                            r = 0
                            val rStr = ratio.substring(r)
                            if (rStr.isNotEmpty()) {
                                try {
                                    rStr.toFloat()
                                } catch (e: NumberFormatException) {
                                    0f
                                }
                            } else {
                                0f
                            }
                        } else {
                            val nStr = ratio.substring(0, i)
                            val dStr = ratio.substring(i + 1)
                            if (nStr.isNotEmpty() && dStr.isNotEmpty()) {
                                try {
                                    // For example, "16:9" gives about 1.78, while ":9" has an
                                    // empty numerator and gives 0. Any result not above 0 becomes
                                    // 0 below.
                                    nStr.toFloat() / dStr.toFloat()
                                } catch (e: NumberFormatException) {
                                    0f
                                }
                            } else {
                                0f
                            }
                        }
                    } else {
                        0f
                    }
                }?.takeIf { it > 0f } ?: 0f
        }
        dimensionRatioInverse =
            a.getBoolean(R.styleable.AspectRatioFrameLayout_dimensionRatioInverse, false)
        // The stored integer indexes DimensionRatioSide.
        dimensionRatioSide = DimensionRatioSide.values()[
                a.getInt(
                    R.styleable.AspectRatioFrameLayout_dimensionRatioSide,
                    0
                )
        ]
        widthFactor = a.getFloat(R.styleable.AspectRatioFrameLayout_widthFactor, 1f)
        heightFactor = a.getFloat(R.styleable.AspectRatioFrameLayout_heightFactor, 1f)
        a.recycle()

        // Set last, after every attribute is read, so the delegate sees this view only once its
        // fields hold their attribute values.
        delegate.host = this
    }

    /**
     * @return an animator, not yet started, that moves the ratio from its current value to the
     * given one and lays the frame out again at each step.
     */
    fun animateTo(ratio: Float): Animator =
        ValueAnimator.ofFloat(dimensionRatioValue, ratio).apply {
            // Each frame writes the value back into the ratio property, and requestLayout reruns
            // onMeasure with it.
            addUpdateListener {
                dimensionRatioValue = it.animatedValue as Float
                requestLayout()
            }
        }

    companion object {
        const val DEFAULT_FLAGS = 0
    }

}
