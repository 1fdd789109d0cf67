/*
 * Touch handler whose mode decides what the untyped target is and how it reacts: forwarding to a
 * gesture detector, timing taps, dragging a bitmap inside its view, or opening an autocomplete
 * dropdown on a focused field. Modes that only observe return false so the view still handles the
 * event, while the drag mode returns true to consume the whole gesture.
 */
package app.map;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import app.gesture.TapTracker;
import app.runnable.PostRunnable;
import mobi.cylerix.photoweather.presentation.ui.customviews.advanced.DraggableBitmapView;

public final class TouchListener implements View.OnTouchListener {

    public final int mode;
    public final Object target;

    public TouchListener(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        Object obj = this.target;
        switch (this.mode) {
            case 0:
                // Returns the detector's result, so the event is consumed only when the detector
                // handled it.
                return ((GestureDetector) obj).onTouchEvent(motionEvent);
            case 1:
                TapTracker tapTracker = (TapTracker) obj;
                // Action 1 is ACTION_UP, so only finger lifts count as taps.
                if (motionEvent.getAction() == 1) {
                    long currentTimeMillis = System.currentTimeMillis() - tapTracker.lastTapTime;
                    // A lift more than 300 ms after the last recorded tap, or with a negative gap,
                    // clears armed before onTap runs; e.g. lifts 200 ms apart leave it true, 400
                    // ms apart clear it.
                    if (!(0 <= currentTimeMillis && currentTimeMillis <= 300)) {
                        tapTracker.armed = false;
                    }
                    tapTracker.onTap();
                    tapTracker.armed = true;
                    tapTracker.lastTapTime = System.currentTimeMillis();
                }
                return false;
            case 2: {
                // Masking with 0xff drops the pointer-index bits, so 0 is down, 1 up and 2 move
                // for the first pointer.
                int action = motionEvent.getAction() & 0xff;
                DraggableBitmapView draggableView = (DraggableBitmapView) obj;
                // Down records the start point and tracks the first pointer's id; up resets the id
                // to -1 and the point to zero.
                if (action == 0) {
                    draggableView.lastTouchX = motionEvent.getX();
                    draggableView.lastTouchY = motionEvent.getY();
                    draggableView.activePointerId = motionEvent.getPointerId(0);
                } else if (action == 1) {
                    draggableView.activePointerId = -1;
                    draggableView.lastTouchX = 0.0F;
                    draggableView.lastTouchY = 0.0F;
                } else if (action == 2) {
                    int pointerIndex = motionEvent.findPointerIndex(draggableView.activePointerId);
                    // A negative index means the tracked pointer is not in this event, e.g. after
                    // up set the id to -1, so the move is ignored.
                    if (pointerIndex >= 0) {
                        float x = motionEvent.getX(pointerIndex);
                        float y = motionEvent.getY(pointerIndex);
                        // Deltas are taken from the last processed point, which is updated even
                        // when the offset is zero, so a blocked axis does not build up a jump
                        // later.
                        float dx = x - draggableView.lastTouchX;
                        float dy = y - draggableView.lastTouchY;
                        RectF rect = draggableView.bitmapRect;
                        // Move along an axis only while the bitmap still overhangs the view on both sides
                        rect.offset(rect.left + dx < 0.0F && rect.right + dx > draggableView.getMeasuredWidth() ? dx : 0.0F,
                                rect.top + dy < 0.0F && rect.bottom + dy > draggableView.getMeasuredHeight() ? dy : 0.0F);
                        draggableView.moved = true;
                        draggableView.lastTouchX = x;
                        draggableView.lastTouchY = y;
                        draggableView.invalidate();
                    }
                }
                // Every event, whatever its action, also reaches the view's own gesture detector.
                draggableView.gestureDetector.onTouchEvent(motionEvent);
                return true;
            }
            case 3:
                if (view.isFocused()) {
                    AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) obj;
                    // Showing the dropdown needs an attached window, so without a window token the
                    // call is skipped.
                    if (autoCompleteTextView.getWindowToken() != null) {
                        autoCompleteTextView.showDropDown();
                    }
                }
                return false;
            default:
                // In the default mode the touched view itself is the text field, and the work is
                // posted to run after the current touch dispatch.
                if (view.isFocused()) {
                    AutoCompleteTextView autoCompleteTextView2 =
                            (AutoCompleteTextView) view;

                    autoCompleteTextView2.post(new PostRunnable(
                            autoCompleteTextView2, 8));
                }
                return false;
        }
    }
}
