/*
 * Holds an abstract callback contract and a companion of unrelated static helpers. Subclasses must
 * implement the view-drag callbacks, the progress hook and the byte write/decode methods, while
 * the open hooks fall back to no-ops and zero drag ranges. The companion groups helpers for
 * acquiring, rolling back and combining surfaces, and for checking code verifiers and building
 * code challenges. It also builds per-provider sign-in requests, decides between cache and server
 * reads from stored timestamps, and packs pairs of values into one Long. The helpers share no
 * state, apart from the timestamps that getFetchSource keeps in shared preferences.
 */
package com.bumptech.glide

import app.analytics.AnalyticsRegistry
import android.content.Context
import android.os.Bundle
import android.util.Base64
import android.view.View
import androidx.compose.foundation.BorderModifierNodeElement
import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException
import apps.AppFirestore
import async.FutureHandle
import com.facebook.FacebookException
import com.facebook.login.CodeChallengeMethod
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.common.util.concurrent.NamedThreadFactory
import com.google.android.gms.internal.firebase_auth_api.zzaic
import com.google.firebase.firestore.FirebaseFirestore
import concurrent.CancelSignal
import text.font.Dispatcher
import concurrent.FutureAdapter
import config.RemoteConfigRepository
import app.map.WhenAllContinuation
import auth.credentials.AuthStateListener
import auth.credentials.FacebookAuthCredential
import auth.credentials.GithubAuthCredential
import credentials.PlayGamesAuthCredential
import credentials.ProviderCredential
import auth.credentials.SignInResult
import credentials.TwitterAuthCredential
import density.Measurer
import futures.FutureUtils
import geometry.Sizes
import graphics.Brush
import graphics.EntryPointAccessor
import layout.Arrangement
import lazylist.Host
import livedata.LiveDataSource
import modifier.BadgeDetailCallback
import modifier.EngineCallback
import modifier.Shape
import pager.BuilderCompanion
import pager.PagerItems
import sizes.Size
import store.CachePolicy
import store.FirestoreWriter
import stream.StreamEntry
import app.drawing.DeferrableSurface
import surface.SurfaceReleaseException
import timeout.TimeoutFuture
import tracing.Tracer
import unit.IntSizes
import app.work.CloseableCounter
import java.security.MessageDigest
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * A subclass only has to implement the abstract members; the open hooks below default to doing
 * nothing, and both drag ranges default to 0.
 */
abstract class c_2 {

    abstract fun onStateChanged(stateCode: Int)
    abstract fun onViewPositionChanged(blockedView: View, dx: Int, dy: Int)
    abstract fun tryCaptureView(extents: Int, subjectView: View): Boolean
    abstract fun clampHorizontal(eventData: Int, builderId: View): Int
    abstract fun clampVertical(bounds: Int, guidance: View): Int
    abstract fun onViewReleased(sessionPublisher: View, markerValue: Float, setups: Float)

    abstract fun onAnimationProgress(status: Float, statusTypeKey: Any?)
    abstract fun writeToBuffer(clickTimeInMillis: String, mappingType: ByteArray, inputFlowIndex: Int, offset: Int): Int

    @Throws(InvalidProtocolBufferException::class)
    abstract fun decodeBytes(connectionId: Int, maxLength: Int, secureKey: ByteArray): String
    abstract fun measureValue(currentDuration: Any?): Float


    open fun onEdgeTouched(primaryBuilderState: Int, jobPriority: Int) {
    }

    /**
     * The default is 0 whatever view is passed, including null; a subclass must override it to
     * report a horizontal range.
     */
    open fun getHorizontalDragRange(subitems: View?): Int {
        return 0
    }

    open fun getVerticalDragRange(): Int {
        return 0
    }

    open fun onCaptured(activePointerId: Int, thisOwnerView: View?) {
    }

    open fun onReset() {
    }

    companion object {
        @JvmStatic
        fun lerp(start: Float, stop: Float, fraction: Float): Float {
            // Straight linear interpolation with no clamping: lerp(0, 8, 0.25) gives 2, fraction 0
            // gives start, 1 gives stop, and values outside 0..1 extrapolate past the ends.
            return start * (1 - fraction) + stop * fraction
        }

        @JvmStatic
        fun releaseAll(surfaces: List<DeferrableSurface>) {
            // Releases in list order, with no try/catch, so an exception from one release stops
            // the rest of the list from being released.
            surfaces.forEach { it.release() }
        }

        @JvmStatic
        @Throws(SurfaceReleaseException::class)
        fun executeOrRollback(surfaces: List<DeferrableSurface>) {
            // The do/while below reads index 0 before it checks the size, so an empty list has to
            // return here or it would fail with an index error.
            if (surfaces.isEmpty()) {
                return
            }
            // completedIndex is the count of surfaces acquired so far; it is only incremented
            // after acquire() returns, so the failing surface is never counted.
            var completedIndex = 0
            try {
                do {
                    val surface = surfaces[completedIndex]
                    surface.acquire()
                    completedIndex++
                } while (completedIndex < surfaces.size)
            } catch (e: SurfaceReleaseException) {
                // rollback the surfaces acquired before the failure
                for (i in completedIndex - 1 downTo 0) {
                    val surface = surfaces[i]
                    surface.release()
                }
                throw e
            }
        }

        @JvmStatic
        fun combineFutures(
            surfaces: List<DeferrableSurface>,
            dispatcher: Dispatcher,
            markerValue: CancelSignal
        ): FutureHandle {
            // Each surface's getSurface() result is wrapped as a future, keeping the order of the
            // surfaces list.
            val listenableFutures =
                surfaces.map { FutureUtils.wrap(it.getSurface()) }
            val combined = FutureUtils.combine(listenableFutures)
            // The combined future is wrapped in a TimeoutFuture tied to the cancel signal. The
            // WhenAllContinuation then runs on the given dispatcher, with the same surface list.
            val futureCombined = FutureAdapter.getFuture(
                TimeoutFuture(
                    combined,
                    markerValue,
                    5000L,
                    2,
                )
            )

            return FutureAdapter.getFuture(
                WhenAllContinuation(
                    futureCombined,
                    dispatcher,
                    surfaces,
                    2,
                )
            )
        }


        @JvmStatic
        fun insetSize(content: Float, item: Long): Long =
            Sizes.pack(
                max(0f, Size.getWidth(item) - content),
                max(0f, Size.getHeight(item) - content),
            )

        @JvmStatic
        fun createCodeChallenge(codeVerifier: String): String {
            val method = CodeChallengeMethod.S256
            // The verifier is checked before any hashing, so an invalid verifier fails with
            // FacebookException("Invalid Code Verifier.") and never reaches the digest.
            if (!isValidCodeVerifier(codeVerifier)) {
                throw FacebookException("Invalid Code Verifier.")
            }
            return try {
                val bytes = codeVerifier.toByteArray(kotlin.text.b.c)
                val messageDigest = MessageDigest.getInstance("SHA-256")
                messageDigest.update(bytes, 0, bytes.size)
                val digest = messageDigest.digest()
                // Gives the SHA-256 digest as URL-safe Base64, without padding or line breaks; the
                // 32-byte digest always encodes to 43 characters.
                Base64.encodeToString(digest, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
            } catch (ex: Exception) {
                throw FacebookException(ex)
            }
        }

        @JvmStatic
        fun isValidCodeVerifier(codeVerifier: String?): Boolean {
            if (codeVerifier == null || codeVerifier.isEmpty()) {
                return false
            }
            val minLength = 43
            val maxLength = 128
            // The length bounds are inclusive: 43 and 128 characters pass, while 42 or 129 return
            // false before the pattern is tried.
            if (codeVerifier.length < minLength || codeVerifier.length > maxLength) {
                return false
            }
            // The pattern allows only ASCII letters, digits and the characters - . _ ~, anchored
            // at both ends; the result is whatever c returns for it.
            return Regex("^[-._~A-Za-z0-9]+$").c(codeVerifier)
        }

        @JvmStatic
        val postsCollection: FirestoreWriter
            get() = FirebaseFirestore.getInstance(
                AppFirestore.getInstance("social"),
            ).collection(
                "ws_posts",
            )

        @JvmStatic
        val commentsCollection: FirestoreWriter
            get() = FirebaseFirestore.getInstance(
                AppFirestore.getInstance("social"),
            ).collection(
                "ws_comments",
            )

        @JvmStatic
        val usersCollection: FirestoreWriter
            get() = FirebaseFirestore.getInstance(
                AppFirestore.getInstance("social"),
            ).collection(
                "ws_users",
            )

        @JvmStatic
        val userNamesCollection: FirestoreWriter
            get() = FirebaseFirestore.getInstance(
                AppFirestore.getInstance("social"),
            ).collection(
                "UserNames",
            )

        @JvmStatic
        fun getFetchSource(context: Context?, callId: String?): CachePolicy {
            // DEFAULT is kept when context is null, and also when the timestamp below has expired.
            // CACHE is only chosen inside an unexpired window.
            var source = CachePolicy.DEFAULT
            context?.let { ctx ->
                // Minutes that have to pass since the last server call before the server is asked again
                val limit =
                    (if (callId == "snapshot") {
                        360L
                    } else {
                        RemoteConfigRepository.forApp(AppFirestore.getInstance("social")).getLong("cache_time_limit")
                    }) * 60000L
                val sharedPreferences = ctx.getSharedPreferences("q_call_time", Context.MODE_PRIVATE)

                // A missing entry reads as 0, so the first call for an id always exceeds the limit
                // and goes to the server.
                val lastTime = sharedPreferences.getLong(callId, 0)
                val currentTime = System.currentTimeMillis()
                // Example for "snapshot": two hours after the last stored call the difference is
                // 7,200,000 ms, which is within the limit, so CACHE is returned. After more than
                // six hours, the current time is stored and DEFAULT is returned. The timestamp is
                // only refreshed on the DEFAULT path.
                if ((currentTime - lastTime) > (limit)) {
                    sharedPreferences.edit().putLong(callId, currentTime).apply()
                } else {
                    source = CachePolicy.CACHE
                }
            }

            return source
        }

        @JvmStatic
        fun logAnalyticsEvent(context: Context?, eventName: String?, source: CachePolicy?, waffles: Int) {
            // A null context stops the method before anything is logged, even though context is
            // not used in any other way below.
            if (context == null) return
            val registry: AnalyticsRegistry = FutureAdapter.analyticsCenter
            val p = registry.getProvider("firebase")

            // If no "firebase" provider is registered, nothing is logged and no error is raised.
            if (p != null) {
                p.logEvent(
                    Bundle().apply {
                        putInt("amount", waffles)
                        // With a null source, the bundle carries only "amount".
                        source?.let {
                            putString("source", it.name)
                        }
                    },
                    eventName,
                )
            }
        }

        @JvmStatic
        fun createLazyListItem(
            lazyListState: Host,
            index: Int,
            currentPage: Long,
            items: PagerItems,
            progress: Long,
            dropTarget: Arrangement,
            flags: Shape,
            dragDropListener: BadgeDetailCallback,
            gestureDetectorCompat: Measurer,
            maxY: Boolean,
            minY: Int
        ): BuilderCompanion {
            // The item and its spans are both looked up by the same index. currentPage is passed
            // only to getSpans.
            val item = items.getItem(index)
            val pinnedItems = lazyListState.getSpans(index, currentPage)
            // The order of arguments differs from the parameters: minY goes in second, after
            // index, and maxY goes in last.
            return BuilderCompanion(
                index,
                minY,
                pinnedItems,
                progress,
                item,
                dropTarget,
                flags,
                dragDropListener,
                gestureDetectorCompat,
                maxY
            )
        }

        @JvmStatic
        fun packInts(v1: Int, v2: Int): Long {
            // v1 fills the high 32 bits and v2 the low 32. Masking v2 stops a negative value from
            // sign-extending over v1: packInts(1, -1) is 0x00000001FFFFFFFF.
            return ((v1.toLong() and 0xFFFFFFFFL) shl 32) or
                (v2.toLong() and 0xFFFFFFFFL)
        }

        @JvmStatic
        fun Long.toIntSize(): Long = IntSizes.pack((this shr 32).toInt(), (this and 0xFFFFFFFF).toInt())

        @JvmStatic
        fun toAuthCredential(credential: SignInResult, rawNonce: String?): zzaic {
            // A null credential is rejected here with an exception, before any type check.
            Preconditions.checkNotNull(credential)
            return when (credential) {
                is AuthStateListener -> {
                    val idToken = credential.idToken
                    val accessToken = credential.accessToken
                    zzaic(
                        idToken,
                        accessToken,
                        "google.com",
                        null,
                        null,
                        null,
                        rawNonce,
                        null,
                        null,
                    )
                }

                is FacebookAuthCredential -> {
                    val accessToken = credential.accessToken
                    zzaic(
                        null,
                        accessToken,
                        "facebook.com",
                        null,
                        null,
                        null,
                        rawNonce,
                        null,
                        null,
                    )
                }

                is TwitterAuthCredential -> {
                    val secret = credential.secret
                    val accessToken = credential.accessToken
                    zzaic(
                        null,
                        accessToken,
                        "twitter.com",
                        null,
                        secret,
                        null,
                        rawNonce,
                        null,
                        null,
                    )
                }

                is GithubAuthCredential -> {
                    val accessToken = credential.accessToken
                    zzaic(
                        null,
                        accessToken,
                        "github.com",
                        null,
                        null,
                        null,
                        rawNonce,
                        null,
                        null,
                    )
                }

                is PlayGamesAuthCredential -> {
                    // Play Games sends its server auth code in the sixth slot, with no id or
                    // access token.
                    val serverauthcode = credential.playGamesToken
                    zzaic(
                        null,
                        null,
                        "playgames.google.com",
                        null,
                        null,
                        serverauthcode,
                        rawNonce,
                        null,
                        null,
                    )
                }

                is ProviderCredential -> {
                    // A credential that already carries a prepared request is returned as is
                    val zzaicCached = credential.cachedCredential
                    // Returning early skips building a new request, so rawNonce is not applied to
                    // the cached one.
                    if (zzaicCached != null) {
                        return zzaicCached
                    }
                    val secret = credential.secret
                    val idToken = credential.idToken
                    val accessToken = credential.accessToken
                    val signInMethod = credential.providerId
                    val pendingToken = credential.pendingToken
                    val tenantId = credential.tenantId
                    // Here the sign-in method comes from the credential's own providerId rather
                    // than a fixed string, and the pending token and tenant id are passed as well.
                    zzaic(idToken, accessToken, signInMethod, null, secret, null, rawNonce, pendingToken, tenantId)
                }

                else -> throw IllegalArgumentException("Unsupported credential type.")
            }
        }

        @JvmStatic
        fun withBorder(
            modifier: EngineCallback,
            width: Float,
            size: Long,
            brush: Brush
        ): EngineCallback = modifier.then(
            BorderModifierNodeElement(
                width,
                EntryPointAccessor(size),
                brush,
            ),
        )

        @JvmStatic
        fun runTraced(tracer: Tracer, label: String, executor: CloseableCounter, block: () -> Any?): Tracer {
            // A LiveDataSource is built from Tracer.defaultHolder and handed to the StreamEntry,
            // together with the executor, tracer, label and block.
            val getPip = LiveDataSource(Tracer.defaultHolder)
            val processedLoacIn = FutureAdapter.getFuture(
                StreamEntry(
                    executor,
                    tracer,
                    label,
                    block,
                    getPip,
                    5
                )
            )
            return Tracer()
        }

        @JvmStatic
        fun createIidExecutor(): ThreadPoolExecutor {
            // With no core threads and an unbounded queue, the pool runs at most one thread: tasks
            // run one at a time in submission order, and the idle thread ends after 30 seconds.
            return ThreadPoolExecutor(
                0,  /* corePoolSize */
                1,  /* maxPoolSize */
                30L,  /* keepAliveTime */
                TimeUnit.SECONDS,
                LinkedBlockingQueue(),
                NamedThreadFactory("firebase-iid-executor")
            )
        }

    }
}
