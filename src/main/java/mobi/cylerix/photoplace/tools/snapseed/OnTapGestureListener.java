/*
 * Callbacks for double taps and confirmed single taps, each receiving a MotionEvent.
 */
package mobi.cylerix.photoplace.tools.snapseed;

import android.view.MotionEvent;

public interface OnTapGestureListener {

	void onDoubleTap(MotionEvent motionEvent);

	void onSingleTapConfirmed(MotionEvent motionEvent);

}
