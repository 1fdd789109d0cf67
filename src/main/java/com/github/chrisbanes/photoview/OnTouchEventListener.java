package com.github.chrisbanes.photoview;

import android.view.MotionEvent;

/**
 * Interface definition for a callback receiving touch events of the view.
 */
public interface OnTouchEventListener {
    /**
     * Callback when a touch event is dispatched to the view.
     * @param event the event.
     */
    void onTouchEvent(MotionEvent event);
}
