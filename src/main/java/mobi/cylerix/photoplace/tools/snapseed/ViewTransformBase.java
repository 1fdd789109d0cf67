/*
 * Base for gesture transforms that holds the view being moved, its parent, and a list of views
 * that mirror it. After each touch, onPostTouch copies the target's position, rotation and scale
 * onto every follower. When the option is on, the target is switched to a hardware layer on the
 * first touch and back to no layer on release.
 */
package mobi.cylerix.photoplace.tools.snapseed;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewTransformBase extends InputProcessor {
    public static final String KEY_HARDWARE_ACCELERATION_ENABLED = "hardware_acceleration_enabled";

    protected ViewGroup parent;
    protected View target;
    /**
     * Followers receive the target's X and Y unchanged, and setX is relative to each view's own
     * parent, so followers line up when they share the target's parent.
     */
    protected List<View> viewList = new ArrayList<>();

    protected boolean hardwareAccelerationEnabled = true;

    public ViewTransformBase(Context context) {
        super(context);
    }

    @Override
    protected void onPostTouch() {
        super.onPostTouch();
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
    }

    @Override
    protected void onActionDown(MotionEvent motionEvent) {
        super.onActionDown(motionEvent);
        if(target != null && hardwareAccelerationEnabled && target.getLayerType() != View.LAYER_TYPE_HARDWARE) {
            target.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    @Override
    protected void onActionUp(MotionEvent motionEvent) {
        super.onActionUp(motionEvent);
        if(target != null && hardwareAccelerationEnabled && target.getLayerType() != View.LAYER_TYPE_NONE) {
            target.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    public View getTarget() {
        return target;
    }

    public void setTarget(View target) {
        if(target != null) {
            this.target = target;
            // The parent is read once here; the cast fails unless the target's parent is a
            // ViewGroup, and a detached target gives a null parent.
            this.parent = (ViewGroup) target.getParent();
        } else {
            this.target = null;
            this.parent = null;
        }
    }

    public void addViewToFollowTarget(View view) {
        viewList.add(view);
    }

    public void clearViewListToFollowTarget() {
        viewList.clear();
    }

    @Override
    public void loadArguments(Bundle arguments) {
        super.loadArguments(arguments);
        if (arguments != null) {
            // A non-null bundle without this key turns hardware layers off, overriding the default
            // of true.
            hardwareAccelerationEnabled = arguments.getBoolean(KEY_HARDWARE_ACCELERATION_ENABLED, false);
        }
    }
}
