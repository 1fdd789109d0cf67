/*
 * No-op OnActionListener; extend it and override only the down, up or cancel callbacks needed.
 */
package mobi.cylerix.photoplace.tools.snapseed;

import android.view.MotionEvent;

public class OnActionListenerAdapter implements OnActionListener {

	@Override
	public void onActionDown(MotionEvent motionEvent) {
	}

	@Override
	public void onActionUp(MotionEvent motionEvent) {
	}

	@Override
	public void onActionCancel(MotionEvent motionEvent) {
	}

}
