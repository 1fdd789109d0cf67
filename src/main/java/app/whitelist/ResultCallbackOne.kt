/*
 * Suspend function that, when run, reads counter.a at that moment and passes it to callback, doing
 * nothing if callback is null.
 */
package app.whitelist

import kotlin.jvm.internal.C_2
import kotlinx.coroutines.CoroutineScope
import app.map.PostEditLambda

class ResultCallbackOne(
    val callback: PostEditLambda?,
    val counter: C_2,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        callback?.invoke(counter.a)
    }
}
