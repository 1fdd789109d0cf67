/*
 * Applies a raw string, chosen by kind, to text, text size, font, or ConstraintLayout constraints
 * and ratio. Kinds 0 to 3 work on a container's second child and kinds 4 to 7 on the view as a
 * TextView. The rest touch only ConstraintLayout params and ignore any other params.
 */
package viewattr

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import attrsetter.AttributeSetter
import fontcompat.FontLoader

/** Generic string attribute setter. */
internal class StringAttrSetter(
  private val kind: Int,
) : AttributeSetter {
  override fun setString(view: View, rawValue: String) {
    when (kind) {
      0 -> {
        val textView = (view as ViewGroup).getChildAt(1) as TextView
        // Prepends to the existing text: with "World" already set and the value "Hello ", the
        // result is "Hello World".
        textView.text = rawValue + textView.text
      }
      1 -> {
        val textView = (view as ViewGroup).getChildAt(1) as TextView
        // Appends, so applying the same value twice doubles it.
        textView.text = textView.text.toString() + rawValue
      }
      2 -> {
        val textView = (view as ViewGroup).getChildAt(1) as TextView
        // "14sp" sets 14 scaled pixels. Any other value is read as raw pixels, so "20" gives 20px
        // and "14dp" throws NumberFormatException from toFloat.
        if (rawValue.endsWith("sp")) {
          textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, rawValue.removeSuffix("sp").toFloat())
        } else {
          textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rawValue.toFloat())
        }
      }
      3 -> {
        val viewGroup = view as ViewGroup
        // Values without the @font/ prefix are ignored. getIdentifier returns 0 when the app
        // package has no font resource of that name.
        if (rawValue.startsWith("@font/")) {
          val fontId = viewGroup.resources.getIdentifier(
            rawValue.removePrefix("@font/"),
            "font",
            viewGroup.context.packageName
          )
          // The result comes back through FontCallback, which sets the retrieved typeface or falls
          // back to Typeface.DEFAULT.
          FontLoader.loadFont(
            viewGroup.context, fontId, FontCallback((viewGroup.getChildAt(1) as TextView), 0)
          )
        }
      }
      4 -> {
        val textView = view as TextView
        textView.text = textView.text.toString() + rawValue
      }
      5 -> {
        val textView = view as TextView
        if (rawValue.endsWith("sp")) {
          textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, rawValue.removeSuffix("sp").toFloat())
        } else {
          textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rawValue.toFloat())
        }
      }
      6 -> {
        val textView = view as TextView
        if (rawValue.startsWith("@font/")) {
          val fontId = textView.resources.getIdentifier(
            rawValue.removePrefix("@font/"),
            "font",
            textView.context.packageName
          )
          FontLoader.loadFont(textView.context, fontId, FontCallback(textView, 1))
        }
      }
      7 -> {
        val textView = view as TextView
        textView.text = rawValue + textView.text
      }
      8 -> {
        val layoutParams = view.layoutParams
        // Only the literal "parent" is handled; any other id string leaves the constraint
        // unchanged.
        if (layoutParams is ConstraintLayout.LayoutParams && rawValue == "parent") {
          layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
        }
      }
      9 -> {
        val layoutParams = view.layoutParams
        if (layoutParams is ConstraintLayout.LayoutParams && rawValue == "parent") {
          layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        }
      }
      10 -> {
        val layoutParams = view.layoutParams
        if (layoutParams is ConstraintLayout.LayoutParams && rawValue == "parent") {
          layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
        }
      }
      11 -> {
        val layoutParams = view.layoutParams
        if (layoutParams is ConstraintLayout.LayoutParams && rawValue == "parent") {
          layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }
      }
      else -> {
        // Reached by kind 12 and any unlisted kind; the string, for example "16:9", is stored
        // unparsed.
        val layoutParams = view.layoutParams
        if (layoutParams is ConstraintLayout.LayoutParams) {
          layoutParams.dimensionRatio = rawValue
        }
      }
    }
  }
}
