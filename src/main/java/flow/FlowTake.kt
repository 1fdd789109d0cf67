package flow

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * Drops the first limit values and forwards the rest. With limit 2, values a, b, c reach downstream
 * only as c. The count lives in the shared counter, so it carries over between emit calls.
 */
class FlowTake<T>(
    val counter: Ref.IntRef,
    val limit: Int,
    val downstream: FlowCollector<T>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        if (counter.element < limit) {
            counter.element++ // Skip values until the limit is reached
        } else {
            downstream.emit(value) // Forward the value
        }
    }
}
