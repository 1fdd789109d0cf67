/*
 * Applies a float, chosen by kind, to line counts, padding, layout size, or ConstraintLayout width
 * percent and bias. Every integer target truncates the float toward zero, so 12.9 becomes 12.
 */
package viewattr

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import attrsetter.ViewAttrSetter

/** Float attribute setter for views. */
internal class FloatAttrSetter(
  private val kind: Int,
) : ViewAttrSetter(2) {
  override fun setFloat(value: Float, view: View) {
    when (kind) {
      0 -> ((view as ViewGroup).getChildAt(1) as TextView)
        .setLines(value.toInt())
      1 -> ((view as ViewGroup).getChildAt(1) as TextView)
        .maxLines = value.toInt()
      2 -> (view as TextView).maxLines = value.toInt()
      3 -> (view as TextView).setLines(value.toInt())
      // Single-side padding kinds read the current padding back for the other three sides, so
      // applying left and then top leaves both set.
      4 -> view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, value.toInt())
      5 -> view.setPaddingRelative(value.toInt(), view.paddingTop, view.paddingEnd, view.paddingBottom)
      6 -> view.setPaddingRelative(view.paddingStart, view.paddingTop, value.toInt(), view.paddingBottom)
      // Writes straight into the view's existing layout params, so the view must already have
      // them; a null layoutParams throws here.
      7 -> view.layoutParams
        .width = value.toInt()
      8 -> view.layoutParams
        .height = value.toInt()
      // For example, 8.5 sets 8 on all four sides; kinds 10 and 11 set only the horizontal or the
      // vertical pair.
      9 -> {
        val padding = value.toInt()
        view.setPadding(padding, padding, padding, padding)
      }
      10 -> {
        val padding = value.toInt()
        view.setPadding(padding, view.paddingTop, padding, view.paddingBottom)
      }
      11 -> {
        val padding = value.toInt()
        view.setPadding(view.paddingLeft, padding, view.paddingRight, padding)
      }
      12 -> view.setPadding(value.toInt(), view.paddingTop, view.paddingRight, view.paddingBottom)
      13 -> view.setPadding(view.paddingLeft, value.toInt(), view.paddingRight, view.paddingBottom)
      14 -> view.setPadding(view.paddingLeft, view.paddingTop, value.toInt(), view.paddingBottom)
      15 -> {
        val layoutParams = view.layoutParams
        // Constraint kinds change nothing when the view's params are not ConstraintLayout ones,
        // for example inside a plain FrameLayout.
        if (layoutParams is ConstraintLayout.LayoutParams) {
          layoutParams.matchConstraintPercentWidth = value
        }
      }
      16 -> {
        val layoutParams = view.layoutParams
        if (layoutParams is ConstraintLayout.LayoutParams) {
          layoutParams.horizontalBias = value
        }
      }

      else -> {
        val layoutParams = view.layoutParams
        if (layoutParams is ConstraintLayout.LayoutParams) {
          layoutParams.verticalBias = value
        }
      }
    }
  }
}
