/*
 * Single-method supplier that returns a value of type T on demand.
 */
package mobi.cylerix.commonjava.base

interface Getter<T> {
    fun get(): T
}
