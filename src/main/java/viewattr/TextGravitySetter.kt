/*
 * Sets gravity directly on the view, which must itself be a TextView.
 */
package viewattr

import android.view.View
import android.widget.TextView
import attrsetter.IntAttrSetter

class TextGravitySetter : IntAttrSetter() {
    override fun setGravity(value: Int, view: View) {
        (view as TextView).gravity = value
    }
}
