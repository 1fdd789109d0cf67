/*
 * Callbacks for swipes in four directions; none of them carry event data.
 */
package mobi.cylerix.photoplace.tools.snapseed;

public interface OnSwipeGestureListener {

	void onSwipeLeft();

	void onSwipeRight();

	void onSwipeTop();

	void onSwipeBottom();

}
