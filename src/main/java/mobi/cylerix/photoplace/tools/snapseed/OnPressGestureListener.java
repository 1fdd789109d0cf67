/*
 * Callbacks for long presses and shown presses, each receiving a MotionEvent.
 */
package mobi.cylerix.photoplace.tools.snapseed;

import android.view.MotionEvent;

public interface OnPressGestureListener {

	void onLongPress(MotionEvent motionEvent);
	
	void onShowPress(MotionEvent motionEvent); 
}
