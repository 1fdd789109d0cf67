/*
 * When an animation ends, sets whether one of two ImageViews in the fragment's view holder accepts
 * clicks: kind 0 disables c, kind 1 disables d, kind 2 enables c and any other kind enables d.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.ImageView

class ClickableAnimatorListener(
    private val fragment: CameraFragment4,
    private val kind: Int
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            0 -> {
                val holder = fragment.viewHolder
                // Nothing changes when the holder is null, or when the field holds no view.
                if (holder != null) {
                    (holder.c as ImageView?)?.isClickable = false
                }
            }
            1 -> {
                val holder = fragment.viewHolder
                if (holder != null) {
                    (holder.d as ImageView?)?.isClickable = false
                }
            }
            2 -> {
                val holder = fragment.viewHolder
                if (holder != null) {
                    (holder.c as ImageView?)?.isClickable = true
                }
            }
            else -> {
                val holder = fragment.viewHolder
                if (holder != null) {
                    (holder.d as ImageView?)?.isClickable = true
                }
            }
        }
    }
}
