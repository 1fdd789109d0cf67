/*
 * Single-method callback that receives a value of type T.
 */
package mobi.cylerix.commonjava.base

interface Callback<T> {
    fun call(t: T)
}
