/*
 * Animator end callback that finishes an aspect-ratio change on one of three fragments, chosen by
 * type. Types 0 and 1 read value as a ratio string, apply it to the camera preview layout and the
 * overlay manager, and then fade the view pager up to full opacity over duration. Any other type
 * reads value as an AspectRatio and only updates the overlay and fades the pager. The owner must
 * be the fragment class its type expects, or the cast throws.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import app.weather.ui.AspectRatio
import com.otaliastudios.cameraview.size.SizeSelectors
import java.io.Serializable
import app.weather.ui.AspectRatio as SizeAspectRatio

class OverlayAnimatorListener(
    private val owner: BaseLocalizedFragment,
    private val value: Serializable,
    private val duration: Long,
    private val type: Int
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animator: Animator) {
        when (type) {
            0 -> {
                (owner as CameraXFragment).run {
                    // Skips the update when the fragment has no view by the time the animation
                    // ends.
                    if (view != null) {
                        val ratio = value as String
                        // The same ratio string sets the preview's ConstraintLayout dimensionRatio
                        // and the overlay layout, so the two stay matched.
                        binding?.previewView?.updateLayoutParams<ConstraintLayout.LayoutParams> {
                            dimensionRatio = ratio
                        }
                        overlayManager.applyAspectRatio(cameraState.mode, ratio)
                        // The fade starts from the pager's current alpha, or 0 without a binding,
                        // so a partly faded pager does not jump.
                        ObjectAnimator.ofFloat(binding?.viewPager, "alpha", binding?.viewPager?.alpha ?: 0.0f, 1.0f)
                            .apply { duration = this@OverlayAnimatorListener.duration }.start()
                    }
                }

                Unit
            }

            1 -> {
                (owner as CameraViewFragment).run {
                    if (view != null) {
                        val ratio = value as String
                        binding?.run {
                            cameraView.run {
                                updateLayoutParams<ConstraintLayout.LayoutParams> {
                                    dimensionRatio = ratio
                                }

                                // Both picture and preview sizes are limited to those within 0.1
                                // of the parsed ratio, then to the biggest, so the two streams
                                // share one ratio.
                                SizeSelectors.and(
                                    SizeSelectors.aspectRatio(SizeAspectRatio.parse(ratio), 0.1F),
                                    SizeSelectors.biggest()
                                ).let {
                                    setPictureSize(it)
                                    setPreviewStreamSize(it)
                                }
                            }
                        }
                        overlayManager.applyAspectRatio(cameraState.mode, ratio)
                        binding?.let {
                            ObjectAnimator.ofFloat(
                                it.viewPager, "alpha",
                                it.viewPager.alpha, 1.0f
                            ).apply {
                                duration = this@OverlayAnimatorListener.duration
                            }.start()
                        }
                    }
                }

                Unit
            }

            else -> {
                (owner as EditorFragment).run {
                    // Unlike the camera branches, there is no view check and no layout change; the
                    // AspectRatio is converted to a ratio string only for the overlay.
                    overlayManager.applyAspectRatio(cameraState.mode, (value as AspectRatio).toDimensionRatio())
                    ObjectAnimator.ofFloat(
                        binding?.viewPager, "alpha",
                        binding?.viewPager?.alpha ?: 0.0f, 1.0f
                    ).apply {
                        duration = this@OverlayAnimatorListener.duration
                    }.start()
                }

                Unit
            }
        }
    }
}
