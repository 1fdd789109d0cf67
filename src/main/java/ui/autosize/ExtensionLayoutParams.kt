/*
 * Reads per-child layout settings for a custom FrameLayout from XML attributes into normalized
 * fields. The constructor obtains the styled attributes, reads each one by its styleable index,
 * sanitizes it and recycles the array at the end. Size limits keep -1 when their attribute is
 * absent. Biases, ranges and view ids always receive a value, from XML or from a fallback.
 */
package ui.autosize

import res.StyleableAttrs
import util.clamp
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.IdRes
import kotlin.math.abs

class ExtensionLayoutParams : FrameLayout.LayoutParams {
    /**
     * -1 marks a limit whose attribute is absent; a value read from XML goes through abs, so it is
     * never negative.
     */
    var maxWidth = -1f
    var maxHeight = -1f

    var minWidth = -1f
    var minHeight = -1f


    var horizontalBias = 0.5f
    var verticalBias = 0.5f

    /**
     * Each axis has a min and max pair defaulting to 0 and 1; the constructor keeps max from
     * falling below min.
     */
    var horizontalMin = 0f
    var verticalMin = 0f
    var horizontalMax = 1f
    var verticalMax = 1f

    var biasWeight = -1f

    @IdRes
    var startViewId: Int = View.NO_ID

    @IdRes
    var endViewId: Int = View.NO_ID

    @IdRes
    var topViewId: Int = View.NO_ID

    @IdRes
    var bottomViewId: Int = View.NO_ID

    @IdRes
    var anchorStartId: Int = View.NO_ID

    @IdRes
    var anchorEndId: Int = View.NO_ID

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val array = context.obtainStyledAttributes(attrs, StyleableAttrs.ExtendingSizedLayout_Layout)

        // The hasValue guard keeps the -1 sentinel when the attribute is missing, so the getFloat
        // fallback is never used; abs turns an XML value of -20 into 20 before clamping.
        if (array.hasValue(13)) {
            maxWidth =
                clamp(
                    value = abs(array.getFloat(13, -1f)),
                    min = 0f,
                    max = Float.MAX_VALUE
                )
        }
        if (array.hasValue(4)) {
            maxHeight =
                clamp(
                    value = abs(array.getFloat(4, -1f)),
                    min = 0f,
                    max = Float.MAX_VALUE
                )
        }

        if (array.hasValue(6)) {
            minWidth =
                clamp(
                    value = abs(array.getFloat(6, 0f)),
                    min = 0f,
                    max = Float.MAX_VALUE
                )
        }

        if (array.hasValue(11)) {
            minHeight =
                clamp(
                    value = abs(array.getFloat(11, 0f)),
                    min = 0f,
                    max = Float.MAX_VALUE
                )
        }

        // Biases are read unconditionally with 0.5 as fallback; abs runs before the 0 to 1 clamp,
        // so -0.3 becomes 0.3 and 1.7 is capped at 1.
        horizontalBias =
            clamp(
                value = abs(array.getFloat(5, 0.5f)),
                min = 0f,
                max = 1f
            )
        verticalBias =
            clamp(
                value = abs(array.getFloat(10, 0.5f)),
                min = 0f,
                max = 1f
            )

        // Unlike the biases, the min values skip abs, so negative values down to -1 are kept.
        horizontalMin =
            clamp(
                value = array.getFloat(14, horizontalMin),
                min = -1f,
                max = 1f
            )
        verticalMin =
            clamp(
                value = array.getFloat(16, verticalMin),
                min = -1f,
                max = 1f
            )

        // The lower bound is the min already computed for the same axis, so min must be read
        // first; with horizontalMin 0.8 and an XML max of 0.5, horizontalMax becomes 0.8.
        horizontalMax =
            clamp(
                value = array.getFloat(15, 1f),
                min = horizontalMin,
                max = 2f
            )
        verticalMax =
            clamp(
                value = array.getFloat(0, 1f),
                min = verticalMin,
                max = 2f
            )

        topViewId = array.getResourceId(7, View.NO_ID)
        bottomViewId = array.getResourceId(
            9,
            View.NO_ID,
        )
        // View.NO_ID is -1, so this fallback matches the other id fields.
        anchorStartId = array.getResourceId(
            8,
            -1
        )
        anchorEndId = array.getResourceId(1, View.NO_ID)

        // biasWeight is stored as read, without abs or clamp, and stays -1 when absent.
        biasWeight = array.getFloat(2, -1f)

        startViewId = array.getResourceId(12, View.NO_ID)
        endViewId = array.getResourceId(3, View.NO_ID)

        // A TypedArray must not be read after recycle, so this stays the final step.
        array.recycle()
    }
}
