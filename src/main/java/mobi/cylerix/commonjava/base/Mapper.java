/*
 * Single-method interface mapping a value of type From to To.
 */
package mobi.cylerix.commonjava.base;

public interface Mapper<From, To> {

    To map(From value);
}
