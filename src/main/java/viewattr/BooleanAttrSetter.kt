/*
 * Applies a boolean to a TextView's single-line, font-padding or all-caps setting, chosen by kind;
 * kinds 0 to 2 reach the TextView as the second child of a container, and the rest treat the view
 * itself as one.
 */
package viewattr

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import attrsetter.ViewAttrSetter

/** Boolean attribute setter for views. */
internal class BooleanAttrSetter(
  private val kind: Int,
) : ViewAttrSetter(0) {
  override fun setBoolean(view: View, value: Boolean) {
    when (kind) {
      0 -> ((view as ViewGroup).getChildAt(1) as TextView)
        .setSingleLine(value)
      1 -> ((view as ViewGroup).getChildAt(1) as TextView)
        .setIncludeFontPadding(value)
      2 -> ((view as ViewGroup).getChildAt(1) as TextView)
        .setAllCaps(value)
      3 -> (view as TextView).setSingleLine(value)
      4 -> (view as TextView).setIncludeFontPadding(value)
      else -> (view as TextView).setAllCaps(value)
    }
  }
}
