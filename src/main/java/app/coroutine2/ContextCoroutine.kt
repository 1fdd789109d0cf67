package app.coroutine2

import app.continuation.Continuation2
import app.continuation.impl.ContextContinuation
import app.util.throwOnFailure
import kotlin.coroutines.CoroutineContext

class ContextCoroutine(
    completion: Continuation2<Any?>,
    context: CoroutineContext,
    val block: Function2<Any?, Continuation2<Any?>, Any?>,
    val receiver: Continuation2<Any?>,
) : ContextContinuation(completion, context) {
    var label = 0

    override fun invokeSuspend(result: Any?): Any? {
        // Same states as DirectCoroutine; this variant keeps the completion's context instead of
        // assuming it is empty.
        when (label) {
            0 -> {
                label = 1
                result.throwOnFailure()
                // The block may return a suspension marker instead of a value.
                return block.invoke(receiver, this)
            }

            1 -> {
                label = 2
                result.throwOnFailure()
                return result
            }
        }
        // Reached only when resumed after label has been set to 2.
        error("This coroutine had already completed")
    }
}
