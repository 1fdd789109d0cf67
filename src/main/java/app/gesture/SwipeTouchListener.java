/*
 * Moves, rotates and scales a target view inside a container and keeps extra views in step with
 * it. Each onTouch adds the event to a velocity tracker. On down, up, cancel and a further pointer
 * going down, it snapshots the target's transform or toggles overlay animations and touch
 * interception on each SwipeItem. It then passes the event to the swipe, fling and pinch
 * detectors, whose listeners are given this instance. Next it writes the stored position, rotation
 * and scale back to the target within bounds set by the container and margin, and finally mirrors
 * the target onto viewsToMove.
 */
package app.gesture;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import app.units.FloatPoint;
import app.units.FloatVector3;
import app.weather.ui.OverlayState;

import java.util.ArrayList;
import java.util.Iterator;

import detectors.FlingDetector;
import detectors.SwipeDetector;

import mobi.cylerix.commonandroid.widget.InterceptTouchEventFrameLayout;

import ui.overlays.skins.SkinPagerController;
import ui.overlays.skins.SwipeItem;

public final class SwipeTouchListener implements View.OnTouchListener {

    /**
     * Velocity of the last pointer read in onTouch, in pixels per second.
     */
    public final FloatPoint velocity;
    /**
     * For each axis, the signed velocity with the largest magnitude among all pointers of the
     * current event.
     */
    public final FloatPoint maxVelocity;
    /**
     * Transform state read from the target on down and on a further pointer down, and written back
     * to the target after the detectors run.
     */
    public FloatPoint position;
    public FloatVector3 rotation;
    public FloatPoint scale;
    public final Activity activity;
    /**
     * SwipeItem entries whose animators and overlay layout are toggled on down, up and cancel.
     */
    public final ArrayList items;
    /**
     * Views that receive a copy of the target's transform after every touch event.
     */
    public final ArrayList viewsToMove;
    public final ScaleGestureDetector scaleDetector;
    public final SwipeDetector swipeDetector;
    public final FlingDetector flingDetector;
    public final Rect hitRect;
    public final ArrayList xConstraints;
    public final ArrayList yConstraints;
    /**
     * Obtained lazily on the first touch and reused for later events.
     */
    public VelocityTracker velocityTracker;
    public boolean useSwipeDetector;
    public boolean useFlingDetector;
    public boolean usePinchDetector;
    public boolean useLayerType;
    public boolean constrainX;
    public boolean constrainY;
    /**
     * Fractions of the hit rect's width and height that narrow the allowed range at each end; both
     * are 0.5 by default.
     */
    public FloatPoint margin;
    public boolean clampX;
    public boolean clampY;
    public boolean lockRotation;
    public boolean lockScale;
    public boolean snapRotation;
    public boolean moveX;
    public boolean moveY;
    /**
     * Whenever target is set, container must be set too, because the bounds computed in onTouch
     * read it without a null check.
     */
    public View target;
    public ViewGroup container;

    public SwipeTouchListener(Activity activity) {
        this.activity = activity;
        this.items = new ArrayList();
        this.swipeDetector = new SwipeDetector(activity, new TransformListener(this, 0));
        this.flingDetector = new FlingDetector(activity, new ScrollListener(this, 0));
        this.scaleDetector = new ScaleGestureDetector(activity, new ScaleListener(this, 0));
        this.useSwipeDetector = true;
        this.useFlingDetector = true;
        this.usePinchDetector = true;
        this.viewsToMove = new ArrayList();
        this.useLayerType = true;
        this.position = new FloatPoint();
        this.rotation = new FloatVector3();
        this.scale = new FloatPoint(1.0f, 1.0f);
        this.hitRect = new Rect();
        this.margin = new FloatPoint(0.5f, 0.5f);
        this.clampX = true;
        this.clampY = true;
        this.lockRotation = false;
        this.lockScale = false;
        this.snapRotation = true;
        this.moveX = true;
        this.moveY = true;
        this.xConstraints = new ArrayList();
        this.yConstraints = new ArrayList();
        new ArrayList();
        this.velocity = new FloatPoint();
        this.maxVelocity = new FloatPoint();

        // Screen diagonal in inches; the result is not kept.
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        double widthInches = (double) widthPixels / displayMetrics.xdpi;
        double heightInches = (double) heightPixels / displayMetrics.ydpi;
        double pow = Math.pow(widthInches, 2.0) + Math.pow(heightInches, 2.0);
        Math.sqrt(pow);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(event);
        // Masking with 255 keeps the action code and drops the pointer index: 0 is down, 1 up, 2
        // move, 3 cancel and 5 a further pointer going down.
        int action = event.getAction() & 255;
        if (action != 0) {
            if (action != 1) {
                if (action != 2) {
                    if (action != 3) {
                        // A further pointer going down re-reads the target's current transform
                        // into position, rotation and scale, as on down.
                        if (action == 5 && this.target != null) {
                            this.position.x = this.target.getX();
                            this.position.y = this.target.getY();
                            this.rotation.z = this.target.getRotation();
                            this.scale.x = this.target.getScaleX();
                            this.scale.y = this.target.getScaleY();
                        }
                    } else {
                        if (this.items != null) {
                            for (Object item : items) {
                                SwipeItem swipeItem = (SwipeItem) item;
                                // On cancel both animators are played, with the same true argument
                                // that up uses.
                                SwipeItem.playAnimators(swipeItem.createAnimator(2131363256, true), swipeItem.createAnimator(2131362094, true));
                            }
                        }
                    }
                } else {
                    this.velocityTracker.addMovement(event);
                }
            } else {
                if (this.items != null) {
                    for (Object item : items) {
                        SwipeItem swipeItem = (SwipeItem) item;
                        // On up the animator is played with true, and the overlay layout stops
                        // intercepting touches, reversing what down set.
                        SwipeItem.playAnimators(swipeItem.createAnimator(2131363256, true));
                        SkinPagerController controller = swipeItem.controller;
                        InterceptTouchEventFrameLayout layout = (InterceptTouchEventFrameLayout) controller.rootView.findViewById(2131362094);
                        if (layout != null) {
                            layout.setInterceptTouchEvent(false);
                        }
                        // An overlay in MOVE_Y is reset to NONE; any other state is kept.
                        if (controller.overlayState == OverlayState.MOVE_Y) {
                            controller.setOverlayState(OverlayState.NONE);
                        }
                    }
                }
                // Layer type 0 is none; the call is made only when a different type is present.
                if (this.target != null && this.useLayerType) {
                    if (this.target.getLayerType() != 0) {
                        this.target.setLayerType(0, null);
                    }
                }
            }
        } else {
            if (this.items != null) {
                for (Object item : items) {
                    SwipeItem swipeItem = (SwipeItem) item;
                    // On down the animator is played with false, and the overlay layout intercepts
                    // touches until up.
                    SwipeItem.playAnimators(swipeItem.createAnimator(2131363256, false));
                    InterceptTouchEventFrameLayout layout = (InterceptTouchEventFrameLayout) swipeItem.controller.rootView.findViewById(2131362094);
                    if (layout != null) {
                        layout.setInterceptTouchEvent(true);
                    }
                }
            }
            if (this.target != null && this.useLayerType) {
                // Layer type 2 is hardware; it is set on down and cleared again on up.
                if (this.target.getLayerType() != 2) {
                    this.target.setLayerType(2, null);
                }
            }
            // The snapshot is taken before the detectors receive this same down event.
            if (this.target != null) {
                this.position.x = this.target.getX();
                this.position.y = this.target.getY();
                this.rotation.z = this.target.getRotation();
                this.scale.x = this.target.getScaleX();
                this.scale.y = this.target.getScaleY();
            }
        }
        // Each detector gets the event only when its flag is on; all three flags are on by
        // default.
        if (this.useSwipeDetector) {
            this.swipeDetector.handleTouch(event);
        }
        if (this.useFlingDetector) {
            this.flingDetector.handleTouch(event);
        }
        if (this.usePinchDetector) {
            this.scaleDetector.onTouchEvent(event);
        }
        // The transform code below is skipped without a target, but updateViews is still called.
        if (this.target != null) {
            this.target.getHitRect(this.hitRect);
            FloatPoint maxVelocity = this.maxVelocity;
            int pointerId = event.getPointerId(0);
            FloatPoint velocity = this.velocity;
            // A unit of 1000 gives velocities in pixels per second.
            this.velocityTracker.computeCurrentVelocity(1000);
            float xVelocity = this.velocityTracker.getXVelocity(pointerId);
            float yVelocity = this.velocityTracker.getYVelocity(pointerId);
            velocity.x = xVelocity;
            velocity.y = yVelocity;
            maxVelocity.getClass();
            // Pointer 0's velocity seeds the maximum. The loop then keeps, per axis, whichever
            // pointer has the larger absolute value, sign included; with x velocities of 300 and
            // -500, maxVelocity.x ends at -500.
            maxVelocity.x = velocity.x;
            maxVelocity.y = velocity.y;
            int pointerCount = event.getPointerCount();
            for (int i = 0; i < pointerCount; i++) {
                int currentPointerId = event.getPointerId(i);
                this.velocityTracker.computeCurrentVelocity(1000);
                float pointerXVelocity = this.velocityTracker.getXVelocity(currentPointerId);
                float pointerYVelocity = this.velocityTracker.getYVelocity(currentPointerId);
                velocity.x = pointerXVelocity;
                velocity.y = pointerYVelocity;
                if (Math.abs(pointerXVelocity) > Math.abs(maxVelocity.x)) {
                    maxVelocity.x = velocity.x;
                }
                if (Math.abs(velocity.y) > Math.abs(maxVelocity.y)) {
                    maxVelocity.y = velocity.y;
                }
            }
            float verticalMargin = 0.0f;
            if (this.target != null) {
                Math.abs(maxVelocity.x);
                // Half the target's width is subtracted from both ends of the container's x range.
                float width = this.target.getWidth() * 0.5f;
                if (this.constrainX) {
                    // Constraint entries cannot be applied; any entry fails.
                    Iterator iterator = xConstraints.iterator();
                    if (iterator.hasNext()) {
                        if (iterator.next() == null) {
                            throw new UnsupportedOperationException();
                        }
                        throw new ClassCastException();
                    }
                }
                // Example: with the container at x 0 and 1000 wide, target and hit rect 200 wide,
                // and margin 0.5, width is 100 and horizontalMargin is 100, so minX is 0 and maxX
                // is 800.
                float horizontalMargin = margin != null ? hitRect.width() * margin.x : 0.0f;
                float minX = (this.container.getX() - width) + horizontalMargin;
                float maxX = ((this.container.getX() + this.container.getWidth()) - width) - horizontalMargin;
                // position.x is passed to d along with minX and maxX, and the result becomes the
                // target's x on every event, moves included.
                this.target.setX(com.facebook.applinks.b.d(position.x, minX, maxX));
            }
            if (this.target != null) {
                Math.abs(maxVelocity.y);
                float height = this.target.getHeight() * 0.5f;
                if (this.constrainY) {
                    // Constraint entries cannot be applied; any entry fails.
                    Iterator iterator = yConstraints.iterator();
                    if (iterator.hasNext()) {
                        if (iterator.next() == null) {
                            throw new UnsupportedOperationException();
                        }
                        throw new ClassCastException();
                    }
                }
                if (margin != null) {
                    verticalMargin = hitRect.height() * margin.y;
                }
                // The vertical range is built the same way from the container's y and height and
                // the hit rect's height.
                float minY = (this.container.getY() - height) + verticalMargin;
                float maxY = ((this.container.getY() + this.container.getHeight()) - height) - verticalMargin;
                this.target.setY(com.facebook.applinks.b.d(position.y, minY, maxY));
            }
            this.target.setRotationX(rotation.x);
            this.target.setRotationY(rotation.y);
            // Snap to the nearest multiple of 90 degrees when within 2 degrees of it.
            float rotationZ = rotation.z;
            // Example: 88.5 rounds to 90 and is within 2 of it, so 90 is used; 85 also rounds to
            // 90 but is 5 away, so it stays 85.
            float round = Math.round(rotationZ / 90.0f) * 90.0f;
            if (Math.abs(round - rotationZ) < 2.0f) {
                rotationZ = round;
            }
            this.target.setRotation(rotationZ);
            // Each scale value goes through d with Float.MIN_VALUE, the smallest positive float,
            // and Float.MAX_VALUE as the bounds.
            this.target.setScaleX(com.facebook.applinks.b.d(scale.x, Float.MIN_VALUE, Float.MAX_VALUE));
            this.target.setScaleY(com.facebook.applinks.b.d(scale.y, Float.MIN_VALUE, Float.MAX_VALUE));
        }
        updateViews();
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    /**
     * Copies position, rotation and scale from the target to each view in viewsToMove; target must
     * be non-null whenever the list is non-empty, since it is read for every view.
     */
    public final void updateViews() {
        int i = 0;
        while (true) {
            if (i >= viewsToMove.size()) {
                return;
            }
            View view = (View) viewsToMove.get(i);
            view.setX(this.target.getX());
            view.setY(this.target.getY());
            view.setRotationX(this.target.getRotationX());
            view.setRotationY(this.target.getRotationY());
            view.setRotation(this.target.getRotation());
            view.setScaleX(this.target.getScaleX());
            view.setScaleY(this.target.getScaleY());
            i++;
        }
    }
}
