package app.coroutines

import ads.container.AdViewContainer
import combine.CombineTransform
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import model.CombinedValue
import java.util.concurrent.atomic.AtomicInteger

/**
 * Collects every source flow in its own coroutine and passes the latest value of each
 * to the combiner whenever all of them have emitted at least once.
 */
class ParallelFetchCoroutine(
    private val sourceFlows: Array<Flow<*>>,
    private val transform: AdViewContainer,
    private val combiner: CombineTransform,
    private val collector: FlowCollector<*>,
) {
    suspend fun CoroutineScope.run() {
        val count = sourceFlows.size
        // With no source flows there is nothing to combine, so nothing is ever emitted.
        if (count == 0) return
        val uninitialized = FlowSymbols.UNINITIALIZED
        val results = arrayOfNulls<Any>(count)
        // Each slot starts as the UNINITIALIZED marker so the first value from each flow can be
        // told apart from a real null.
        results.fill(uninitialized, 0, count)
        val channel = com.facebook.appevents.n.a(count, 0, 6)
        // Counts source coroutines still running, one per flow.
        val pendingCount = AtomicInteger(count)
        for (i in 0 until count) {
            launch(block = AdImageView(sourceFlows, i, pendingCount, channel, null))
        }
        // Stamps each slot with the round it last changed in, so a second value from one flow in
        // the same round can be found.
        val collected = ByteArray(count)
        // Counts flows that have not emitted yet; combining starts only once this reaches zero.
        var emitted = count
        var epoch: Byte = 0
        while (true) {
            // Byte overflow wraps the round number, which only matters if a stale stamp matches a
            // later round.
            epoch++
            var indexed = channel.receiveCatching().getOrNull() as IndexedValue<*>? ?: return
            // Drain values already buffered in this round; a second value from the same flow ends the round
            while (true) {
                val idx = indexed.index
                val prev = results[idx]
                results[idx] = indexed.value
                // Counted once per flow, on the first value that replaces the marker.
                if (prev === uninitialized) emitted--
                if (collected[idx] == epoch) break
                collected[idx] = epoch
                indexed = channel.tryReceive().getOrNull() as IndexedValue<*>? ?: break
            }
            if (emitted == 0) {
                // The array size comes from transform.flows, not from results.
                val values = arrayOfNulls<CombinedValue>((transform.flows as Array<Flow<*>>).size)
                results.copyInto(values as Array<Any?>)
                combiner(collector, values)
            }
        }
    }
}
