/*
 * Tints an image view's drawable by multiplying it with a color, and clears that tint on restore.
 * Nothing happens when the view or its drawable is missing.
 */
package mobi.cylerix.photoplace.tools.color

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.ImageView

class ColorableImageView(id: Int) : AbstractColorable<ImageView>(id) {

    override fun color(color: Int, root: View) {
        val imageView = findView(root)
        if (imageView == null || imageView.drawable == null) {
            return
        }

        // Puts a mutated copy in place before setting the filter, so the tint does not spread to
        // other drawables that share the same constant state.
        val mutatedDrawable = imageView.drawable.constantState?.newDrawable()?.mutate()
        imageView.setImageDrawable(mutatedDrawable)
        imageView.drawable?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }

    override fun restoreInitialValues(root: View) {
        val imageView = findView(root)
        // After color has run, this is the mutated copy, so clearing its filter removes the tint.
        imageView?.drawable?.colorFilter = null
    }

    private fun containsTag(view: View, id: Int): Boolean {
        return view.getTag(id) != null
    }

}
