/*
 * Holds extras in the inherited map, copying every entry of another extras object at construction
 * and changing entries through set.
 */
package actions

import actions.b
import actions.c_2

public class MutableExtras(initialExtras: c_2 = EmptyExtras) : c_2() {

    init {
        this.a.putAll(initialExtras.a)
    }

    override fun <T> a(key: b<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return this.a[key] as T?
    }

    public operator fun <T> set(key: b<T>, t: T?) {
        this.a[key] = t
    }
}
