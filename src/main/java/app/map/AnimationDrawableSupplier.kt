/*
 * Supplies one of two AnimationDrawable resources from the adapter's context: kind 0 picks the
 * first id, any other kind the second.
 */
package app.map

import android.graphics.drawable.AnimationDrawable

class AnimationDrawableSupplier(val holder: SocialFeedAdapter, val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> holder.context.resources.getDrawable(2131231614, null) as AnimationDrawable
        else -> holder.context.resources.getDrawable(2131231657, null) as AnimationDrawable
    }
}
