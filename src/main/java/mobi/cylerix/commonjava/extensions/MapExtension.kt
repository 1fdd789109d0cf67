/*
 * Returns the value stored for a key, or defaultValue when the map lacks that key.
 */
package mobi.cylerix.commonjava.extensions

fun <K, V> Map<K, V>.getOrDefaultKt(key: K, defaultValue: V): V =
    withDefault{defaultValue}.getValue(key)
