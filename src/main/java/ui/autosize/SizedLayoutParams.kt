/*
 * Parses per-child XML attributes for a sized FrameLayout child into fields. These cover size
 * limits, anchor and related view ids, an aspect ratio, weights, margins, a bias, gravity and
 * pivots. The constructor reads each attribute by its styleable index. Most reads pass the field's
 * initializer value as the fallback, so an absent attribute leaves that value in place. Size
 * limits and pivots are made non-negative, and the aspect ratio is parsed from text.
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

class SizedLayoutParams : FrameLayout.LayoutParams {
    /**
     * Size limits stay -1 unless their attribute is present; when it is, abs makes them
     * non-negative.
     */
    var maxWidth = -1f
    var maxHeight = -1f

    var minWidth = -1f
    var minHeight = -1f

    @IdRes
    var startAnchorId = View.NO_ID

    @IdRes
    var endAnchorId = View.NO_ID

    @IdRes
    var topAnchorId = View.NO_ID

    @IdRes
    var bottomAnchorId = View.NO_ID

    /**
     * Stays -1 when the attribute is absent or not readable as a string; otherwise it holds a
     * ratio above zero, or 0 for text that does not parse or gives a non-positive result.
     */
    var aspectRatio = -1f

    /**
     * Weights default to 1 and are stored without clamping.
     */
    var widthWeight = 1f
    var heightWeight = 1f

    /**
     * getDimension converts the XML unit to pixels; -1 means the attribute is absent.
     */
    var leftMargin = -1f
    var topMargin = -1f

    var verticalBias = -1f

    var gravity = -1

    @IdRes
    var startViewId = View.NO_ID

    @IdRes
    var endViewId = View.NO_ID

    @IdRes
    var topViewId = View.NO_ID

    @IdRes
    var bottomViewId = View.NO_ID

    @IdRes
    var baselineViewId = View.NO_ID

    @IdRes
    var centerViewId = View.NO_ID

    @IdRes
    var guideBeginId = View.NO_ID

    @IdRes
    var guideEndId = View.NO_ID

    /**
     * Pivots default to 0.5 and are kept within 0 to 1.
     */
    var horizontalPivot = 0.5f
    var verticalPivot = 0.5f

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val array = context.obtainStyledAttributes(attrs, StyleableAttrs.SizedLayout_Layout)
        // Each limit is assigned only under hasValue, so the getFloat fallback never takes effect;
        // an XML value of -30 becomes 30.
        if (array.hasValue(22)) {
            maxWidth =
                clamp(
                    value = abs(array.getFloat(22, -1f)),
                    min = 0f,
                    max = Float.MAX_VALUE
                )
        }
        if (array.hasValue(16)) {
            maxHeight =
                clamp(
                    value = abs(array.getFloat(16, -1f)),
                    min = 0f,
                    max = Float.MAX_VALUE
                )
        }
        if (array.hasValue(19)) {
            minWidth =
                clamp(
                    value = abs(array.getFloat(19, 0f)),
                    min = 0f,
                    max = Float.MAX_VALUE
                )
        }
        if (array.hasValue(20)) {
            minHeight =
                clamp(
                    value = abs(array.getFloat(20, 0f)),
                    min = 0f,
                    max = Float.MAX_VALUE
                )
        }
        if (array.hasValue(14)) {
            val value = array.getString(14)
            if (value != null) {
                val text = value
                val length = text.length
                var newValue = 0f
                val colinIndex = text.indexOf(':', 0)
                // Either a "width:height" pair or a single number
                if (colinIndex < 0 || colinIndex >= length - 1) {
                    val nominatorText = value.substring(0)
                    if (nominatorText.isNotEmpty()) {
                        // Parse failures are swallowed, which leaves newValue at 0.
                        try {
                            newValue = nominatorText.toFloat()
                        } catch (nfe: NumberFormatException) {
                            // Ignore
                        }
                    }
                } else {
                    val nominatorText = value.substring(0, colinIndex)
                    val denominatorText = value.substring(colinIndex + 1)
                    // An empty side, as in ":9", skips the division and gives 0; "16:9" gives 16 /
                    // 9, about 1.78.
                    if (nominatorText.isNotEmpty() && denominatorText.isNotEmpty()) {
                        try {
                            val numerator = nominatorText.toFloat()
                            val denominator = denominatorText.toFloat()
                            newValue = numerator / denominator
                        } catch (nfe: NumberFormatException) {
                            // Ignore
                        }
                    }
                }
                // Negative results, the NaN produced by "0:0" and failed parses all become 0, so a
                // set but invalid ratio is 0 while an absent one stays -1.
                aspectRatio = if (newValue > 0) newValue else 0f
            }
        }
        // From here on, each read passes the field's current value as its fallback, so absent
        // attributes keep the initializer defaults.
        widthWeight = array.getFloat(21, widthWeight)
        heightWeight = array.getFloat(15, heightWeight)
        startAnchorId = array.getResourceId(
            24,
            startAnchorId
        )
        endAnchorId = array.getResourceId(
            23,
            endAnchorId
        )
        topAnchorId = array.getResourceId(
            17,
            topAnchorId
        )
        bottomAnchorId = array.getResourceId(
            18,
            bottomAnchorId
        )
        leftMargin = array.getDimension(2, leftMargin)
        topMargin = array.getDimension(3, topMargin)
        // verticalBias and gravity are stored as read, without clamping, and stay -1 when absent.
        verticalBias = array.getFloat(5, verticalBias)
        gravity = array.getInt(4, gravity)
        startViewId = array.getResourceId(
            7,
            startViewId
        )
        endViewId = array.getResourceId(
            8,
            endViewId
        )
        topViewId = array.getResourceId(
            10,
            topViewId
        )
        bottomViewId = array.getResourceId(
            9,
            bottomViewId
        )
        baselineViewId = array.getResourceId(
            12,
            baselineViewId
        )
        centerViewId = array.getResourceId(
            11,
            centerViewId
        )
        guideBeginId = array.getResourceId(
            0,
            guideBeginId
        )
        guideEndId = array.getResourceId(
            1,
            guideEndId
        )
        // abs runs before the 0 to 1 clamp, so -0.25 becomes 0.25 and 1.4 is capped at 1.
        horizontalPivot =
            clamp(
                value = abs(array.getFloat(6, horizontalPivot)),
                min = 0f,
                max = 1f
            )
        verticalPivot =
            clamp(
                value = abs(array.getFloat(13, verticalPivot)),
                min = 0f,
                max = 1f
            )
        // A TypedArray must not be read after recycle, so this comes last.
        array.recycle()
    }
}
