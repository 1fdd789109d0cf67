/*
 * Sets the text color on a TextView: for kind 0 it is the second child of a container, and for any
 * other kind it is the view itself.
 */
package viewattr

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import attrsetter.ViewAttrSetter

/** Color attribute setter for views. */
internal class ColorAttrSetter(
  private val kind: Int,
) : ViewAttrSetter(1) {
  override fun setColor(color: Int, view: View) {
    when (kind) {
      0 -> ((view as ViewGroup).getChildAt(1) as TextView)
        .setTextColor(color)
      else -> (view as TextView).setTextColor(color)
    }
  }
}
