/*
 * Routes a drawable to one of three places: the ImageView that is the first child of a container
 * (kind 0), the view itself as an ImageView (kind 1), or the view's background for every other
 * kind, such as 2.
 */
package viewattr

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import attrsetter.ViewAttrSetter

/** Drawable attribute setter for views. */
internal class DrawableAttrSetter(
  private val kind: Int,
) : ViewAttrSetter(3) {
  override fun setDrawable(drawable: Drawable, view: View) {
    when (kind) {
      0 -> ((view as ViewGroup).getChildAt(0) as ImageView)
        .setImageDrawable(drawable)
      1 -> (view as ImageView).setImageDrawable(drawable)
      else -> view.background = drawable
    }
  }
}
