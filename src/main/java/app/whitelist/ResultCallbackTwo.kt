/*
 * Suspend function that, on invocation, reads counter.a and hands it to callback unless callback
 * is null.
 */
package app.whitelist

import kotlin.jvm.internal.C_2
import kotlinx.coroutines.CoroutineScope
import app.map.PostEditLambda

class ResultCallbackTwo(
    val callback: PostEditLambda?,
    val counter: C_2,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        callback?.invoke(counter.a)
    }
}
