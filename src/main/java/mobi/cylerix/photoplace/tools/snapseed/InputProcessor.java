/*
 * Routes each touch event from a view through a fixed sequence: a pre hook, a per-action hook
 * chosen by the masked action code, whichever of the move, rotate and scale detectors are switched
 * on, an inner hook, then a post hook. Subclasses supply the three detector listeners and override
 * the empty hooks, and registered OnActionListeners hear down, up and cancel. One VelocityTracker
 * is started on each down and fed on each move, so velocity can be read only after a first down.
 */
package mobi.cylerix.photoplace.tools.snapseed;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;

import com.almeros.android.multitouch.MoveGestureDetector;
import com.almeros.android.multitouch.RotateGestureDetector;

import java.util.ArrayList;
import java.util.List;

import mobi.cylerix.commonjava.math.Vector2;

public abstract class InputProcessor
		implements View.OnTouchListener {

	/**
	 * Bundle keys read by loadArguments; each one switches its matching detector on or off.
	 */
	public static final String KEY_MOVE_GESTURE_DETECTOR_ENABLED = "move_gesture_detector_enabled";
	public static final String KEY_ROTATE_GESTURE_DETECTOR_ENABLED = "rotate_gesture_detector_enabled";
	public static final String KEY_SCALE_GESTURE_DETECTOR_ENABLED = "scale_gesture_detector_enabled";

	private final Context context;
	private final MoveGestureDetector moveGestureDetector;
	private final RotateGestureDetector rotateGestureDetector;
	private final ScaleGestureDetector scaleGestureDetector;
	/**
	 * Created on the first ACTION_DOWN and reused after that; it is null until then, so
	 * onActionMove and getLastVelocity need a down to arrive first.
	 */
	private VelocityTracker velocityTracker;
	/**
	 * Listeners are called in the order they were added, and adding the same one twice makes it
	 * run twice per event.
	 */
	private List<OnActionListener> actionDownUpListenerList = new ArrayList<>();

	/**
	 * Checked on every onTouch call, so a subclass or loadArguments can switch a detector on or
	 * off between events.
	 */
	protected boolean moveGestureDetectorEnabled;
	protected boolean rotateGestureDetectorEnabled;
	protected boolean scaleGestureDetectorEnabled;

	/**
	 * The three abstract listener getters are called here, inside the superclass constructor, so a
	 * subclass's own field initializers have not run yet when they execute.
	 */
	public InputProcessor(Context context) {
		this.context = context;
		this.moveGestureDetector = new MoveGestureDetector(context,
				getOnMoveGestureListener());
		this.rotateGestureDetector = new RotateGestureDetector(context,
				getOnRotateGestureListener());
		this.scaleGestureDetector = new ScaleGestureDetector(context,
				getOnScaleGestureListener());
		this.moveGestureDetectorEnabled = true;
		this.rotateGestureDetectorEnabled = true;
		this.scaleGestureDetectorEnabled = true;
	}

	/**
	 * Empty hook that onTouch runs first, before any action handling or detector.
	 */
	protected void onPreTouch() {
	}

	/**
	 * Empty hook that onTouch runs last, after innerTouch.
	 */
	protected void onPostTouch() {
	}

	/**
	 * Listeners are told before the tracker is reset; clearing drops the previous gesture's
	 * samples so velocity reflects only this one, and the down event becomes its first sample.
	 */
	protected void onActionDown(MotionEvent motionEvent) {
		if (actionDownUpListenerList != null) {
			for (OnActionListener onActionListener : actionDownUpListenerList) {
				onActionListener.onActionDown(motionEvent);
			}
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		} else {
			velocityTracker.clear();
		}
		velocityTracker.addMovement(motionEvent);
	}

	/**
	 * Empty hook for a finger lifting while others stay down; the detectors still receive the
	 * event in onTouch.
	 */
	protected void onActionPointerUp(MotionEvent motionEvent) {
	}

	/**
	 * Empty hook for an extra finger landing while another is already down.
	 */
	protected void onActionPointerDown(MotionEvent motionEvent) {
	}

	/**
	 * Only notifies listeners; the up event is not added to the tracker, so a later velocity read
	 * uses samples up to the last move.
	 */
	protected void onActionUp(MotionEvent motionEvent) {
		if (actionDownUpListenerList != null) {
			for (OnActionListener onActionListener : actionDownUpListenerList) {
				onActionListener.onActionUp(motionEvent);
			}
		}
	}

	/**
	 * An override that skips this call stops the tracker from receiving move samples.
	 */
	protected void onActionMove(MotionEvent motionEvent) {
		velocityTracker.addMovement(motionEvent);
	}

	/**
	 * Notifies listeners, then drops the tracker's samples; a Throwable from clearing is printed
	 * and swallowed so it does not propagate out of cancel handling.
	 */
	protected void onActionCancel(MotionEvent motionEvent) {
		if (actionDownUpListenerList != null) {
			for (OnActionListener onActionListener : actionDownUpListenerList) {
				onActionListener.onActionCancel(motionEvent);
			}
		}
		try {
			if (velocityTracker != null) {
				velocityTracker.clear();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	protected Context getContext() {
		return context;
	}

	/**
	 * Units are pixels per second because computeCurrentVelocity is given 1000 milliseconds, e.g.
	 * a 50-pixel move over 100 ms gives 500; the result is written into dstVelocity.
	 */
	public Vector2 getLastVelocity(Vector2 dstVelocity) {
		velocityTracker.computeCurrentVelocity(1000);
		return dstVelocity.set(velocityTracker.getXVelocity(), velocityTracker
				.getYVelocity());
	}

	/**
	 * Same as the overload above but for one pointer; pointerId is a MotionEvent pointer id, not a
	 * pointer index.
	 */
	public Vector2 getLastVelocity(int pointerId, Vector2 dstVelocity) {
		velocityTracker.computeCurrentVelocity(1000);
		return dstVelocity.set(velocityTracker.getXVelocity(pointerId),
				velocityTracker.getYVelocity(pointerId));

	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		System.out.println("hello: " + motionEvent);
		onPreTouch();
		// ACTION_MASK strips the pointer index bits: a second finger landing reports 0x0105, which
		// masks to 0x05, ACTION_POINTER_DOWN, so it reaches its case; other action codes match no
		// case and skip straight to the detectors.
		int motionAction = motionEvent.getAction()
				& MotionEvent.ACTION_MASK;
		switch (motionAction) {
		case MotionEvent.ACTION_DOWN:
			onActionDown(motionEvent);
			break;
		case MotionEvent.ACTION_UP:
			onActionUp(motionEvent);
			break;
		case MotionEvent.ACTION_MOVE:
			onActionMove(motionEvent);
			break;
		case MotionEvent.ACTION_CANCEL:
			onActionCancel(motionEvent);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			onActionPointerDown(motionEvent);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			onActionPointerUp(motionEvent);
			break;
		}
		if (motionEvent != null) {
			// The action hook has already run, so any detector listener callbacks for this event
			// come after it.
			if (moveGestureDetectorEnabled) {
				moveGestureDetector.onTouchEvent(motionEvent);
			}
			if (rotateGestureDetectorEnabled) {
				rotateGestureDetector.onTouchEvent(motionEvent);
			}
			if (scaleGestureDetectorEnabled) {
				scaleGestureDetector.onTouchEvent(motionEvent);
			}
		}
		// Subclass hook that sees every event after all enabled detectors have processed it.
		innerTouch(motionEvent);
		onPostTouch();
		// False leaves the event unconsumed, so the view's own touch handling still runs.
		return false;
	}

	protected void innerTouch(MotionEvent motionEvent) {
	}

	/**
	 * Each getter is called once, from the constructor; the detectors are final, so the returned
	 * listeners stay fixed for the object's life.
	 */
	protected abstract MoveGestureDetector.OnMoveGestureListener getOnMoveGestureListener();

	protected abstract RotateGestureDetector.OnRotateGestureListener getOnRotateGestureListener();

	protected abstract ScaleGestureDetector.OnScaleGestureListener getOnScaleGestureListener();

	public void addOnActionDownUpListener(OnActionListener onActionListener) {
		actionDownUpListenerList.add(onActionListener);
	}

	/**
	 * A null Bundle keeps the current flags; a non-null Bundle sets all three, and a missing key
	 * turns that detector off, whereas the constructor starts all three on.
	 */
	public void loadArguments(Bundle args) {
		if (args != null) {
			moveGestureDetectorEnabled = args.getBoolean(
					KEY_MOVE_GESTURE_DETECTOR_ENABLED, false);
			rotateGestureDetectorEnabled = args.getBoolean(
					KEY_ROTATE_GESTURE_DETECTOR_ENABLED, false);
			scaleGestureDetectorEnabled = args.getBoolean(
					KEY_SCALE_GESTURE_DETECTOR_ENABLED, false);
		}
	}

}
