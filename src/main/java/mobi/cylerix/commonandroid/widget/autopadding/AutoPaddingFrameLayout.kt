/*
 * Insets every child from the frame's edges by fractions of a chosen reference length, or behaves
 * as a plain FrameLayout when the autoPadding attribute is false. init reads the per-side factors
 * and the basis. onMeasure turns them into pixel insets kept in the shared insets object and
 * measures the children to the remaining area. onLayout reads those same insets, so it relies on a
 * measure having run first. Every child gets the same inset box, whatever its gravity or margins.
 */
package mobi.cylerix.commonandroid.widget.autopadding

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import insets.PaddingInsets
import padding.PaddingBasis
import styleable.StyleableAttrs
import kotlin.math.max
import kotlin.math.min

class AutoPaddingFrameLayout(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    private var autoPadding = true
    /**
     * Written by onMeasure and read by onLayout, and it holds pixels, not factors.
     */
    private val insets = PaddingInsets(1)
    private var paddingBasis = PaddingBasis.SHORTER_EDGE

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (autoPadding) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                // l, t, r and b are in the parent's coordinates. Subtracting x and y, which are
                // left and top plus any translation, brings the box into this view's own
                // coordinates before padding and insets come off each side.
                child.layout(
                    (l - x + paddingLeft + insets.left).toInt(),
                    (t - y + paddingTop + insets.top).toInt(),
                    (r - x - paddingRight - insets.right).toInt(),
                    (b - y - paddingBottom - insets.bottom).toInt()
                )
            }
        } else {
            super.onLayout(changed, l, t, r, b)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (autoPadding) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            val height = MeasureSpec.getSize(heightMeasureSpec)
            val widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
            val heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            setMeasuredDimension(widthSpec, heightSpec)

            // The parent must be a View. Its width and height come from its last layout, so they
            // are 0 until the parent has been laid out once.
            val parentView = parent as View
            val parentWidth = parentView.width
            val parentHeight = parentView.height

            val constraintW = when (paddingBasis) {
                PaddingBasis.WIDTH -> width
                PaddingBasis.HEIGHT -> height
                PaddingBasis.SHORTER_EDGE -> min(width, height)
                PaddingBasis.LONGER_EDGE -> max(width, height)
                PaddingBasis.PARENT_WIDTH -> parentWidth
                PaddingBasis.PARENT_HEIGHT -> parentHeight
                PaddingBasis.PARENT_SHORTER_EDGE -> min(parentWidth, parentHeight)
                PaddingBasis.PARENT_LONGER_EDGE -> max(parentWidth, parentHeight)
            }

            // For example, a 1000×600 frame with a shorter-edge basis gives 600, and the default
            // factor 0.05 gives 30 px on each side.
            insets.left = constraintW * leftFactor
            insets.top = constraintW * topFactor
            insets.right = constraintW * rightFactor
            insets.bottom = constraintW * bottomFactor

            // Children get exactly the space left over, 940×540 in the example above. This
            // layout's own padding is not subtracted here, though onLayout takes it off.
            measureChildren(
                MeasureSpec.makeMeasureSpec(
                    ((width - insets.left - insets.right).toInt()),
                    MeasureSpec.EXACTLY
                ),
                MeasureSpec.makeMeasureSpec(
                    ((height - insets.top - insets.bottom).toInt()),
                    MeasureSpec.EXACTLY
                )
            )
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    val leftFactor: Float
    val topFactor: Float
    val rightFactor: Float
    val bottomFactor: Float

    init {
        val a = context.obtainStyledAttributes(attrs, StyleableAttrs.AutoPaddingFrameLayout, 0, 0)
        autoPadding = a.getBoolean(0, true)
        // each side falls back to its horizontal or vertical factor, which falls back to the global one
        val globalFactor = a.getFloat(5, 0.05f)
        val horizontalFactor =
            a.getFloat(2, globalFactor)
        val verticalFactor =
            a.getFloat(
                8,
                globalFactor
            )
        this.leftFactor = a.getFloat(3, horizontalFactor)
        this.topFactor = a.getFloat(7, verticalFactor)
        this.rightFactor = a.getFloat(6, horizontalFactor)
        this.bottomFactor = a.getFloat(1, verticalFactor)
        paddingBasis = PaddingBasis.values()[
                a.getInteger(
                    4,
                    2
                )
        ]
        a.recycle()
    }

}
