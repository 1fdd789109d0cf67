@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package flow

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException

// Mode 0 forwards values while the predicate holds, mode 1 runs the action before forwarding each value.
class FilterFlow<T> private constructor(
    val mode: Int,
    val downstream: FlowCollector<T>,
    val predicate: suspend (T) -> Any?,
) :
    FlowCollector<T> {

    /**
     * Takes the predicate first and the collector second. This order selects mode 0.
     */
    constructor(
        predicate: suspend (T) -> Boolean,
        downstream: FlowCollector<T>,
    ) : this(0, downstream, predicate)

    /**
     * Takes the collector first and the action second. This order selects mode 1, in which the
     * action's result is ignored.
     */
    constructor(
        downstream: FlowCollector<T>,
        predicate: suspend (T) -> Unit,
    ) : this(1, downstream, predicate)

    override suspend fun emit(value: T) {
        when (mode) {
            0 -> {
                if (predicate(value) as Boolean) {
                    downstream.emit(value)
                } else {
                    // A false predicate ends collection at once. No later value is checked or
                    // forwarded.
                    throw AbortFlowException(this) // Abort the upstream as we've got enough
                }
            }

            else -> {
                predicate(value)
                downstream.emit(value)
            }
        }
    }
}
