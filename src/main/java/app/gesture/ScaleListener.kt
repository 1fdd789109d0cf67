/*
 * Turns pinch-scale events into state changes on one of three target types, chosen by kind. Kind 0
 * multiplies a SwipeTouchListener's scale per axis, kind 1 stores a delta on a PinchState, and any
 * other kind scales the EditState of a ComponentContainer. Every branch returns true, so the
 * detector treats each event as consumed and each scaleFactor is the change since the previous
 * event.
 */
package app.gesture

import android.view.ScaleGestureDetector
import app.edit.EditState
import app.overlay.ComponentContainer
import app.pinch.PinchState

class ScaleListener(val target: Any, val kind: Int): ScaleGestureDetector.SimpleOnScaleGestureListener()
{
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        when (this.kind) {
            0 -> {
                val scaleFactor = detector.scaleFactor
                val handler = this.target as SwipeTouchListener
                // moveX and moveY gate each axis independently, so scaling can be limited to one
                // axis.
                if (handler.moveX) {
                    handler.scale.x *= scaleFactor
                }
                if (handler.moveY) {
                    handler.scale.y *= scaleFactor
                }
                return true
            }
            1 -> {
                val pinch = target as PinchState
                pinch.isScaling = true
                // Maps the factor to a signed delta around zero. A factor of 1.05 gives 0.1, 0.95
                // gives -0.1, and no change gives 0.
                pinch.scaleDelta = (detector.scaleFactor - 1.0f) * 2.0f
                return true
            }
            else -> {
                val info = (this.target as ComponentContainer).state as EditState
                val sticker = info.scale
                // Both axes use the same factor, so the scaling is uniform. For example, x = 2.0
                // with a factor of 1.1 becomes 2.2.
                sticker.x = detector.scaleFactor * sticker.x
                val sticker2 = info.scale
                sticker2.y = detector.scaleFactor * sticker2.y
                return true
            }
        }
    }
}
