/*
 * Empty OnTapGestureListener, so an implementer overrides only the tap callback it needs.
 */
package mobi.cylerix.photoplace.tools.snapseed;

import android.view.MotionEvent;

public class OnTapGestureListenerAdapter implements OnTapGestureListener {

	@Override
	public void onDoubleTap(MotionEvent motionEvent) {
	}

	@Override
	public void onSingleTapConfirmed(MotionEvent motionEvent) {
	}

}
