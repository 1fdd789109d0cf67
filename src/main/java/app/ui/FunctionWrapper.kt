package app.ui

import app.lifecycle.ValueObserver
import kotlin.jvm.internal.FunctionAdapter

class FunctionWrapper(
    private val kind: Int,
    private val function: Function1<Any?, Unit>
) : ValueObserver, FunctionAdapter {
    override val functionDelegate: Function<*>
        get() = function

    /**
     * Passes each observed value straight to the wrapped function.
     */
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    // Two wrappers are equal when they delegate to the same function
    override fun equals(other: Any?): Boolean {
        // Matches any adapter with the same delegate, which lets an observer be removed with a new
        // wrapper around the same function.
        return other is ValueObserver &&
                other is FunctionAdapter &&
                function == other.functionDelegate
    }

    /**
     * Kept consistent with equals, which compares only the function.
     */
    override fun hashCode(): Int = function.hashCode()
}
