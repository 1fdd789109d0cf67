/*
 * Turns raw touch events into running changes to one shared Transform. onTouchEvent records each
 * pointer's coordinates and passes the event to the move, rotate and scale detectors through the
 * interface's default method. Their callbacks edit transform in place. The transform and the
 * pointer list then always go to the listener. The start and end of a move reach the listener as
 * onTransformBegin and onTransformEnd.
 */
package mobi.cylerix.photoplace.fragments.stickers.touch

import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import com.almeros.android.multitouch.MoveGestureDetector
import com.almeros.android.multitouch.RotateGestureDetector
import mobi.cylerix.commonjava.math.Vector2

/**
 * Base class for objects that capture transform gesture.
 */
open class TransformGestureDetectorImpl(
        context: Context,
        private val transformGestureListener: TransformGestureDetector.OnTransformGestureListener
) : TransformGestureDetector {

    override var transform: Transform = Transform()

    /**
     * The same list is cleared and reused for every event, so a listener that needs the
     * coordinates later must copy them.
     */
    private val pointerCoordsList: MutableList<Vector2> = arrayListOf()

    override val moveGestureDetector: MoveGestureDetector = MoveGestureDetector(context, object : MoveGestureDetector.SimpleOnMoveGestureListener() {

        override fun onMoveBegin(detector: MoveGestureDetector): Boolean {
            // Unlike &&, and evaluates both sides, so onTransformBegin is always called.
            return super.onMoveBegin(detector) and transformGestureListener.onTransformBegin()
        }

        override fun onMove(detector: MoveGestureDetector): Boolean {
            // focusDelta is how far the focus moved since the last move event, so adding it builds
            // up the total translation.
            transform.position.x += detector.focusDelta.x
            transform.position.y += detector.focusDelta.y
            return true
        }

        override fun onMoveEnd(detector: MoveGestureDetector) {
            super.onMoveEnd(detector)
            transformGestureListener.onTransformEnd()
        }
    })
    override val rotateGestureDetector: RotateGestureDetector = RotateGestureDetector(context, object : RotateGestureDetector.SimpleOnRotateGestureListener() {

        override fun onRotate(detector: RotateGestureDetector): Boolean {
            // The delta is subtracted, so rotation.z holds the opposite sign of the detector's
            // reading.
            transform.rotation.z -= detector.rotationDegreesDelta
            return true
        }
    })
    override val scaleGestureDetector: ScaleGestureDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Scale factors multiply, so two events of 1.1 take the scale from 1 to 1.21 on both
            // axes.
            transform.scale.x *= detector.scaleFactor
            transform.scale.y *= detector.scaleFactor
            return true
        }
    })

    /**
     * This method tries to handle a transform event as move, rotate or scale and returns
     * whether receiver is interested in the current event (multi point touch).
     *
     * @param event MotionEvent that should be analyzed.
     * @return true if receiver is interested in this event, false otherwise.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        pointerCoordsList.clear()
        for (i in 0 until event.pointerCount) {
            val pointerCoords: MotionEvent.PointerCoords = MotionEvent.PointerCoords()
            event.getPointerCoords(i, pointerCoords)
            pointerCoordsList.add(Vector2(pointerCoords.x, pointerCoords.y))
        }
        // Non-short-circuit and calls onTransform on every event, even when the detectors return
        // false; the result is true only if both sides are.
        return super.onTouchEvent(event) and transformGestureListener.onTransform(transform, pointerCoordsList)
    }
}
