/*
 * A single cleanup hook for objects that drop their references when done.
 */
package mobi.cylerix.instaplace.interfaces;

public interface IReleaseable {

	public void release();
}
