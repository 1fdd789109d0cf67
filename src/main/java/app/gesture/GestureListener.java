/*
 * Abstract base with empty touch-begin and touch-end hooks, so subclasses override only the ones
 * they need.
 */
package app.gesture;

import android.view.MotionEvent;

public abstract class GestureListener {

    public void onTouchBegin(MotionEvent ev) {
    }

    public void onTouchEnd(MotionEvent ev) {
    }
}
