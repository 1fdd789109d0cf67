package app.coroutine2

import app.continuation.Continuation2
import app.continuation.impl.BaseContinuation
import app.util.throwOnFailure

class DirectCoroutine(
    completion: Continuation2<Any?>,
    val receiver: Continuation2<Any?>,
    val block: Function2<Any?, Continuation2<Any?>, Any?>,
) : BaseContinuation(completion) {
    var label = 0

    override fun invokeSuspend(result: Any?): Any? {
        // Label 0 runs the block once; label 1 takes its resumed result; any later resume is an
        // error.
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
        // Reached only after label has been set to 2.
        error("This coroutine had already completed")
    }
}
