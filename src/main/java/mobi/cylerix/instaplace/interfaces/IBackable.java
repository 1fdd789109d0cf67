/*
 * A single hook for a back-button press that returns a boolean outcome.
 */
package mobi.cylerix.instaplace.interfaces;

public interface IBackable {

	public boolean onBackPressed();
}
