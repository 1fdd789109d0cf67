/*
 * Runs one suspend step as a hand-written state machine. invoke builds a fresh instance through
 * create, stores the incoming Holder in value and starts invokeSuspend. At label 0 the content is
 * wrapped into a new Holder, and transform is called with that Holder and this instance as its
 * continuation. If transform suspends, a later resume re-enters invokeSuspend at label 1, which
 * returns the stored Holder.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutine

import app.util.MapUtils
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.throwOnFailure

/**
 * Suspend lambda that wraps the incoming holder's content in a new holder,
 * passes that holder to [transform] and returns it.
 */
class CoroutineLambda(
    function: Function2<*, *, *>,
    parentContext: Continuation<Any?>?
) : SuspendLambda(2, parentContext), Function2<Holder, Continuation<Any?>, Any?> {
    /**
     * 0 before transform is called and 1 after it; any other value makes invokeSuspend throw.
     */
    var label = 0
    var value: Any? = null
    val transform: SuspendLambda = function as SuspendLambda

    override fun create(result: Any?, completion: Continuation<*>): Continuation<Unit> {
        val l = CoroutineLambda(transform as Function2<*, *, *>, completion as Continuation<Any?>)
        // Holds the raw Holder argument until label 0 replaces it with the wrapped one.
        l.value = result
        return l as Continuation<Unit>
    }

    override fun invoke(p1: Holder, p2: Continuation<Any?>): Any? {
        return (create(p1, p2) as CoroutineLambda).invokeSuspend(
            Result.success(Unit)
        )
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val b1: Holder
        when (label) {
            0 -> {
                result.throwOnFailure()
                val b0 = value as Holder
                b1 = Holder(MapUtils.wrap(b0.content()), false)
                value = b1
                // Set before the call so that a resume after suspension takes the second branch
                // instead of wrapping and calling transform again.
                label = 1
                if ((transform as Function2<Holder, Continuation<Any?>, Any?>).invoke(b1, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                return b1
            }
            1 -> {
                b1 = value as Holder
                // Rethrows any failure that transform resumed with before the holder is returned.
                result.throwOnFailure()
                return b1
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }
}
