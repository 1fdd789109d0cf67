/*
 * Builds a startable continuation for a block without attaching an interceptor. Blocks that are
 * already BaseContinuationImpl create their own, and others are wrapped in DirectCoroutine or
 * ContextCoroutine.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine2

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.EmptyCoroutineContext

fun createCoroutineUnintercepted(
    receiver: Continuation<Any?>,
    completion: Continuation<Any?>,
    block: Function2<Any?, Continuation<Any?>, Any?>,
): Continuation<Any?> {
    (block as? BaseContinuationImpl)?.let {
        @Suppress("UNCHECKED_CAST")
        return it.create(receiver, completion) as Continuation<Any?>
    }
    val context = completion.context
    // An empty context uses DirectCoroutine, which takes no context; otherwise ContextCoroutine
    // carries the completion's context.
    return if (context === EmptyCoroutineContext) {
        DirectCoroutine(completion, receiver, block)
    } else {
        ContextCoroutine(completion, context, block, receiver)
    }
}

/**
 * Continuations that are not ContinuationImpl come back unchanged.
 */
fun Continuation<Any?>.intercepted(): Continuation<Any?> =
    (this as? ContinuationImpl)?.intercepted() ?: this
