/*
 * Sets a Lottie view's playback mode when it is bound, chosen by kind, and records in the shared
 * BooleanRef that a Lottie view was handled. Views of any other type are ignored and leave the
 * flag untouched.
 */
package app.ui

import android.view.View
import app.photo.layers.OnViewBindListener
import com.airbnb.lottie.LottieAnimationView
import kotlin.jvm.internal.Ref

class AnimationStarter(
    private val flagRef: Ref.BooleanRef,
    private val kind: Int
) : OnViewBindListener {
    override fun onViewBound(view: View) {
        when (kind) {
            0 -> {
                if (view is LottieAnimationView) {
                    view.pauseAnimation()
                    flagRef.element = true
                }
            }

            1 -> {
                if (view is LottieAnimationView) {
                    // Clearing the repeat count before pausing means the animation no longer loops
                    // if it is resumed.
                    view.repeatCount = 0
                    view.pauseAnimation()
                    flagRef.element = true
                }
            }

            else -> {
                if (view is LottieAnimationView) {
                    // In Lottie, a repeat count of -1 loops the animation without end.
                    view.repeatCount = -1
                    view.playAnimation()
                    flagRef.element = true
                }
            }
        }
    }
}
