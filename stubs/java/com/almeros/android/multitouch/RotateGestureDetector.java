// Stand-in for the almeros gesture detectors' RotateGestureDetector (com.almeros.android.multitouch, not served):
// follows the angle of the line through the first two pointers while at least two fingers are down.
package com.almeros.android.multitouch;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector {
    private final OnRotateGestureListener listener;
    private float rotationDegreesDelta;
    private float previousAngle;
    private boolean inProgress;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        this.listener = listener;
    }

    /**
     * How much the line turned since the last rotation that the listener took, in degrees in (-180, 180];
     * positive when it turned counterclockwise on the screen.
     */
    public float getRotationDegreesDelta() {
        return rotationDegreesDelta;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!inProgress && event.getPointerCount() >= 2) {
                    previousAngle = angle(event);
                    inProgress = listener.onRotateBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    float angle = angle(event);
                    float delta = previousAngle - angle;
                    while (delta > 180f) delta -= 360f;
                    while (delta <= -180f) delta += 360f;
                    rotationDegreesDelta = delta;
                    if (listener.onRotate(this)) previousAngle = angle;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (inProgress && event.getPointerCount() - 1 < 2) end();
                else if (inProgress && event.getActionIndex() < 2) previousAngle = angleWithout(event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) end();
                break;
            default:
                break;
        }
        return true;
    }

    private void end() {
        listener.onRotateEnd(this);
        inProgress = false;
    }

    /** The angle, in screen degrees, of the line from the first pointer to the second. */
    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    /** The angle of the line through the first two pointers that stay when the pointer at index lifts. */
    private static float angleWithout(MotionEvent event, int index) {
        int a = index == 0 ? 1 : 0;
        int b = index <= 1 ? 2 : 1;
        return (float) Math.toDegrees(Math.atan2(event.getY(b) - event.getY(a), event.getX(b) - event.getX(a)));
    }

    public interface OnRotateGestureListener {
        boolean onRotateBegin(RotateGestureDetector detector);

        boolean onRotate(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }

    /** Takes every gesture and no rotation: onRotate returns false, so deltas add up until a subclass takes them. */
    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        @Override
        public boolean onRotateBegin(RotateGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }

        @Override
        public void onRotateEnd(RotateGestureDetector detector) {
        }
    }
}
