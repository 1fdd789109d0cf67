/*
 * Runs a RankFunction in an empty coroutine context while holding a PermitLock, and returns its
 * result cast to DecodedImage.
 */
package app.cache

import kotlin.coroutines.EmptyCoroutineContext
import lambdas.HashCodeSupplier
import locking.PermitLock
import request.Options
import job.CoroutineLaunchers
import tasks.RankFunction

class CacheLoader(
    val cache: DecodeSource,
    val source: Options,
    val lock: PermitLock
) {

    suspend fun load(): DecodedImage {
        lock.acquire()
        try {
            return CoroutineLaunchers.runWithContext(
                EmptyCoroutineContext,
                RankFunction(HashCodeSupplier(this, 16), null)
            ) as DecodedImage
        } finally {
            // Released in finally, so a failing or cancelled task does not keep the permit held.
            lock.release()
        }
    }

}
