/*
 * Loads pages of social feed items by timestamp and decides, per load, whether the read may come
 * from cache, using the last query and last cached times stored in SharedPreferences. The fields
 * read those times and the cache limit once, when the source is built. load then builds a query
 * bounded by the timestamp fields and picks a source. It waits for the task through
 * TaskCompleteListener kind 0, filters the documents and returns a page with its keys. invalidate
 * sets the flag on the shared invalidation tracker once and runs the callbacks that were waiting
 * on it.
 */
package app.social.feed

import G6.p_2
import Na.c_2
import analytics.SocialAnalyticsEvent
import android.content.Context
import android.os.Build
import android.util.Log
import ba.C_2
import ba.G_2
import ba.l_2
import ba.r_2
import ba.z_2
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import da.h_2
import java.util.concurrent.locks.ReentrantLock
import k9.i_2
import kotlin.concurrent.withLock
import kotlin.coroutines.suspendCoroutine
import mobi.cylerix.photoweather.features.social.model.SocialUser
import q4.R0_2
import q4.S0_2
import q4.T0_2
import q4.U0_2
import q4.V0_2
import q4.W0_2
import users.UserDataSource
import x9.f_2
import app.wrapper.d_2

/**
 * Paging source for the social feed.
 *
 * • Refresh and prepend loads may read from the cache while the last server query is younger than [cacheTimeLimit].
 * • [beforeTimestamp] and [afterTimestamp] bound the loaded timestamp range.
 */
class SocialPostsPagingSource(
    val query: z_2?,
    val queryIdKey: String,
    val userSource: UserDataSource?,
) {

    var beforeTimestamp: Long? = null
    var afterTimestamp: Long? = null
    var sourceApp: String? = null

    /**
     * Tracker shared with invalidate, which uses its b_3 flag, its c lock and its d list of
     * pending callbacks.
     */
    val invalidation = p_2(10)

    /**
     * Fixed when the source is built, so every load measures cache age from this same instant, not
     * from the current time.
     */
    val startTime = System.currentTimeMillis()
    val prefs = query?.b_3?.g?.let { app ->
        app.a()
        app.a?.getSharedPreferences("q_call_time", Context.MODE_PRIVATE)
    }
    /**
     * Zero when there are no prefs or no entry, so the first load counts as older than any
     * realistic limit.
     */
    val lastQueryTime = prefs?.getLong(queryIdKey, 0L) ?: 0L
    /**
     * Defaults to Long.MAX_VALUE, so the first key below it seen inside the window is stored as
     * the lowest cached key.
     */
    var lastCachedTime = prefs?.getLong(queryIdKey + "_last_cached", Long.MAX_VALUE) ?: Long.MAX_VALUE
    /**
     * The cache_time_limit value is multiplied by 60000, so 5 becomes 300000 ms.
     */
    val cacheTimeLimit = c_2.c(i_2.e("social"))
        .d("cache_time_limit") * 60_000L

    val userId: String? = FirebaseAuth.getInstance(i_2.e("social")).f?.let { (it as f_2).b.a }
    /**
     * Both activity keys share one event name, and any unlisted key gives null, which skips the
     * analytics event in load.
     */
    val analyticsEventName = when {
        queryIdKey == "posts_feed" -> "social_db_read_following_post_list_load"
        queryIdKey == "activity" -> "social_db_read_activity_list_load"
        queryIdKey == "activity_admin" -> "social_db_read_activity_list_load"
        queryIdKey.startsWith("posts_user") -> "social_db_read_profile_post_list_load"
        queryIdKey.startsWith("explore_category") -> "social_db_read_category_post_list_load"
        else -> null
    }

    // Marks this source invalid once and runs the callbacks registered until then.
    fun invalidate() {
        val tracker = invalidation
        var invalidated = false
        // The flag is checked before the lock and again inside it, so only one caller takes the
        // callbacks, and they run after the lock is released.
        if (!tracker.b_3) {
            val lock = tracker.c as ReentrantLock
            val callbacks = lock.withLock {
                if (tracker.b_3) {
                    null
                } else {
                    tracker.b_3 = true
                    val pending = tracker.d as ArrayList<Function0<*>>
                    // Copies the list, then clears it, so a later invalidate finds nothing left to
                    // run.
                    pending.toList().also { pending.clear() }
                }
            }
            if (callbacks != null) {
                callbacks.forEach { it.invoke() }
                invalidated = true
            }
        }
        // Logs only when this call did the invalidating and debug logging is enabled for the
        // Paging tag.
        if (invalidated && Build.ID != null && Log.isLoggable("Paging", Log.DEBUG)) {
            Log.d("Paging", "Invalidated PagingSource $this", null)
        }
    }

    suspend fun load(params: U0_2<Long>): Any {
        // With no query, the error is returned wrapped in V0_2, not thrown.
        val baseQuery = query ?: return V0_2<Long, SocialFeedItem>(IllegalArgumentException("No query to perform"))

        val isAppend = params is S0_2
        val hasBeforeTimestamp = beforeTimestamp != null
        var firestoreQuery = if (hasBeforeTimestamp) {
            // The key falls back to beforeTimestamp, then to now; for example, a first non-append
            // load with beforeTimestamp 1000 and afterTimestamp 5000 reads timestamps above 1000
            // and at most 5000.
            val offset = params.a() ?: beforeTimestamp ?: System.currentTimeMillis()
            var q: z_2
            if (isAppend) {
                q = baseQuery.i(r_2(l_2.a("timestamp"), h_2.LESS_THAN_OR_EQUAL, offset))
                afterTimestamp?.let { q = q.i(r_2(l_2.a("timestamp"), h_2.GREATER_THAN, it)) }
            } else {
                q = baseQuery.i(r_2(l_2.a("timestamp"), h_2.GREATER_THAN, offset))
                afterTimestamp?.let { q = q.i(r_2(l_2.a("timestamp"), h_2.LESS_THAN_OR_EQUAL, it)) }
            }
            q.e(1)
        } else {
            // Without beforeTimestamp the comparisons flip: a non-append load reads at or below
            // the key (afterTimestamp or now), and an append reads above it.
            val offset = params.a() ?: afterTimestamp ?: System.currentTimeMillis()
            val q = if (isAppend) {
                baseQuery.i(r_2(l_2.a("timestamp"), h_2.GREATER_THAN, offset))
            } else {
                baseQuery.i(r_2(l_2.a("timestamp"), h_2.LESS_THAN_OR_EQUAL, offset))
            }
            q.e(2)
        }

        // Uses params.a as the page size when it is positive, otherwise 10.
        firestoreQuery = firestoreQuery.d(if (params.a > 0) params.a.toLong() else 10L)

        var source = G_2.DEFAULT

        // Only T0_2 and R0_2 loads with a non-blank key can switch source; every other load reads
        // with G_2.DEFAULT.
        if (queryIdKey.isNotBlank() && (params is T0_2 || params is R0_2)) {
            val currentCacheTime = params.a()

            val currentTime = startTime
            val timeSinceLastQuery = currentTime - lastQueryTime
            // Example: with a 300000 ms limit and a last query 400000 ms before startTime, the
            // window has expired and the source stays DEFAULT.
            val isLongQuery = timeSinceLastQuery > cacheTimeLimit

            if (isLongQuery) {

                // Only a load without a key restarts the window by storing startTime; a load with
                // a key reads DEFAULT without touching prefs.
                if (currentCacheTime == null) {
                    prefs?.edit()?.putLong(queryIdKey, currentTime)?.apply()
                }
            } else {

                // Inside the window, a key older than every key seen before reads from DEFAULT and
                // becomes the new lowest; all other loads, keyless ones included, read from
                // G_2.CACHE.
                if (currentCacheTime != null && currentCacheTime < lastCachedTime) {
                    prefs?.edit()?.putLong(queryIdKey + "_last_cached", currentCacheTime)?.apply()
                    lastCachedTime = currentCacheTime
                } else {
                    source = G_2.CACHE
                }
            }
        }
        try {
            // Suspends until the task finishes; a failed task resumes with its exception, which
            // the catch below returns as V0_2.
            val task = firestoreQuery.c(source) as Task<Object>
            val snapshot = suspendCoroutine<Any?> { cont ->
                task.addOnCompleteListener(TaskCompleteListener(cont, 0))
            } as C_2

            val list = mutableListOf<SocialFeedItem>()
            // A T0_2 load with no userId puts an empty SocialFeedItem ahead of the documents.
            if (params is T0_2 && userId == null) {
                list.add(SocialFeedItem())
            }

            var NEXT_KEY: Long? = null
            var PREV_KEY: Long? = null

            val boundTimestamp = if (hasBeforeTimestamp) beforeTimestamp else afterTimestamp
            val upperTimestamp = afterTimestamp
            val currentUserData = userSource?.userState?.value as SocialUser?

            for (x in snapshot.a()) {
                val timestamp = x.d("timestamp")

                // NEXT_KEY takes the first non-null timestamp, and only when userId is set and
                // neither beforeTimestamp nor afterTimestamp is set.
                if (NEXT_KEY == null && userId != null && boundTimestamp == null) {
                    NEXT_KEY = timestamp
                }

                val postOwnerId = x.e("userId")
                val isExplicitlyPrivate = x.f(Boolean::class.javaObjectType, "private") as Boolean? ?: false

                val targetSourceApp = sourceApp != null && x.e("sourceApp") != sourceApp

                val shadowUntil = x.d("shadowUntil") ?: -1L

                // Another user's post is dropped when shadowUntil is 0 or in the future, when
                // private is true, or when sourceApp is set and differs; a missing shadowUntil
                // becomes -1, which hides nothing.
                val shouldBeFiltered = postOwnerId != userId && (shadowUntil == 0L || shadowUntil > System.currentTimeMillis() || isExplicitlyPrivate || targetSourceApp)

                // Posts from hidden users are dropped even when they are the viewer's own, and
                // filtered documents still move both keys.
                if (currentUserData?.hiddenUsersIds?.contains(postOwnerId) == true || shouldBeFiltered) {

                } else {
                    list.add(SocialFeedItem(x))
                }

                if (userId == null) continue
                // PREV_KEY ends as the last document's timestamp; it is null when beforeTimestamp
                // is set and that timestamp is past afterTimestamp, and it stays null when there
                // is no userId.
                PREV_KEY = if (hasBeforeTimestamp && timestamp != null && upperTimestamp != null && timestamp > upperTimestamp) {
                    null
                } else {
                    timestamp
                }
            }

            // Analytics: report the read with its source and document count
            val eventName = analyticsEventName
            if (eventName != null) {
                // Sent with the chosen source, so cache reads are reported apart from default
                // reads.
                d_2.b().e(SocialAnalyticsEvent(eventName, source, snapshot.b.b.a.size))
            }

            // The next key steps just past the last loaded timestamp
            val nextOffset = if (hasBeforeTimestamp) {
                // Example: a last timestamp of 5000 gives 5001 when beforeTimestamp is set,
                // otherwise 4999.
                PREV_KEY?.plus(1L)
            } else {
                PREV_KEY?.minus(1L)
            }

            return W0_2(list, NEXT_KEY, nextOffset, Int.MIN_VALUE, Int.MIN_VALUE)
        } catch (e: Exception) {
            // Every exception, including a failed task, is printed and returned inside V0_2, not
            // rethrown.
            e.printStackTrace()
            return V0_2<Long, SocialFeedItem>(e)
        }
    }
}
