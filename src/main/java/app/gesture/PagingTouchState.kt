/*
 * Holds the mutable state of a paging touch: the tracked pointer id, the current mode, start
 * coordinates, the running offset and the system paging touch slop. reset clears the pointer and
 * mode and tells the listener about the change.
 */
package app.gesture

import android.app.Activity
import android.view.ViewConfiguration
import app.network.NavigationController

class PagingTouchState(context: Activity) {
    val tag = PagingTouchState::class.java.simpleName
    /**
     * -1 means that no pointer is being tracked.
     */
    var activePointer: Int = -1
    var mode: PagingMode = PagingMode.NONE
    var listener: NavigationController? = null

    fun reset() {
        this.activePointer = -1
        this.mode = PagingMode.NONE
        // The listener is notified even when the mode was already NONE.
        this.listener?.onModeChanged(this.mode)
    }
    
    var startX: Float = 0.0f
    var startY: Float = 0.0f
    var currentOffset: Float = 0.0f
    /**
     * Read once at construction and scaled for the display.
     */
    val touchSlop: Int = ViewConfiguration.get(context).scaledPagingTouchSlop
}
