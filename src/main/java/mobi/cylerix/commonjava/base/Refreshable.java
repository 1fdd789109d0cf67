/*
 * Interface for objects offering a no-argument refresh operation.
 */
package mobi.cylerix.commonjava.base;

public interface Refreshable {

    void refresh();
}
