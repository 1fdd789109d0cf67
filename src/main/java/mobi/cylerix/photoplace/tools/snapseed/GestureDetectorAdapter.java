package mobi.cylerix.photoplace.tools.snapseed;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds touches to a GestureDetector and hands its presses and taps to the listeners added; each
 * of long press, confirmed single tap and double tap is on only when loadArguments turns it on.
 */
public class GestureDetectorAdapter extends GestureDetector.SimpleOnGestureListener {

	public static final String KEY_LONG_PRESS_ENABLED = "long_press_enabled";
	public static final String KEY_SINGLE_TAP_CONFIRMED_ENABLED = "single_tap_confirmed_enabled";
	public static final String KEY_DOUBLE_TAP_ENABLED = "double_tap_enabled";

	private final GestureDetector gestureDetector;
	private final List<OnPressGestureListener> pressGestureListenerList = new ArrayList<>();
	private final List<OnTapGestureListener> tapGestureListenerList = new ArrayList<>();

	private boolean longPressEnabled;
	private boolean singleTapConfirmedEnabled;
	private boolean doubleTapEnabled;

	public GestureDetectorAdapter(Context context) {
		// The detector calls back into this adapter, which passes each gesture on to the listener
		// lists.
		gestureDetector = new GestureDetector(context, this);
	}

	public boolean onTouchEvent(MotionEvent motionEvent) {
		return gestureDetector.onTouchEvent(motionEvent);
	}

	public void addPressGestureListener(OnPressGestureListener listener) {
		// A listener added twice is called twice for each gesture.
		pressGestureListenerList.add(listener);
	}

	public void addTapGestureListener(OnTapGestureListener listener) {
		tapGestureListenerList.add(listener);
	}

	/**
	 * Like InputProcessor.loadArguments: a present bundle turns off each gesture whose key is not
	 * true; a null bundle keeps the current flags.
	 */
	public void loadArguments(Bundle args) {
		if (args != null) {
			longPressEnabled = args.getBoolean(KEY_LONG_PRESS_ENABLED, false);
			singleTapConfirmedEnabled = args.getBoolean(KEY_SINGLE_TAP_CONFIRMED_ENABLED, false);
			doubleTapEnabled = args.getBoolean(KEY_DOUBLE_TAP_ENABLED, false);
			// With long press also off in the detector, a held finger can still turn into a scroll
			// instead of ending in a long press.
			gestureDetector.setIsLongpressEnabled(longPressEnabled);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true makes onTouchEvent claim the down event, so a view that returns that
		// result keeps getting the gesture's later events.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		// Show press always reaches the listeners; only long press depends on a flag.
		for (OnPressGestureListener listener : pressGestureListenerList) {
			listener.onShowPress(e);
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (longPressEnabled) {
			for (OnPressGestureListener listener : pressGestureListenerList) {
				listener.onLongPress(e);
			}
		}
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (singleTapConfirmedEnabled) {
			for (OnTapGestureListener listener : tapGestureListenerList) {
				listener.onSingleTapConfirmed(e);
			}
		}
		// The tap is reported as handled only when it was passed on.
		return singleTapConfirmedEnabled;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (doubleTapEnabled) {
			for (OnTapGestureListener listener : tapGestureListenerList) {
				listener.onDoubleTap(e);
			}
		}
		return doubleTapEnabled;
	}
}
