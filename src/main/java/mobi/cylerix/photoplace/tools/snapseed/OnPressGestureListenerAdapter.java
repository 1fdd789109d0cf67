/*
 * Empty OnPressGestureListener, so callers override just onLongPress or onShowPress and ignore the
 * other.
 */
package mobi.cylerix.photoplace.tools.snapseed;

import android.view.MotionEvent;

public class OnPressGestureListenerAdapter implements OnPressGestureListener {

	@Override
	public void onLongPress(MotionEvent motionEvent) {
	}

	@Override
	public void onShowPress(MotionEvent motionEvent) {
	}

}
