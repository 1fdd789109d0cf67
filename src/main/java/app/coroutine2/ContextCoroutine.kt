/*
 * Runs a block as a two-state continuation tied to a given coroutine context: the first resume
 * calls the block with the receiver and this object, the next passes its result on, and any later
 * resume throws.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.throwOnFailure
import kotlin.coroutines.CoroutineContext

internal class ContextCoroutine(
    completion: Continuation<Any?>,
    context: CoroutineContext,
    val block: Function2<Any?, Continuation<Any?>, Any?>,
    val receiver: Continuation<Any?>,
) : ContinuationImpl(completion, context) {
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                label = 1
                // A failed start result is rethrown before the block runs.
                result.throwOnFailure()
                return block.invoke(receiver, this)
            }

            1 -> {
                label = 2
                result.throwOnFailure()
                return result.getOrNull()
            }
        }
        error("This coroutine had already completed")
    }
}
