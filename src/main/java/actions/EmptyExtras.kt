/*
 * Provides an extras object whose lookup returns null for every key.
 */
package actions

import actions.b
import actions.c_2

public object EmptyExtras : c_2() {

    override fun <T> a(key: b<T>): T? {
        return null
    }
}
