/*
 * Routes a finished task to one of several waiters, chosen by the kind given at construction. Kind
 * 0 resumes a coroutine continuation. Kind 1 logs the outcome, completes request.b and then passes
 * the request to Qb.g_2.a under a lock. Kind 2 stores the App Set ID on an a_2 and calls d(true)
 * on its d. Any other kind resumes an m_2. The target must be the type its kind casts to, or
 * onComplete throws ClassCastException.
 */
package app.social.feed

import Ac.t0_2
import B4.a_2
import android.util.Log
import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import nd.m_2

class TaskCompleteListener(
    val target: Any,
    val kind: Int,
) : OnCompleteListener<Object> {

    override fun onComplete(task: Task<Object>) {
        when (kind) {
            0 -> {
                val cont = target as Continuation<Object?>
                if (task.isSuccessful) {
                    cont.resumeWith(Result.success(task.result))
                } else {
                    // A failed task with no exception still resumes the continuation, with a
                    // RuntimeException, so the caller does not stay suspended.
                    val e = task.exception ?: RuntimeException("Unknown task exception")
                    cont.resumeWith(Result.failure(e))
                }
            }

            1 -> {
                val holder = target as t0_2
                val request = holder.b_3 as Qb.b
                val exception = task.exception

                // The exception is checked before cancellation, so a task that has both is
                // reported as an error.
                when {
                    exception != null -> {
                        Qb.g_2.h.b(2, request.a.uppercase(Locale.getDefault()), "- Finished with ERROR.", exception)
                        // request.d decides whether the exception is also passed to Ib.r_2.d.
                        if (request.d) {
                            Ib.r_2.d((holder.d as Qb.g_2).a.b_3 as Ib.r_2, exception, false)
                        }
                        request.b.trySetException(exception)
                    }

                    task.isCanceled -> {
                        Qb.g_2.h.b(1, request.a.uppercase(Locale.getDefault()), "- Finished because ABORTED.")
                        request.b.trySetException(CancellationException())
                    }

                    else -> {
                        Qb.g_2.h.b(1, request.a.uppercase(Locale.getDefault()), "- Finished.")
                        request.b.trySetResult(task.result)
                    }
                }

                // Runs for every outcome, holding the monitor of holder.d's own d.
                synchronized((holder.d as Qb.g_2).d) {
                    Qb.g_2.a(holder.d as Qb.g_2, request)
                }
            }

            2 -> {
                val device = target as a_2
                if (task.isSuccessful) {
                    val informationResult = task.result as AppSetIdInfo
                    device.e = informationResult.id
                } else {
                    // A failure only logs: device.e keeps its earlier value, and d(true) still
                    // runs below.
                    val exception = task.exception ?: Throwable("Task failed with unknown exception.")

                    N.e_2.p(
                        "App Set ID is not available. Unexpected exception occurred: " + Log.getStackTraceString(exception),
                        0,
                        1,
                        true,
                    )
                }
                (device.d as D.f_2).d(true)
            }

            else -> {
                val cont = target as m_2<Object?>
                val e = task.exception
                if (e != null) {
                    cont.resumeWith(Result.failure(e))
                } else if (task.isCanceled) {
                    // A cancelled task with no exception goes to j(null) instead of resuming with
                    // a result.
                    cont.j(null)
                } else {
                    cont.resumeWith(Result.success(task.result))
                }
            }
        }
    }
}
