/*
 * Callbacks that InputProcessor fires when a touch gesture starts, ends or is cancelled.
 */
package mobi.cylerix.photoplace.tools.snapseed;

import android.view.MotionEvent;

public interface OnActionListener {

	void onActionDown(MotionEvent motionEvent);

	void onActionUp(MotionEvent motionEvent);

	void onActionCancel(MotionEvent motionEvent);
}
