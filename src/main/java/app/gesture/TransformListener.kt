/*
 * Handles move and transform events for two target types, chosen by kind. For kind 1, P logs a
 * begin message and fades in the view_current view of the sticker session's container, and Q logs
 * an end message and fades it out. O adds the move detector's focus delta either to a
 * SwipeTouchListener's position and rotation, gated by its flags, or to the position of a
 * ComponentContainer's EditState.
 */
package app.gesture

import android.animation.ObjectAnimator
import android.view.View
import app.edit.EditState
import app.multitouch.MoveGestureDetector
import app.overlay.ComponentContainer
import app.overlay.OverlayWidgetManager
import app.session.StickerSession

class TransformListener(val target: Any, val kind: Int) : com.facebook.appevents.g_2() {

    override fun P() {
        when (this.kind) {
            1 -> {
                val session = (this.target as ComponentContainer).owner as StickerSession

                println("StickerManager.onTransformBegin")

                val current = session.widgetManager as OverlayWidgetManager

                // The fade-in also requires a selected view; the fade-out in Q only needs the
                // container.
                if (current.selectedView != null) {
                    val container = current.containerView
                    if (container != null) {
                        val stickerView = container.findViewById<View>(R.id.view_current)
                        val duration = stickerView.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
                        // Always starts from alpha 0, whereas Q fades from the current alpha, so
                        // an interrupted fade-in does not jump before fading out.
                        ObjectAnimator.ofFloat(stickerView, "alpha", 0.0f, 1.0f).setDuration(duration).start()
                    }
                }
            }
        }
    }

    override fun Q() {

        when (this.kind) {
            1 -> {
                val session = (this.target as ComponentContainer).owner as StickerSession

                println("StickerManager.onTransformEnd")

                val container = (session.widgetManager as OverlayWidgetManager).containerView
                if (container != null) {
                    val view = container.findViewById<View>(R.id.view_current)
                    val duration = view.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
                    ObjectAnimator.ofFloat(view, "alpha", view.alpha, 0.0f).setDuration(duration).start()
                }
            }
        }
    }

    override fun O(detector: MoveGestureDetector)  {
        when (this.kind) {
            0 -> {

                val handler = this.target as SwipeTouchListener
                // The focus delta is the change in pixels since the previous event, so adding it
                // each time accumulates the whole drag.
                val k = detector.focusDelta
                // clampX and clampY gate translation on each axis independently.
                if (handler.clampX) {
                    handler.position.x += k.x
                }
                if (handler.clampY) {
                    handler.position.y += k.y
                }
                if (handler.lockRotation) {
                    // Vertical drag becomes x rotation, with the screen height split into 256
                    // units. With a height of 2560, a 100 px upward drag (k.y = -100) adds 10.
                    handler.rotation.x -= k.y / (handler.activity.resources.displayMetrics.heightPixels / 256.0f)
                }
                if (handler.lockScale) {
                    val info = handler.rotation
                    // Horizontal drag becomes y rotation with the width split into 256 units. With
                    // a width of 1080, a drag of k.x = 42.1875 adds 10.
                    info.y = (k.x / (handler.activity.resources.displayMetrics.widthPixels / 256.0f)) + info.y
                }
            }
            else -> {
                val position = ((this.target as ComponentContainer).state as EditState).position
                val k = detector.focusDelta
                // Other kinds translate on both axes with no flag checks and no rotation.
                position.x += k.x
                position.y += k.y
            }
        }
    }
}
