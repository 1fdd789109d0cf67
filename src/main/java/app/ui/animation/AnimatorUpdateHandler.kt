/*
 * Applies each ValueAnimator frame to a target picked by kind: drawer scrim colour, aspect ratio,
 * fading-view alpha, animated drawable progress, or flash overlay alpha. The target is cast on
 * every frame, so a kind that does not match the target's type throws ClassCastException.
 */
package app.ui.animation

import android.animation.ValueAnimator
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import app.timestamp.BitOps
import drawable.AnimatedDrawable
import drawable.UpdateMode
import fade.FadingViewDelegate
import flash.FlashOverlayView
import interpolation.Interpolation
import logging.Logger
import mobi.cylerix.commonandroid.widget.newaspectratio.AspectRatioFrameLayout

class AnimatorUpdateHandler(
    val target: Any,
    val kind: Int,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            // Driven by the animated fraction rather than the animated value:
            // Interpolation.evaluate takes it between AnimationValues.START and 0, and BitOps.mix
            // combines that with a fixed colour.
            0 -> (target as DrawerLayout).setScrimColor(
                BitOps.mix(
                    -1728053248,
                    Interpolation.evaluate(animator.getAnimatedFraction(), AnimationValues.START, 0)
                )
            )

            1 -> {
                val floatValue = animator.getAnimatedValue() as Float
                val layout = target as AspectRatioFrameLayout
                layout.setDimensionRatioValue(floatValue)
                // Needed so the layout is measured again with the new ratio.
                layout.requestLayout()
            }

            2 -> {
                val delegate = target as FadingViewDelegate
                delegate.view.setAlpha(animator.getAnimatedValue() as Float)
            }

            3 -> {
                val drawable = target as AnimatedDrawable
                // A null mode counts as AUTOMATIC. Only ENABLED invalidates; every other mode
                // pushes the animator's current value to the layer, which is skipped when the
                // layer is null.
                val mode = drawable.updateMode ?: UpdateMode.AUTOMATIC
                if (mode == UpdateMode.ENABLED) {
                    drawable.invalidateSelf()
                } else {
                    drawable.layer?.setProgress(drawable.animator.currentValue())
                }
            }

            else -> {
                val view: View = target as FlashOverlayView
                Logger.log(
                    "ScreenFlashView",
                    "animateToFullOpacity: value = " + (animator.getAnimatedValue() as Float)
                )
                view.setAlpha(animator.getAnimatedValue() as Float)
            }
        }
    }
}
