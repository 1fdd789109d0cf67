/*
 * Boolean test on one value, used by Lists and Maps.
 */
package mobi.cylerix.commonjava.base;

public interface Predicate<T> {

    boolean apply(T value);
}
