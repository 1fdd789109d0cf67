package app.coroutine2

import app.continuation.Continuation2
import app.continuation.impl.ContextContinuation
import app.continuation.impl.CreatableFunction
import kotlin.coroutines.EmptyCoroutineContext

fun createCoroutineUnintercepted(
    receiver: Continuation2<Any?>,
    completion: Continuation2<Any?>,
    block: Function2<Any?, Continuation2<Any?>, Any?>,
): Continuation2<Any?> {
    (block as? CreatableFunction)?.let {
        return it.create(receiver, completion)
    }
    val context = completion.context
    // An empty context needs no interception, so the lighter wrapper is used.
    return if (context === EmptyCoroutineContext) {
        DirectCoroutine(completion, receiver, block)
    } else {
        ContextCoroutine(completion, context, block, receiver)
    }
}

fun Continuation2<Any?>.intercepted(): Continuation2<Any?> =
    (this as? ContextContinuation)?.intercepted() ?: this
