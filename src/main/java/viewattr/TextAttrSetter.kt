/*
 * Sets text on a TextView or, for the value "uniform", turns on uniform autosizing. Kinds 0 and 1
 * target a container's second child, and kinds 2 and above target the view itself.
 */
package viewattr

import textcompat.AutoSizeCompat
import autosize.AutoSizeTextView
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import attrsetter.ViewAttrSetter

/** Text attribute setter for TextView. */
internal class TextAttrSetter(
  private val kind: Int,
) : ViewAttrSetter(4) {
  override fun setTextValue(view: View, value: String) {
    when (kind) {
      0 -> ((view as ViewGroup).getChildAt(1) as TextView)
        .text = value
      1 -> {
        val viewGroup = view as ViewGroup
        // Any value other than "uniform" is ignored, and the autosize setting stays as it was.
        if (value == "uniform") {
          val textView = viewGroup.getChildAt(1) as TextView
          // From API 27 the compat helper applies it. Below that, only an AutoSizeTextView can,
          // and other text views are left unchanged.
          if (Build.VERSION.SDK_INT >= 27) {
            AutoSizeCompat.applyUniformAutoSize(textView)
          } else if (textView is AutoSizeTextView) {
            textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
          }
        }
      }
      2 -> (view as TextView).text = value
      else -> {
        val textView = view as TextView
        if (value == "uniform") {
          if (Build.VERSION.SDK_INT >= 27) {
            AutoSizeCompat.applyUniformAutoSize(textView)
          } else if (textView is AutoSizeTextView) {
            textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
          }
        }
      }
    }
  }
}
