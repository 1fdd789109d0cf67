package app.tasks2

import app.counters.CounterCollector
import kotlin.jvm.internal.Ref

/**
 * Collects the owner's events, sharing three counters that start at zero with the collector.
 */
suspend fun DataOwner.loadCountersCoroutine(){
    // Each call makes new counters, so every collection starts again from zero.
    val firstCount=Ref.IntRef()
    val secondCount=Ref.IntRef()
    val thirdCount=Ref.IntRef()

    source.events.collect(CounterCollector(firstCount,secondCount,thirdCount,this,2))
}
