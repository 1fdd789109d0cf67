/*
 * Small map helpers: a mutable map built from pairs, and a get-or-insert lookup.
 */
package mobi.cylerix.commonjava.collect

object Collections2 {
    fun <K, V> ktMutableMapOf(vararg pairs: Pair<K, V>): MutableMap<K, V> {
        return pairs.toMap(mutableMapOf())
    }

    /**
     * A key mapped to null counts as absent, so the default is computed and stored then too.
     */
    fun <K, V> ktComputeIfAbsent(map: MutableMap<K, V>, key: K, defaultValue: () -> V): V {
        val value = map[key]
        return value ?: run {
            defaultValue().also {
                map[key] = it
            }
        }!!
    }

    fun count(list: List<Any?>, predicate: () -> Boolean): Int {
        return list.size
    }
}
