/*
 * A generic action that runs on demand and returns a Result.
 */
package mobi.cylerix.instaplace.interfaces;

public interface Command<Result> {
	 
    public Result execute();
}
