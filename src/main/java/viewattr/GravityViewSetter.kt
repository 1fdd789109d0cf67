/*
 * Sets gravity on a container's second child, which must be a TextView or the casts throw.
 */
package viewattr

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import attrsetter.IntAttrSetter

class GravityViewSetter : IntAttrSetter() {
    override fun setGravity(value: Int, view: View) {
        ((view as ViewGroup).getChildAt(1) as TextView).gravity = value
    }
}
