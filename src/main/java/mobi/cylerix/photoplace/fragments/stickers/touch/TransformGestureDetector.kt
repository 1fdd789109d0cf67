package mobi.cylerix.photoplace.fragments.stickers.touch

import android.view.MotionEvent
import android.view.ScaleGestureDetector
import com.almeros.android.multitouch.MoveGestureDetector
import com.almeros.android.multitouch.RotateGestureDetector
import mobi.cylerix.commonjava.math.Vector2

interface TransformGestureDetector {

    interface OnTransformGestureListener {
        fun onTransform(transform: Transform, pointerCoordsList: List<Vector2>): Boolean

        fun onTransformBegin(): Boolean

        fun onTransformEnd()
    }

    var transform: Transform

    val moveGestureDetector: MoveGestureDetector
    val rotateGestureDetector: RotateGestureDetector
    val scaleGestureDetector: ScaleGestureDetector

    /**
     * This method tries to handle a transform event as move, rotate or scale and returns
     * whether receiver is interested in the current event (multi point touch).
     *
     * @param event MotionEvent that should be analyzed.
     * @return true if receiver is interested in this event, false otherwise.
     */
    fun onTouchEvent(event: MotionEvent): Boolean {
        // The detectors are chained with short-circuiting &&, so rotate and scale see the event
        // only if the previous detector returned true.
        return moveGestureDetector.onTouchEvent(event)
                && rotateGestureDetector.onTouchEvent(event)
                && scaleGestureDetector.onTouchEvent(event)
    }

}
