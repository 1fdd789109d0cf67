/*
 * Callbacks told which Guideline was locked or unlocked; implementers supply both.
 */
package mobi.cylerix.photoplace.tools.snapseed;

public interface SnapListener {

	void onLockGuideline(Guideline guideline);

	void onUnlockGuideline(Guideline guideline);
}
