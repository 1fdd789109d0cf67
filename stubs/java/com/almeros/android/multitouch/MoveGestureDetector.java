// Stand-in for the almeros gesture detectors' MoveGestureDetector (com.almeros.android.multitouch, not served):
// follows the focus point (the mean of the pointers) of a touch from the first finger down to the last finger up.
package com.almeros.android.multitouch;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class MoveGestureDetector {
    private final OnMoveGestureListener listener;
    private final PointF focusDelta = new PointF();
    private PointF previousFocus;
    private boolean inProgress;

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        this.listener = listener;
    }

    /** How far the focus point moved since the last move that the listener took. */
    public PointF getFocusDelta() {
        return focusDelta;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                previousFocus = focus(event, -1);
                inProgress = listener.onMoveBegin(this);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                previousFocus = focus(event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The focus moves to the remaining pointers without that jump counting as a move.
                previousFocus = focus(event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && previousFocus != null) {
                    PointF focus = focus(event, -1);
                    focusDelta.set(focus.x - previousFocus.x, focus.y - previousFocus.y);
                    if (listener.onMove(this)) previousFocus = focus;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) listener.onMoveEnd(this);
                inProgress = false;
                previousFocus = null;
                break;
            default:
                break;
        }
        return true;
    }

    /** The mean of the pointers' positions, leaving out the pointer at skipIndex (-1: none). */
    private static PointF focus(MotionEvent event, int skipIndex) {
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipIndex) continue;
            x += event.getX(i);
            y += event.getY(i);
            count++;
        }
        return count == 0 ? new PointF() : new PointF(x / count, y / count);
    }

    public interface OnMoveGestureListener {
        boolean onMoveBegin(MoveGestureDetector detector);

        boolean onMove(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    /** Takes every gesture and no move: onMove returns false, so deltas add up until a subclass takes them. */
    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        @Override
        public boolean onMoveBegin(MoveGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }

        @Override
        public void onMoveEnd(MoveGestureDetector detector) {
        }
    }
}
