/*
 * Single-method interface turning an input of type T into R.
 */
package mobi.cylerix.commonjava.base;

public interface Function<T, R> {

    R apply(T input);
}
