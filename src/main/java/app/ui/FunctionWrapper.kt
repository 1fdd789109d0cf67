/*
 * Wraps a Function1 as a lifecycle Observer: each changed value is forwarded to the function,
 * which is also exposed as the delegate.
 */
package app.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionWrapper(
    private val kind: Int,
    private val function: Function1<Any?, Unit>
) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    // Two wrappers are equal when they delegate to the same function
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                function == other.getFunctionDelegate()
    }

    /**
     * Hashing the delegate keeps hashCode consistent with equals, so a fresh wrapper around the
     * same function matches one already stored.
     */
    override fun hashCode(): Int = function.hashCode()
}
