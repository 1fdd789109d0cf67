/*
 * Counts context elements during a fold, adding one per element visited.
 */
package app.coroutines

import kotlin.coroutines.CoroutineContext

object CountAccumulator : (Int, CoroutineContext.Element) -> Int {
    override fun invoke(accumulated: Int, element: CoroutineContext.Element): Int =
        accumulated + 1
}
