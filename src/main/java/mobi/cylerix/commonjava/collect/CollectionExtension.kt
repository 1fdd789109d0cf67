/*
 * Negated contains check on any Collection, for readability at call sites.
 */
package mobi.cylerix.commonjava.collect

fun <T>Collection<T>.notContains(obj: T): Boolean {
    return !this.contains(obj)
}
