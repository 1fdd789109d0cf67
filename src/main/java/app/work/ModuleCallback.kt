/*
 * Wraps a target object and an integer kind as a no-argument function, and invoke picks a single
 * action for that pair. The actions include running a Runnable or Callable, dismissing or
 * releasing UI pieces, building iterators, and creating paging sources that are stored back on
 * their view model. Other branches build a database open helper, check a work continuation for
 * cycles before enqueueing it, and clear pending jobs before scheduling again. No state is kept
 * between calls other than the two constructor values.
 */
package app.work

import places.PlacesClient
import app.map.PostDetailFragment
import app.map.SocialFeedFragment
import app.login.SearchBarFragment
import app.places.data.ApiHolder
import app.services.ServiceContainer
import app.services.ServiceContainerHolder
import app.social.feed.SocialPostsPagingSource
import app.media2.ActivityFeedViewModel
import app.media2.SocialFeedViewModel
import app.bridge.MultiAdapter
import session.SessionProvider
import session.TokenProvider
import android.app.job.JobScheduler
import android.os.Build
import java.io.File
import java.util.HashSet
import java.util.concurrent.Callable

class ModuleCallback(
    val target: Any,
    val kind: Int,
) : Function0<Any?> {
    /**
     * Each branch casts target to the type its kind expects, so a target that does not match its
     * kind fails with ClassCastException.
     */
    override fun invoke(): Any? = when (kind) {
        // run returns Unit, and the let makes that result explicit.
        0 -> (target as Runnable).run().let { Unit }
        1 -> (target as Callable<*>).call()
        2 -> (target as B7.a_2).b()
        3 -> (target as PostDetailFragment).let {
            // The dismiss code is set before dismiss, so it is already in place when dismissal
            // runs.
            it.dismissCode = 321
            it.dismiss()
        }
        4 -> (target as SocialFeedFragment).let { f ->
            f.feedAdapter?.release()
            Unit
        }
        5 -> {
            val app = target as oa.f_2
            app.a(":memory:")
        }
        // Database open-helper factory
        6 -> {
            val config = target as N4.h_2
            // Only when b is non-null and d is true is b resolved as a file under the no-backup
            // directory and passed as an absolute path; otherwise b goes through unchanged, and
            // that includes null.
            val raw = if (config.b != null && config.d) {
                N4.g_2(
                    config.a,
                    File(
                        config.a.noBackupFilesDir,
                        config.b,
                    ).absolutePath,
                    MultiAdapter(21),
                    config.c,
                    config.e,
                )
            } else {
                N4.g_2(
                    config.a,
                    config.b,
                    MultiAdapter(21),
                    config.c,
                    config.e,
                )
            }
            // Write-ahead logging is set from g on either path before the helper is returned.
            raw.setWriteAheadLoggingEnabled(config.g)
            raw
        }
        7 -> (target as Array<*>).iterator()
        8 -> (target as List<*>).iterator()
        9 -> {
            val fragment = target as ActivityFeedViewModel
            val query = fragment.activityQuery
            val feedType = fragment.feedType
            val repo = fragment.userManagerRepository
            val pager = SocialPostsPagingSource(query, feedType, repo)
            // The new source is stored on the view model and also returned, so the caller and the
            // model hold the same instance.
            fragment.pager = pager
            pager
        }
        10 -> {
            val vm = target as SocialFeedViewModel
            val flow = vm.postsFlow
            val feedKey = vm.feedKey
            val repo = vm.userManagerRepository
            val pager = SocialPostsPagingSource(flow, feedKey, repo)
            // Both timestamps and the cursor are copied onto the source before it is stored, so
            // the model never holds one with those fields unset.
            pager.beforeTimestamp = vm.oldestTimestamp
            pager.afterTimestamp = vm.newestTimestamp
            pager.sourceApp = vm.cursor
            vm.feedLoader = pager
            pager
        }
        // Kinds 11 to 13 each read the holder's value and pass a class token to its b method,
        // returning whatever that call yields.
        11 -> (target as ApiHolder).geokeoApi.value
            .b(PlacesClient::class.java)
        12 -> (target as ServiceContainer).lazyService.value
            .b(TokenProvider::class.java)
        13 -> (target as ServiceContainerHolder).lazyService.value
            .b(SessionProvider::class.java)
        // Enqueues the continuation unless it has cycles, scheduling it when needed
        14 -> {
            val continuation = target as k5.m_2
            val tag = t5.c_2.a

            val hashSet = HashSet<String>()
            hashSet.addAll(continuation.f)
            val prerequisites = k5.m_2.y(continuation)
            var hasCycles = false
            // If any id from the continuation's f set also appears in the prerequisites from y,
            // the continuation counts as cyclic and the branch throws before anything is enqueued.
            for (id in hashSet) {
                if (prerequisites.contains(id)) {
                    hasCycles = true
                    break
                }
            }
            if (!hasCycles) {
                hashSet.removeAll(continuation.f)
            }
            if (hasCycles) {
                throw IllegalStateException("WorkContinuation has cycles ($continuation)")
            }

            val launcher = continuation.b
            var reschedule: Boolean
            with(launcher.d) {
                // c runs before the work, w runs only if both calls in the try finish, and q runs
                // even when they throw.
                c()
                var needsScheduling = false
                try {
                    W.g_2.d(this, launcher.c, continuation)
                    needsScheduling = t5.c_2.a(continuation)
                    w()
                } finally {
                    q()
                }
                // The flag from t5.c_2.a is read after q, so scheduling happens outside that
                // bracket and only when the flag is true.
                reschedule = needsScheduling
            }
            if (reschedule) {
                k5.g_2.b(launcher.c, launcher.d, launcher.f)
            }
            Unit
        }
        // Cancels all pending jobs, runs the shared statement in a transaction, then schedules again
        15 -> {
            val workManagerImpl = target as k5.p_2
            val sdkInt = Build.VERSION.SDK_INT
            val tag = n5.c_2.f
            val context = workManagerImpl.b
            // On API 34 and above, cancelAll is called on the object from n5.a_2.b before the
            // scheduler's own pending jobs are handled.
            if (sdkInt >= 34) {
                n5.a_2.b(context).cancelAll()
            }
            val jobScheduler = context.getSystemService("jobscheduler") as JobScheduler
            val pendingJobs = n5.c_2.e(context, jobScheduler)
            // A null or empty list skips the loop, and each remaining job is passed by id to
            // n5.c_2.c.
            if (pendingJobs != null && !pendingJobs.isEmpty()) {
                val it = pendingJobs.iterator()
                while (it.hasNext()) {
                    val next = it.next()
                    n5.c_2.c(jobScheduler, next.id)
                }
            }

            val workDatabase = workManagerImpl.d
            val workSpecDao = workDatabase.D()
            val host = workSpecDao.a
            host.b()
            val statementCache = workSpecDao.m
            val acquireStatement = statementCache.a()
            try {
                host.c()
                try {
                    acquireStatement.d()
                    host.w()
                } finally {
                    host.q()
                }
            } finally {
                // The acquired statement goes back to the cache even when executing it throws.
                statementCache.g(acquireStatement)
            }

            // Scheduling runs only after the statement has run and its bracket has closed.
            k5.g_2.b(
                workManagerImpl.c,
                workDatabase,
                workManagerImpl.f,
            )
            Unit
        }
        // Kind 16 returns the target unchanged, and any kind above 16 falls to the last branch,
        // which treats the target as a SearchBarFragment.
        16 -> target
        else -> (target as SearchBarFragment).clearSearch().let { Unit }
    }
}
