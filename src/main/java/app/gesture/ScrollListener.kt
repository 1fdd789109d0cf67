/*
 * Applies rotation events to the z rotation of a target. Kind 0 updates a SwipeTouchListener only
 * while its snapRotation flag is set; any other kind updates the EditState of a
 * ComponentContainer.
 */
package app.gesture

import app.edit.EditState
import app.multitouch.RotateGestureDetector
import app.overlay.ComponentContainer

class ScrollListener(val target: Any, val kind: Int) : com.facebook.appevents.i_2() {

    override fun Z(detector: RotateGestureDetector) {
        when (this.kind) {
            0 -> {
                val handler = this.target as SwipeTouchListener
                if (handler.snapRotation) {
                    // The delta is subtracted, so the stored angle moves opposite to the sign the
                    // detector reports.
                    handler.rotation.z -= detector.rotationDelta()
                }
            }
            else -> {
                val state = (this.target as ComponentContainer).state as EditState
                state.rotation.z -= detector.rotationDelta()
            }
        }
    }
}
