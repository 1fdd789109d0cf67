/*
 * Empty OnSwipeGestureListener, so an implementer overrides only the swipe directions it handles.
 */
package mobi.cylerix.photoplace.tools.snapseed;

public class OnSwipeGestureListenerAdapter implements OnSwipeGestureListener {

	@Override
	public void onSwipeLeft() {
	}

	@Override
	public void onSwipeRight() {
	}

	@Override
	public void onSwipeTop() {
	}

	@Override
	public void onSwipeBottom() {
	}

}
