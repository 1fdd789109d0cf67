/*
 * Classifies a touch gesture as horizontal or vertical once it travels past the paging touch slop,
 * and reports each axis change through Callback. onTouchEvent passes every event to a state
 * machine that follows one active pointer and its last position. The axis is chosen once per
 * gesture and stays locked until up, cancel, a lost pointer or resetTouch returns it to NONE. That
 * return is reported too. Events are never consumed.
 */
package mobi.cylerix.photoplace.tools.snapseed

import android.content.Context
import android.util.Log
import android.view.MotionEvent
import android.view.ViewConfiguration

class ScrollAxisDetector(context: Context) {
    private val TAG = ScrollAxisDetector::class.java.simpleName
    private val DEBUG = true
    var callback: Callback? = null
    private var scrollAxis = ScrollAxis.NONE
    private var activePointerId = MotionEvent.INVALID_POINTER_ID
    private var touchSlop: Int = 0
    private var initialMotionX: Float = 0f
    private var initialMotionY: Float = 0f
    private var lastMotionX: Float = 0f
    private var lastMotionY: Float = 0f

    init {
        touchSlop = ViewConfiguration.get(context).scaledPagingTouchSlop
    }

    enum class ScrollAxis(val value: Int) {

        NONE(0),
        HORIZONTAL(1),
        VERTICAL(2)

    }

    interface Callback {
        fun onScrollAxisChanged(scrollAxis: ScrollAxis)
    }

    fun onTouchEvent(ev: MotionEvent): Boolean {
        onTouchEventInternal(ev)
        // Returning false leaves the event for the caller's own handling.
        return false
    }

    private fun onTouchEventInternal(ev: MotionEvent) {
        val action = ev.action
        val actionMasked = action and MotionEvent.ACTION_MASK
        when (actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                initialMotionX = ev.x
                lastMotionX = initialMotionX
                initialMotionY = ev.y
                lastMotionY = initialMotionY
                activePointerId = ev.getPointerId(0)
            }
            MotionEvent.ACTION_MOVE -> {
                // After an axis is chosen, further moves are ignored until a reset.
                if (scrollAxis == ScrollAxis.NONE) {
                    val pointerIndex = ev.findPointerIndex(activePointerId)
                    // If the active pointer is missing from this event, the gesture is dropped and
                    // NONE is reported.
                    if (pointerIndex == -1) {
                        resetTouch()
                        return
                    }
                    val x = ev.getX(pointerIndex)
                    val dx = Math.abs(x - lastMotionX)
                    val y = ev.getY(pointerIndex)
                    val dy = Math.abs(y - lastMotionY)
                    if (DEBUG) Log.v(TAG, "Moved x to $x,$y diff=$dx,$dy")
                    // The dominant component must exceed both the slop and the other component.
                    // With slop 16, dx 20 and dy 5 give HORIZONTAL, while dx 20 and dy 20 choose
                    // nothing yet.
                    if (dx > touchSlop && dx > dy) {
                        if (DEBUG) Log.v(TAG, "Starting drag horizontally!")
                        scrollAxis = ScrollAxis.HORIZONTAL
                        this.callback?.onScrollAxisChanged(scrollAxis)
                        // lastMotionX moves to the slop edge on the drag's side. For example, a
                        // down at 100 with slop 16 dragged right gives 116.
                        lastMotionX = if (x - initialMotionX > 0) initialMotionX + touchSlop else initialMotionX - touchSlop
                        lastMotionY = y
                    } else if (dy > touchSlop && dy > dx) {
                        if (DEBUG) Log.v(TAG, "Starting drag vertically!")
                        scrollAxis = ScrollAxis.VERTICAL
                        this.callback?.onScrollAxisChanged(scrollAxis)
                        lastMotionX = if (x - initialMotionX > 0) initialMotionX + touchSlop else initialMotionX - touchSlop
                        lastMotionY = y
                    }
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                // Only a locked gesture is reset, so a gesture that never chose an axis keeps its
                // pointer id until the next down.
                if (scrollAxis != ScrollAxis.NONE) {
                    resetTouch()
                }
            }
            MotionEvent.ACTION_UP -> {
                if (scrollAxis != ScrollAxis.NONE) {
                    resetTouch()
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // After a possible handover, the position is re-read for whichever pointer is now
                // active, so later moves are measured from it.
                onSecondaryPointerUp(ev)
                val actionIndex = ev.findPointerIndex(activePointerId)
                lastMotionX = ev.getX(actionIndex)
                lastMotionY = ev.getY(actionIndex)
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // The newest finger takes over as the active pointer.
                val actionIndex = ev.actionIndex
                lastMotionX = ev.getX(actionIndex)
                lastMotionY = ev.getY(actionIndex)
                activePointerId = ev.getPointerId(actionIndex)
            }
        }
    }

    /**
     * It reports NONE even when no axis had been chosen.
     */
    fun resetTouch() {
        activePointerId = MotionEvent.INVALID_POINTER_ID
        endDrag()
    }

    private fun onSecondaryPointerUp(ev: MotionEvent) {
        val pointerIndex = ev.actionIndex
        val pointerId = ev.getPointerId(pointerIndex)
        if (pointerId == activePointerId) {
            // When the active pointer lifts, the pointer at index 0, or at index 1 if index 0
            // lifted, takes over.
            val newPointerIndex = if (pointerIndex == 0) 1 else 0
            lastMotionX = ev.getX(newPointerIndex)
            activePointerId = ev.getPointerId(newPointerIndex)
        }
    }

    private fun endDrag() {
        scrollAxis = ScrollAxis.NONE
        callback?.onScrollAxisChanged(scrollAxis)
    }
}
