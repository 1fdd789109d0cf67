/*
 * Turns touch gestures into a transform of one target view: drag moves it, pinch scales it, a
 * two-finger twist turns it about Z, and drag can also tilt it about X and Y. The gesture
 * listeners only add deltas into the position, rotation and scale fields, and innerTouch then
 * pushes those sums to the view. On the way it snaps position to guidelines, keeps it inside the
 * parent, rounds the Z angle and limits scale. Each pointer-down copies the fields back from the
 * view, so a gesture continues from what is on screen. Position, rotation and scale can be saved
 * to and restored from a Bundle, with position stored as a fraction of the parent size.
 */
package mobi.cylerix.photoplace.tools.snapseed;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.almeros.android.multitouch.MoveGestureDetector;
import com.almeros.android.multitouch.RotateGestureDetector;

import java.util.ArrayList;
import java.util.List;

import mobi.cylerix.commonandroid.util.ScreenUtils;
import mobi.cylerix.commonjava.math.Math2;
import mobi.cylerix.commonjava.math.Vector2;
import mobi.cylerix.commonjava.math.Vector3;

/**
 * The gesture sums are kept in fields apart from the view because the displayed values are
 * filtered: position may be snapped or clamped, Z rotation rounded and scale limited, while the
 * fields keep the raw totals.
 */
public class SnapseedTransform extends ViewTransformBase {
    /**
     * Float.MIN_VALUE is the smallest positive float, not the most negative one, so the default
     * lower scale limit only keeps the applied scale above zero.
     */
    private static float DEFAULT_MIN_SCALE = Float.MIN_VALUE;
    private static float DEFAULT_MAX_SCALE = Float.MAX_VALUE;
    
    public static final String KEY_MOVE_X_ENABLED = "move_x_enabled";
    public static final String KEY_MOVE_Y_ENABLED = "move_y_enabled";
    public static final String KEY_ROTATE_X_ENABLED = "rotate_x_enabled";
    public static final String KEY_ROTATE_Y_ENABLED = "rotate_y_enabled";
    public static final String KEY_ROTATE_Z_ENABLED = "rotate_z_enabled";
    public static final String KEY_SCALE_X_ENABLED = "scale_x_enabled";
    /**
     * This key has a capital Y, unlike the other keys, so lookups must use this constant.
     */
    public static final String KEY_SCALE_Y_ENABLED = "scale_Y_enabled";

    public static final String KEY_VERTICAL_SNAP_ENABLED = "vertical_snap_enabled";
    /**
     * The key string ends with a space, so it matches only through this constant or an identical
     * literal.
     */
    public static final String KEY_HORIZONTAL_SNAP_ENABLED = "horizontal_snap_enabled ";

    /**
     * Read as a Vector2 whose x and y are fractions of the target's hit-rect width and height; the
     * result is added to the lower position bound and subtracted from the upper one.
     */
    public static final String KEY_INSET_FACTOR = "inner_factor";
    
    private Vector2 position = new Vector2();
    private Vector3 rotation = new Vector3();
    private Vector2 scale = new Vector2( 1.0f, 1.0f );
    private Rect hitRect = new Rect();

    /**
     * With 0.5 on each axis the inset is half the hit rect, which keeps an untransformed target
     * wholly inside the parent; a null value means no inset.
     */
    private Vector2 insetFactor = new Vector2(0.5f, 0.5f);

    private boolean moveXEnabled = true;
    private boolean moveYEnabled = true;
    private boolean rotateXEnabled = false;
    private boolean rotateYEnabled = false;
    private boolean rotateZEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;

    /**
     * A drag across the whole screen height or width tilts by this many degrees. On a
     * 2048-pixel-high screen, each 8 pixels of vertical drag changes rotation.x by 1.
     */
    private float rotateXYSensitive = 256.0f;

    private float minScale = DEFAULT_MIN_SCALE;
    private float maxScale = DEFAULT_MAX_SCALE;

    private List<Guideline> verticalGuidelineList = new ArrayList<>();
    private List<Guideline> horizontalGuidelineList = new ArrayList<>();

    private List<SnapListener> snapListenerList = new ArrayList<>();

    /**
     * Both snap flags are false unless loadArguments turns them on.
     */
    private boolean verticalSnapEnabled;
    private boolean horizontalSnapEnabled;

    /**
     * While lockedX is true the view's centre is pinned to lockedPositionX, a coordinate across
     * the parent's width.
     */
    private boolean lockedX;
    private float lockedPositionX;
    private float lockedPositionOffsetX;
    /**
     * Kept so that onUnlockGuideline can be given the guideline that was locked; it is cleared on
     * unlock.
     */
    private Guideline lockedVerticalGuideline;

    private boolean lockedY;
    private float lockedPositionY;
    private float lockedPositionOffsetY;
    private Guideline lockedHorizontalGuideline;

    /**
     * Scratch vectors reused on every touch event instead of allocating new ones; lastVelocity is
     * overwritten for each pointer.
     */
    private Vector2 lastVelocity = new Vector2();
    private Vector2 combinedVelocity = new Vector2();

    private int snapSensitiveX;
    private int snapSensitiveY;

    public SnapseedTransform(Context context) {
        super(context);

        // Threshold compared against the absolute velocity on each axis: below it a guideline may
        // lock, above it a lock breaks. It shrinks as the reported physical size grows; a returned
        // 6.0 gives 400 after truncation to int.
        snapSensitiveX = (int) (2400.0 / ScreenUtils.getDisplayPhysicalSize(context));
        snapSensitiveY = snapSensitiveX;
    }

    @Override
    protected MoveGestureDetector.OnMoveGestureListener getOnMoveGestureListener() {
        return new MoveGestureDetector.SimpleOnMoveGestureListener() {
            @Override
            public boolean onMove(MoveGestureDetector detector) {
                PointF d = detector.getFocusDelta();

                // A locked axis ignores the drag here.
                if(moveXEnabled && !lockedX) position.x += d.x;
                if(moveYEnabled && !lockedY) position.y += d.y;

                // Vertical drag tilts about X and horizontal drag about Y, each scaled by
                // rotateXYSensitive over the screen size in pixels; dragging down lowers
                // rotation.x.
                if(rotateXEnabled) rotation.x -= d.y / (getContext().getResources().getDisplayMetrics().heightPixels / rotateXYSensitive);
                if(rotateYEnabled) rotation.y += d.x / (getContext().getResources().getDisplayMetrics().widthPixels / rotateXYSensitive);

                // While locked, the drag is collected as an offset rather than lost, so the view
                // jumps to where the finger is when the lock breaks. Position itself is not
                // moved while locked.
                if(lockedX && moveXEnabled) lockedPositionOffsetX += d.x;
                if(lockedY && moveYEnabled) lockedPositionOffsetY += d.y;

                return true;
            }
        };
    }

    @Override
    protected RotateGestureDetector.OnRotateGestureListener getOnRotateGestureListener() {
        return new RotateGestureDetector.SimpleOnRotateGestureListener() {
            @Override
            public boolean onRotate(RotateGestureDetector detector) {
                // rotation.z keeps the unrounded sum; rounding is applied only when innerTouch
                // sets the view.
                if(rotateZEnabled) rotation.z -= detector.getRotationDegreesDelta();
                return true;
            }
        };
    }

    @Override
    protected ScaleGestureDetector.OnScaleGestureListener getOnScaleGestureListener() {
        return new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector reports a ratio per event, so scale multiplies: factors of 1.1 then
                // 1.1 give 1.21 times the starting scale.
                float scaleFactor = detector.getScaleFactor();

                if(scaleXEnabled) scale.x *= scaleFactor;
                if(scaleYEnabled) scale.y *= scaleFactor;
                return true;
            }
        };
    }

    @Override
    protected void innerTouch(MotionEvent motionEvent) {
        super.innerTouch(motionEvent);

        // Refreshes hitRect for this event; its size sets the inset in processPositionX and
        // processPositionY.
        target.getHitRect(hitRect);

        // Starts from pointer 0's velocity, then for each axis keeps the component with the
        // largest magnitude among all pointers, sign included. Pointers at (30, -200) and (-150,
        // 50) combine to (-150, -200), so a fast flick by any finger can break a snap lock.
        combinedVelocity.set(getLastVelocity(motionEvent.getPointerId(0), lastVelocity));

        for(int i = 0; i < motionEvent.getPointerCount(); i++ ) {
            getLastVelocity(motionEvent.getPointerId(i), lastVelocity);

            if(Math.abs(lastVelocity.x) > Math.abs(combinedVelocity.x)) {
                combinedVelocity.x = lastVelocity.x;
            }
            if(Math.abs(lastVelocity.y) > Math.abs(combinedVelocity.y)) {
                combinedVelocity.y = lastVelocity.y;
            }
        }

        // X and Y snap and lock independently.
        processPositionX(combinedVelocity);
        processPositionY(combinedVelocity);

        // Tilt is applied directly, with no rounding or limits.
        target.setRotationX(rotation.x);
        target.setRotationY(rotation.y);

        float rotationStep = 90.0f;
        float rotationDeviation = 2.0f;
        // Only the view gets the rounded angle; rotation.z keeps the raw sum, so continuing the
        // twist can move away from the rounded angle. The next pointer-down reads the rounded
        // value back into rotation.z.
        target.setRotation(Math2.roundToNearestMultiple(rotation.z, rotationStep, rotationDeviation));

        // Only the applied scale is limited; scale itself can go past the limits until the next
        // pointer-down copies the limited view scale back.
        target.setScaleX(Math2.clamp(scale.x, minScale, maxScale));
        target.setScaleY(Math2.clamp(scale.y, minScale, maxScale));
    }

    /**
     * Sets the view's X for this event. While unlocked, the first guideline in list order that
     * lies within 2 of the view's centre, with absolute X velocity below snapSensitiveX, becomes
     * locked and the listeners are told. While locked, a velocity above the threshold unlocks and
     * adds the drag gathered during the lock to position.x.
     */
    private void processPositionX(Vector2 velocity) {
        // SNAP
        float absoluteVelocityX = Math.abs(velocity.x);

        float position;

        // Half the view's width; position.x plus this is the view's centre X, which is what
        // guidelines are compared against.
        float currentPosition = target.getWidth() * 0.5f;

        if(verticalSnapEnabled) {
            if (!lockedX) {
                for (Guideline guideline : verticalGuidelineList) {
                    // Each guideline becomes a coordinate within the parent: Begin counts from the
                    // start, End from the far edge, and Percent is a fraction of the width. In a
                    // 1000-wide parent, End 100 gives 900 and Percent 0.25 gives 250. Any other
                    // subclass throws.
                    if (guideline instanceof BeginGuideline) {
                        position = guideline.position;
                    } else if (guideline instanceof EndGuideline) {
                        position = parent.getWidth() - guideline.position;
                    } else if (guideline instanceof PercentGuideline) {
                        position = guideline.position * parent.getWidth();
                    } else {
                        throw new UnsupportedOperationException();
                    }
                    if (Math2.isClose(this.position.x + currentPosition, position, 2.0f) && (
                            absoluteVelocityX < snapSensitiveX)) {
                        lockedPositionX = position;
                        lockedX = true;
                        lockedVerticalGuideline = guideline;

                        if (snapListenerList != null) {
                            for (SnapListener snapListener : snapListenerList) {
                                snapListener.onLockGuideline(guideline);
                            }
                        }

                        // Only one guideline locks at a time, so earlier entries in the list win.
                        break;
                    }
                }
            } else {
                // A velocity exactly equal to the threshold neither locks nor unlocks.
                if (absoluteVelocityX > snapSensitiveX) {
                    // position.x did not move while locked, so adding the offset places the view
                    // where the finger has dragged it since the lock began.
                    position = this.position.x + lockedPositionOffsetX;

                    this.position.x = position;
                    lockedPositionOffsetX = 0.0f;
                    lockedX = false;

                    if (snapListenerList != null) {
                        for (SnapListener snapListener : snapListenerList) {
                            snapListener.onUnlockGuideline(lockedVerticalGuideline);
                        }
                    }
                    lockedVerticalGuideline = null;
                }
            }
        }

        float inset = 0.0f;

        if(lockedX) {
            // Locked: the centre sits on the guideline, and the inset clamp is bypassed.
            position = lockedPositionX - currentPosition;
        } else {
            if (insetFactor != null) {
                inset = hitRect.width() * insetFactor.x;
            }
            // Keeps X between parent.getX() - half + inset and parent.getX() + width - half -
            // inset. For a parent at 0 with width 1000, a view 200 wide and an inset of 100, X
            // stays within 0..800. position.x itself is not clamped, so any overshoot must be
            // dragged back before the view moves again.
            position = Math2.clamp(this.position.x, parent.getX() - currentPosition + inset, parent.getX() + parent.getWidth() - currentPosition - inset);
        }

        target.setX(position);
    }

    /**
     * Same steps as processPositionX on the vertical axis, using heights, horizontal guidelines
     * and snapSensitiveY.
     */
    private void processPositionY(Vector2 velocity) {
        // SNAP
        float absoluteVelocityY = Math.abs(velocity.y);
        float position;

        float currentPosition = target.getHeight() * 0.5f;

        if(horizontalSnapEnabled) {
            if (!lockedY) {
                for (Guideline guideline : horizontalGuidelineList) {
                    if (guideline instanceof BeginGuideline) {
                        position = guideline.position;
                    } else if (guideline instanceof EndGuideline) {
                        position = parent.getHeight() - guideline.position;
                    } else if (guideline instanceof PercentGuideline) {
                        position = guideline.position * parent.getHeight();
                    } else {
                        throw new UnsupportedOperationException();
                    }
                    if (Math2.isClose(this.position.y + currentPosition, position, 2.0f) && (
                            absoluteVelocityY < snapSensitiveY)) {
                        lockedPositionY = position;
                        lockedY = true;
                        lockedHorizontalGuideline = guideline;

                        if (snapListenerList != null) {
                            for (SnapListener snapListener : snapListenerList) {
                                snapListener.onLockGuideline(lockedHorizontalGuideline);
                            }
                        }

                        break;
                    }
                }
            } else {
                if (absoluteVelocityY > snapSensitiveY) {
                    position = this.position.y + lockedPositionOffsetY;

                    this.position.y = position;
                    lockedPositionOffsetY = 0.0f;
                    lockedY = false;

                    if (snapListenerList != null) {
                        for (SnapListener snapListener : snapListenerList) {
                            snapListener.onUnlockGuideline(lockedHorizontalGuideline);
                        }
                    }
                    lockedHorizontalGuideline = null;
                }
            }
        }

        float inset = 0.0f;

        if(lockedY) {
            position = lockedPositionY - currentPosition;
        } else {
            if (insetFactor != null) {
                inset = hitRect.height() * insetFactor.y;
            }
            // Vertical counterpart of the X clamp; position.y itself stays unclamped.
            position = Math2.clamp(this.position.y, parent.getY() - currentPosition + inset, parent.getY() + parent.getHeight() - currentPosition - inset);
        }

        target.setY(position);
    }

    @Override
    protected void onActionDown(MotionEvent motionEvent) {
        super.onActionDown(motionEvent);

        // Reads the sums back from what the view shows, so snapped, clamped, rounded or limited
        // values become the new starting point and any overshoot is dropped.
        position.x = target.getX();
        position.y = target.getY();
        rotation.z = target.getRotation();
        scale.x = target.getScaleX();
        scale.y = target.getScaleY();

        lockedPositionOffsetX = 0.0f;
        lockedPositionOffsetY = 0.0f;

        lockedPositionX = 0.0f;
        lockedPositionY = 0.0f;

        // Every gesture starts unlocked; a lock must be earned again through the snap test.
        lockedX = false;
        lockedY = false;
    }

    @Override
    protected void onActionPointerDown(MotionEvent motionEvent) {
        super.onActionPointerDown(motionEvent);

        // Adding a finger resets the same state as the first touch, so the new pointer arrangement
        // starts from the view's current transform.
        position.x = target.getX();
        position.y = target.getY();
        rotation.z = target.getRotation();
        scale.x = target.getScaleX();
        scale.y = target.getScaleY();

        lockedPositionOffsetX = 0.0f;
        lockedPositionOffsetY = 0.0f;

        lockedPositionX = 0.0f;
        lockedPositionY = 0.0f;

        lockedX = false;
        lockedY = false;
    }

    /**
     * Guidelines are tested in the order they were added, which sets their snapping priority.
     */
    public void addVerticalGuideline(Guideline guideline) {
        verticalGuidelineList.add(guideline);
    }

    public void addHorizontalGuideline(Guideline guideline) {
        horizontalGuidelineList.add(guideline);
    }

    /**
     * Places the view so that the pivot point, given as fractions of its hit rect, lands on
     * position. A hit rect 200 wide with pivot x 0.5 and position.x 500 gives setX(400). This
     * overwrites the shared hitRect field.
     */
    public void setPosition(View view, Vector2 position, Vector2 pivot) {
        view.getHitRect(hitRect);
        view.setX(position.x - hitRect.width() * pivot.x);
        view.setY(position.y - hitRect.height() * pivot.y);
    }

    /**
     * Inverse of setPosition, reading the current hit rect; pivot (0.5, 0.5) gives the centre in
     * parent coordinates.
     */
    public Vector2 getPosition(View view, Vector2 pivot) {
        view.getHitRect(hitRect);
        return new Vector2(hitRect.left + hitRect.width() * pivot.x, hitRect.top + hitRect.height() * pivot.y);
    }

    /**
     * Reuses an existing "bundle" extra so its other entries are kept, then writes it back.
     */
    public void saveInstanceState(Intent intent) {
        Bundle bundle = intent.getBundleExtra("bundle");
        if(bundle == null) {
            bundle = new Bundle();
        }
        saveInstanceState(bundle);
        intent.putExtra("bundle", bundle);
    }

    public void restoreInstanceState(Intent intent) {
        Bundle bundle = intent.getBundleExtra("bundle");
        if(bundle != null) {
            restoreInstanceState(bundle);
        }
    }

    public void saveInstanceState(Bundle bundle) {
        // The state goes in a nested bundle, reused if present, so other keys in the caller's
        // bundle are untouched.
        Bundle bundleElements = bundle.getBundle("transform_instance_state");

        if(bundleElements == null) {
            bundleElements = new Bundle();
        }

        Vector2 currentPosition = getPosition(target, new Vector2(0.5f, 0.5f));
        // The centre is divided by the parent size: centre (500, 300) in a 1000 by 600 parent
        // saves (0.5, 0.5), so restore can place it in a parent of another size.
        Vector2 factorPosition = new Vector2(currentPosition.x / parent.getWidth(), currentPosition.y / parent.getHeight());

        bundleElements.putSerializable("factorPosition", factorPosition);
        // The raw gesture sums are saved, not the rounded or limited values shown on the view.
        bundleElements.putSerializable("rotation", rotation);
        bundleElements.putSerializable("scale", scale);

        bundle.putBundle("transform_instance_state", bundleElements);
    }

    /**
     * Needs target and parent set first, since it reads the parent size and writes the target; the
     * restored vectors replace the field objects.
     */
    public void restoreInstanceState(Bundle bundle) {
        Bundle bundleElements = bundle.getBundle("transform_instance_state");

        if(bundleElements != null) {
            Vector2 factorPosition = (Vector2)bundleElements.getSerializable("factorPosition");

            // Multiplies back: (0.5, 0.5) in an 800 by 400 parent gives the centre (400, 200).
            Vector2 currentPosition = new Vector2(factorPosition.x * parent.getWidth(), factorPosition.y * parent.getHeight());

            applyPositionToTarget(currentPosition);

            Vector3 rotation = (Vector3)bundleElements.getSerializable("rotation");

            applyRotationToTarget(rotation);

            Vector2 scale = (Vector2)bundleElements.getSerializable("scale");

            applyScaleToTarget(scale);

            // Copies the restored transform to the follower views.
            onPostTouch();
        }
    }

    private void applyPositionToTarget(Vector2 position) {
        // Stores the centre point; onActionDown later replaces it with the view's X and Y.
        this.position = position;
        setPosition(target, position, new Vector2(0.5f, 0.5f));
    }

    private void applyRotationToTarget(Vector3 rotation) {
        this.rotation = rotation;
        target.setRotationX(rotation.x);
        target.setRotationY(rotation.y);
        // Applied without rounding, unlike innerTouch.
        target.setRotation(rotation.z);
    }

    private void applyScaleToTarget(Vector2 scale) {
        this.scale = scale;
        target.setScaleX(scale.x);
        // Applied without the min and max limits used in innerTouch.
        target.setScaleY(scale.y);
    }

    public void addSnapListener(SnapListener snapListener) {
        snapListenerList.add(snapListener);
    }

    @Override
    public void loadArguments(Bundle arguments) {
        super.loadArguments(arguments);
        if (arguments != null) {
            // Any key missing from a non-null bundle turns that feature off, overriding the field
            // defaults; a null bundle keeps them.
            moveXEnabled = arguments.getBoolean(KEY_MOVE_X_ENABLED, false);
            moveYEnabled = arguments.getBoolean(KEY_MOVE_Y_ENABLED, false);
            rotateXEnabled = arguments.getBoolean(KEY_ROTATE_X_ENABLED, false);
            rotateYEnabled = arguments.getBoolean(KEY_ROTATE_Y_ENABLED, false);
            rotateZEnabled = arguments.getBoolean(KEY_ROTATE_Z_ENABLED, false);
            scaleXEnabled = arguments.getBoolean(KEY_SCALE_X_ENABLED, false);
            scaleYEnabled = arguments.getBoolean(KEY_SCALE_Y_ENABLED, false);

            // Null when the key is absent, which disables the inset in the clamp.
            insetFactor = (Vector2)arguments.getSerializable(KEY_INSET_FACTOR);

            horizontalSnapEnabled = arguments.getBoolean(KEY_HORIZONTAL_SNAP_ENABLED, false);
            verticalSnapEnabled = arguments.getBoolean(KEY_VERTICAL_SNAP_ENABLED, false);

            // The target may not be set yet; setTarget reads the same fields later.
            if(target != null) {
                position.x = target.getX();
                position.y = target.getY();
                rotation.z = target.getRotation();
                scale.x = target.getScaleX();
                scale.y = target.getScaleY();
            }

            lockedPositionOffsetX = 0.0f;
            lockedPositionOffsetY = 0.0f;
        }
    }

    public Vector3 getRotation() {
        // Returns the live vector; changes to it reach the view only through applyRotation.
        return rotation;
    }

    /**
     * Only stores the vector; call applyRotation to show it.
     */
    public void setRotation(Vector3 rotation) {
        this.rotation = rotation;
    }

    public void applyRotation() {
        target.setRotationX(rotation.x);
        target.setRotationY(rotation.y);
        target.setRotation(rotation.z);

        onPostTouch();
    }

    /**
     * Zero translation returns the view to its layout position, with rotation reset to 0 and scale
     * to 1; the followers and gesture sums are then brought in line with it.
     */
    public void resetToDefaultValues() {
        target.setTranslationX(0.0f);
        target.setTranslationY(0.0f);
        target.setRotationX(0.0f);
        target.setRotationY(0.0f);
        target.setRotation(0.0f);
        target.setScaleX(1.0f);
        target.setScaleY(1.0f);

        for(int i=0; i<viewList.size(); i++) {
            View view = viewList.get(i);
            view.setX(target.getX());
            view.setY(target.getY());
            view.setRotationX(target.getRotationX());
            view.setRotationY(target.getRotationY());
            view.setRotation(target.getRotation());
            view.setScaleX(target.getScaleX());
            view.setScaleY(target.getScaleY());
        }

        position.x = target.getX();
        position.y = target.getY();
        rotation.x = target.getRotationX();
        rotation.y = target.getRotationY();
        rotation.z = target.getRotation();
        scale.x = target.getScaleX();
        scale.y = target.getScaleY();

        lockedPositionOffsetX = 0.0f;
        lockedPositionOffsetY = 0.0f;
    }

    @Override
    public void setTarget(View target) {
        // super must run first so that target and parent are stored before the fields are read
        // from the view.
        super.setTarget(target);

        position.x = target.getX();
        position.y = target.getY();
        rotation.x = target.getRotationX();
        rotation.y = target.getRotationY();
        rotation.z = target.getRotation();
        scale.x = target.getScaleX();
        scale.y = target.getScaleY();
    }
}
