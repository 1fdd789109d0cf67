/*
 * Runs many unrelated callbacks and helpers through one class, whose behaviour is chosen by the
 * kind tag and by two untyped slots, first and second. Each constructor fixes kind and fills the
 * slots. Every method then casts the slots to the types its constructor stored, so a method works
 * only on an instance built by the matching constructor; on any other instance a cast throws. The
 * kind-21 instance drives screen navigation: it reads its FragmentManager from a weak reference in
 * second and remote config from first, and its show methods begin fragment transactions only when
 * dfm.P() is false. onFailure, onSuccess and toString branch on kind, while the other callbacks
 * each assume a single slot layout.
 */
package app.network

import adcolony.AdColonyManager
import adcolony.InitializationListener
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.hardware.camera2.CaptureResult
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.camera.camera2.internal.compat.quirk.ExcludedSupportedSizesQuirk
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedOutputSizeQuirk
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import androidx.work.impl.WorkDatabase_Impl
import audio.AudioSource
import audio.AudioStream
import audio.AudioStreamException
import bitmaps.FileDescriptorLimitedService
import bitmaps.HardwareBitmapService
import bitmaps.HardwareBitmaps
import bitmaps.RequestUtils
import bitmaps.SystemCallbacks
import bitmaps.TransformationConfigs
import callbacks.CallbackHolder
import camera2.Camera2CaptureResult
import camerainternal.CaptureCallback
import camerainternal.CaptureConfigInfo
import camerainternal.CaptureFailureInfo
import camerainternal.CaptureResultInfo
import camerainternal.TagBundle
import capture.CaptureResultReceiver
import capture.FragmentTransactionHelper
import capturenode.CaptureNode
import cloudfunctions.CallableResult
import cloudfunctions.FunctionsClient
import cloudfunctions.FunctionsErrorCode
import cloudfunctions.FunctionsException
import collections.ArraysExt
import collections.ListsExt
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.material.button.MaterialButton
import concurrent.Completer
import concurrent.FutureHandle
import crashlytics.FileStore
import dbutil.CancelledException
import dbutil.DbUtil
import decoding.BufferedStream
import decoding.DecodeCallbacks
import devices.ExcludedSizesContainer
import devices.HardwareBitmapPolicy
import dispatch.Dimension
import dimension.TargetSize
import documents.DocumentKey
import app.ui.BaseLocalizedFragment
import app.ui.CameraFragment
import app.ui.CameraFragment2
import app.ui.CameraFragment3
import app.ui.CameraFragment4
import app.ui.ShotListFragment
import elementmodel.Element
import elements.CompoundElement
import elements.ElementFactory
import elements.TextElement
import elements.ViewElement
import encoder.BufferProvider
import encoder.Encoder
import encoder.InputBuffer
import engines.EditingEngine
import extensions.ExtensionLoader
import extractor.Extractor
import app.feed.FeedFragment
import flows.ReadonlyStateFlow
import futures.FutureCallback
import app.weather.ui.OverlayState
import imagecapture.CaptureRequest
import imageloader.ImageLoader
import immutable.ImmutableSortedSet
import insets.OnApplyWindowInsetsListener
import insets.ViewCompat
import insets.WindowInsetsCompat
import journal.JournalFragment
import lambdas.Factory
import layout.DepthComparator
import layout.LayoutNode
import layout.MapInitializer
import layout.NodeSet
import lazyinit.LazyFactory
import lazyinit.LazyMode
import lazyinit.NoBranchMatchedException
import links.LinkHandler
import logging.Logger
import maps.IndexedMap
import mobi.cylerix.photoweather.features.social.model.SocialCategory
import mobi.cylerix.photoweather.features.social.model.SocialUser
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import app.weather.effects.ParticleEffectFragment
import particles.ParticlesFragment
import particletypes.ParticleType
import app.location.PlaceEditorDialog
import pools.BitmapPool
import preconditions.Preconditions
import app.login.ProfileTab
import app.login.SocialProfileFragment
import quirks.DeviceQuirks
import recorder.Recorder
import recording.VideoEncoderSession
import references.DocumentReference
import remoteconfig.RemoteConfig
import remoteconfig.RemoteConfigImpl
import request.CachePolicy
import request.ErrorResult
import request.ImageRequest
import request.NullRequestDataException
import request.Options
import room.RoomDatabase
import room.RoomQuery
import rewarded.RewardedEventForwarder
import rewarded.RewardedRenderer
import scrolling.ScrollAxis
import sdk.AdColonyApi
import sdk.ResultCallback
import sdk.ResultPayload
import sdk.StartStopTokens
import serialization.Serializer
import ui.overlays.skins.SkinPagerController
import skins.SkinsFragment
import app.map.SocialFeedFragment
import socialfeed.SocialHostFragment
import app.map.SocialUserFragments
import solver.GoalRow
import solver.SolverVariable
import stateflow.MutableStateImpl
import stateflow.StateFlows
import app.stickers.catalog.StickerCatalogFragment
import app.overlay.StickerFragment
import app.overlay.ToolbarFragment
import streams.ExceptionCatchingStream
import strings.StringBuilders
import threads.Threads
import tokens.StartStopToken
import java.io.File
import java.io.IOException
import java.io.InterruptedIOException
import java.lang.ref.WeakReference
import java.nio.Buffer
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/**
 * A single object answers to many listener interfaces, but only the interface that matches how it
 * was built has usable slots. For example, onResponse needs a TaskCompletionSource in first, while
 * onCaptureCompleted needs a CaptureResultReceiver there.
 */
class NavigationController : DecodeCallbacks, FutureCallback<Any?>, InitializationListener, ResultCallback<Any?>,
    CaptureCallback, OnApplyWindowInsetsListener, Callback {

    /**
     * Set once by every constructor and never changed afterwards; onFailure, onSuccess and
     * toString switch on it to decide how to read the slots.
     */
    @JvmField
    val kind: Int

    /**
     * Its content depends on the constructor: an atomic, a set, a Rect, a state flow, a token
     * store, a TaskCompletionSource, a latch and so on. Methods cast it without checking.
     */
    @JvmField
    var first: Any? = null

    /**
     * The partner slot to first. Several token methods use it only as a lock object.
     * removeReferencesForId and removeNode replace or mutate what it holds.
     */
    @JvmField
    var second: Any? = null

    /**
     * Builds slot pairs that need no outside inputs. Kinds 9, 10, 20, 26 and 28 get dedicated
     * pairs. Every other kind, including 2, gets a lazily created map in first and a depth-ordered
     * NodeSet in second. That NodeSet is what addNode, removeNode and toString for kind 2 rely on.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            9 -> {
                first = AtomicReference<Any?>()
                second = IndexedMap(0)
            }
            10 -> {
                first = AtomicLong()
                second = AtomicLong()
            }
            20 -> {
                // Both sets start from the same empty list but use different orderings.
                // containsKey walks first in key order. removeReferencesForId walks second in
                // target order. Both sets must receive the same references for the two lookups to
                // agree.
                val list = Collections.EMPTY_LIST
                first = ImmutableSortedSet(list, DocumentReference.BY_KEY)
                second = ImmutableSortedSet(list, DocumentReference.BY_TARGET)
            }
            26 -> {
                first = Rect()
                second = Rect()
            }
            28 -> {
                // The counter starts at Int.MIN_VALUE. emitData adds one to it on each call, so
                // the first emitted pair carries Int.MIN_VALUE + 1. Two emits of equal data
                // therefore still give pairs that differ.
                val state = StateFlows.create(Pair(Int.MIN_VALUE, null))
                first = state
                second = ReadonlyStateFlow(state, 2)
            }
            else -> {
                first = LazyFactory.lazy(LazyMode.NONE, MapInitializer.INSTANCE)
                val comparator = DepthComparator(1)
                second = NodeSet(comparator)
            }
        }
    }

    /**
     * Stores the slots exactly as given, with no checks. The caller is responsible for choosing a
     * kind whose branches in onFailure, onSuccess or toString match the objects passed in.
     */
    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * Kind 16: used by onCaptureCompleted and onCaptureFailed. The receiver goes in first and the
     * tag bundle in second. The tag bundle is attached to every completed result.
     */
    constructor(receiver: CaptureResultReceiver, requestIndex: Int, tags: TagBundle) {
        this.kind = 16
        this.first = receiver
        this.second = tags
    }

    /**
     * Kind 5: the AtomicBoolean starts false and is set to true once createExtractor sees
     * ClassNotFoundException. From then on, extension lookups return null without trying again.
     */
    constructor(loader: ExtensionLoader) {
        this.kind = 5
        this.first = loader
        this.second = AtomicBoolean(false)
    }

    /**
     * Kind 12: chooses the service that createOptions later consults about hardware bitmaps. SDK
     * 26 or 27 with the unsafe flag clear gives FileDescriptorLimitedService. SDK 28 or later with
     * the flag clear gives HardwareBitmapPolicy(true, 8). Any SDK below 26, or the flag set, falls
     * through to HardwareBitmapPolicy(false, 8).
     */
    constructor(imageLoader: ImageLoader, systemCallbacks: SystemCallbacks) {
        this.kind = 12
        this.first = systemCallbacks
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= 26) {
            if (!HardwareBitmaps.unsafe) {
                second = if (sdkInt != 26 && sdkInt != 27) HardwareBitmapPolicy(true, 8) else FileDescriptorLimitedService()
                return
            }
        } else {
            HardwareBitmaps.unsafe
        }
        second = HardwareBitmapPolicy(false, 8)
    }

    /**
     * Kind 23: the token store goes in first, and a fresh plain object goes in second. That object
     * serves as the only lock for removeWorkSpecTokens, removeToken, tokenFor and containsToken,
     * so those four calls are serialised against each other.
     */
    constructor(delegate: StartStopTokens) {
        this.kind = 23
        this.first = delegate
        this.second = Any()
    }

    /**
     * Kind 14 fills second with six ElementFactory objects, indexed 0 to 5, each holding this
     * controller. Any other kind keeps only the context and leaves second null.
     */
    constructor(context: Context, kind: Int) {
        this.kind = kind
        when (kind) {
            14 -> {
                first = context
                second = ListsExt.listOf(
                    arrayOf<Factory>(
                        ElementFactory(this, 0), ElementFactory(this, 1), ElementFactory(this, 2), ElementFactory(this, 3),
                        ElementFactory(this, 4), ElementFactory(this, 5)
                    )
                )
            }
            else -> {
                first = context
                second = null
            }
        }
    }

    /**
     * Kind 29: the button goes in first and the container in second; the layout argument is not
     * kept.
     */
    constructor(layout: ConstraintLayout, button: MaterialButton, container: FrameLayout) {
        this.kind = 29
        this.first = button
        this.second = container
    }

    /**
     * Kind 21, the navigation controller. The FragmentManager is held only weakly. Once it has
     * been collected, getFragmentManager throws IllegalStateException, so every show method fails
     * rather than acting on a stale manager.
     */
    constructor(fragmentManager: FragmentManager, remoteConfig: RemoteConfig) {
        this.kind = 21
        this.first = remoteConfig
        this.second = WeakReference(fragmentManager)
    }

    /**
     * Kind 17: second is the pager whose children receive insets. The Rect in first is scratch
     * space that onApplyWindowInsets overwrites on every call.
     */
    constructor(pager: ViewPager) {
        this.kind = 17
        this.second = pager
        this.first = Rect()
    }

    /**
     * Kind 0: getTagsForWorkSpecId queries the database kept in first. The insert adapter goes in
     * second.
     */
    constructor(database: WorkDatabase_Impl) {
        this.kind = 0
        this.first = database
        this.second = EntityInsertAdapter(database, 6)
        SharedStatement(database, 20)
    }

    /**
     * Kind 18: first starts null until a SolverVariable is stored, and toString handles that null
     * case.
     */
    constructor(row: GoalRow) {
        this.kind = 18
        this.second = row
    }

    /**
     * Kind 22: the axis starts as NONE until setScrollAxis is called.
     */
    constructor(controller: SkinPagerController) {
        this.kind = 22
        this.second = controller
        this.first = ScrollAxis.NONE
    }

    /**
     * Arguments are swapped relative to the slots: the first parameter is stored in second and the
     * third in first. The Boolean is not stored.
     */
    constructor(secondValue: Any?, flag: Boolean, firstValue: Any?, kind: Int) {
        this.kind = kind
        this.second = secondValue
        this.first = firstValue
    }

    /**
     * Kind 4: first is null when the device has no extra-output-size quirk, and correctOutputSizes
     * then adds nothing. second carries the camera id used to pick exclusions.
     */
    constructor(cameraId: String) {
        this.kind = 4
        this.first = DeviceQuirks.quirks.get(ExtraSupportedOutputSizeQuirk::class.java) as ExtraSupportedOutputSizeQuirk?
        this.second = ExcludedSizesContainer(cameraId, 0)
    }

    /**
     * Every axis is recorded. Only VERTICAL changes the overlay, and only when the controller's
     * overlay state is still NONE, in which case it moves to MOVE_Y. Any state already set is left
     * as it is.
     */
    fun setScrollAxis(scrollAxis: ScrollAxis) {
        first = scrollAxis
        if (scrollAxis == ScrollAxis.VERTICAL) {
            val controller = second as SkinPagerController
            if (controller.overlayState == OverlayState.NONE) {
                controller.applyOverlayState(OverlayState.MOVE_Y)
            }
        }
    }

    /**
     * Falls back to ARGB_8888 in two cases. The first is when the request has transformations and
     * its config is not in VALID_CONFIGS. The second is when com.bumptech.glide.d_2.o accepts the
     * config but the request or the kind-12 service refuses hardware for this size. Otherwise the
     * requested config is kept. When offline, network caching is DISABLED. When width or height is
     * Dimension.UNDEFINED, scale is the fixed value 2 instead of request.scale. RGB565 is allowed
     * only with no transformations and a config other than ALPHA_8.
     */
    fun createOptions(request: ImageRequest, size: TargetSize): Options {
        val config = if (!request.transformations.isEmpty() && !ArraysExt.contains(TransformationConfigs.VALID_CONFIGS, request.bitmapConfig)
            || com.bumptech.glide.d_2.o(request.bitmapConfig) && (com.bumptech.glide.d_2.o(request.bitmapConfig) && !request.allowHardware || !(second as HardwareBitmapService).allowHardware(size))
        ) Bitmap.Config.ARGB_8888 else request.bitmapConfig
        val networkPolicy = if ((first as SystemCallbacks).isOnline) request.networkCachePolicy else CachePolicy.DISABLED
        val width = size.width
        val undefined = Dimension.UNDEFINED
        val scale = if (width != undefined && size.height != undefined) request.scale else 2
        val allowRgb565 = request.allowRgb565 && request.transformations.isEmpty() && config != Bitmap.Config.ALPHA_8
        return Options(
            request.context, config, size, scale, RequestUtils.allowInexactSize(request), allowRgb565, request.premultipliedAlpha,
            request.diskCacheKey, request.headers, request.parameters, request.memoryCachePolicy, request.diskCachePolicy, networkPolicy
        )
    }

    /**
     * Kind 23 only: locks on second so removal cannot interleave with the other token methods.
     */
    fun removeWorkSpecTokens(workSpecId: String): List<*> {
        return synchronized(second!!) {
            (first as StartStopTokens).removeAll(workSpecId)
        }
    }

    /**
     * Kind 23 only: the same lock as removeWorkSpecTokens. Returns whatever the store's remove
     * gives, which may be null.
     */
    fun removeToken(id: WorkGenerationalId): StartStopToken? {
        return synchronized(second!!) {
            (first as StartStopTokens).remove(id)
        }
    }

    /**
     * The node must be attached. Otherwise d0 is called with the message and a
     * NullPointerException is thrown before the set is touched.
     */
    fun removeNode(node: LayoutNode): Boolean {
        if (!node.isAttached()) {
            com.facebook.appevents.g_2.d0("DepthSortedSet.remove called on an unattached node")
            throw NullPointerException()
        }
        return (second as NodeSet).remove(node)
    }

    /**
     * Walks second, which is ordered by target, starting at the position of a reference built from
     * DocumentKey.empty() and targetId. It stops at the first reference with another target id.
     * Each match adds its key to the result and is removed from both sets. Because remove returns
     * a new immutable set that is assigned back, the loop keeps walking the set it started from.
     * An id with no references returns DocumentKey.EMPTY_SET and leaves both sets as they were.
     */
    fun removeReferencesForId(targetId: Int): ImmutableSortedSet<DocumentKey> {
        val emptyKey = DocumentKey.empty()
        val start = DocumentReference(emptyKey, targetId)
        val iterator = (second as ImmutableSortedSet<DocumentReference>).iteratorFrom(start)
        var keys: ImmutableSortedSet<DocumentKey> = DocumentKey.EMPTY_SET
        while ((iterator.delegate as Iterator<*>).hasNext()) {
            val reference = iterator.next() as DocumentReference
            if (reference.targetId != targetId) {
                break
            }
            keys = keys.insert(reference.key)
            first = (first as ImmutableSortedSet<DocumentReference>).remove(reference)
            second = (second as ImmutableSortedSet<DocumentReference>).remove(reference)
        }
        return keys
    }

    /**
     * Throws instead of returning null, so every show method stops at its first line once the
     * manager is gone.
     */
    fun getFragmentManager(): FragmentManager =
        (second as WeakReference<*>).get() as FragmentManager? ?: throw IllegalStateException("Navigation $this not attached to a FragmentManager.")

    /**
     * Kind 28 only: reads the counter from the current pair, adds one, and publishes the pair with
     * the new data. From the Int.MIN_VALUE seed, the first call gives MIN_VALUE + 1, the second
     * gives MIN_VALUE + 2, and so on.
     */
    fun emitData(data: Any) {
        val state = first as MutableStateImpl
        val pair = Pair(((state.value as Pair<*, *>).first as Number).toInt() + 1, data)
        state.updateState(null, pair)
    }

    /**
     * Does nothing when dfm.P() is true. Otherwise it opens a PlaceEditorDialog with request code
     * 1463 and the caller's bundle under "data", tagged with the dialog's class name.
     */
    fun showDialog(data: Bundle) {
        val dfm = getFragmentManager()
        if (!dfm.P()) {
            val beginTransaction = FragmentTransactionHelper.beginTransaction(dfm, "beginTransaction(...)")
            beginTransaction.setCustomAnimations(2130771983, 0, 0, 2130771982)
            val dialogFragment = PlaceEditorDialog()
            dialogFragment.arguments = Bundle().apply {
                putInt("request_code", 1463)
                putBundle("data", data)
            }
            dialogFragment.show(beginTransaction, PlaceEditorDialog::class.java.name)
        }
    }

    /**
     * Kind 23 only: looks up under the same lock, so it never sees a store that is halfway through
     * a removal.
     */
    fun tokenFor(id: WorkGenerationalId): StartStopToken? {
        return synchronized(second!!) {
            (first as StartStopTokens).tokenFor(id)
        }
    }

    /**
     * The payload is written to slot 0 of the array before the latch is counted down. A thread
     * released by await on that latch is guaranteed by CountDownLatch to see the write. Swapping
     * the two lines would let the waiter read a stale slot.
     */
    override fun onResult(result: Any?) {
        val payload = result as ResultPayload?
        (first as Array<ResultPayload?>)[0] = payload
        (second as CountDownLatch).countDown()
    }

    /**
     * Same attachment rule as removeNode: an unattached node is reported through d0 and then
     * rejected with NullPointerException.
     */
    fun addNode(node: LayoutNode) {
        if (!node.isAttached()) {
            com.facebook.appevents.g_2.d0("DepthSortedSet.add called on an unattached node")
            throw NullPointerException()
        }
        (second as NodeSet).add(node)
    }

    override fun onResponse(ignored: Call, response: Response) {
        // Maps the HTTP status to a callable error code.
        val status = response.code
        // Picks a code from the status alone. For example, 429 becomes RESOURCE_EXHAUSTED, 504
        // becomes DEADLINE_EXCEEDED, and any status not listed, such as 502, becomes UNKNOWN. Only
        // 200 gives OK.
        var errorCode = if (status != 200) {
            if (status != 409) {
                if (status != 429) {
                    if (status != 400) {
                        if (status != 401) {
                            if (status != 403) {
                                if (status != 404) {
                                    if (status != 503) {
                                        if (status != 504) {
                                            when (status) {
                                                499 -> FunctionsErrorCode.CANCELLED
                                                500 -> FunctionsErrorCode.INTERNAL
                                                501 -> FunctionsErrorCode.UNIMPLEMENTED
                                                else -> FunctionsErrorCode.UNKNOWN
                                            }
                                        } else {
                                            FunctionsErrorCode.DEADLINE_EXCEEDED
                                        }
                                    } else {
                                        FunctionsErrorCode.UNAVAILABLE
                                    }
                                } else {
                                    FunctionsErrorCode.NOT_FOUND
                                }
                            } else {
                                FunctionsErrorCode.PERMISSION_DENIED
                            }
                        } else {
                            FunctionsErrorCode.UNAUTHENTICATED
                        }
                    } else {
                        FunctionsErrorCode.INVALID_ARGUMENT
                    }
                } else {
                    FunctionsErrorCode.RESOURCE_EXHAUSTED
                }
            } else {
                FunctionsErrorCode.ABORTED
            }
        } else {
            FunctionsErrorCode.OK
        }
        // A response with no body makes the !! throw. The body text is read once and reused for
        // both the error parse and the data parse.
        val body = response.body
        val text = body!!.string()
        var message = errorCode.name
        var details: Any? = null
        try {
            details = null
            // A body of the form {"error": {...}} can override the code. A string "status"
            // replaces it through valueOf, and a non-empty string "message" replaces the text. Any
            // "details" value is decoded with Serializer. A body without an "error" object throws
            // JSONException and is handled below.
            val error = JSONObject(text).getJSONObject("error")
            if (error.opt("status") is String) {
                val statusName = error.getString("status")
                errorCode = FunctionsErrorCode.valueOf(statusName)
                message = errorCode.name
            }
            if (error.opt("message") is String) {
                val errorMessage = error.getString("message")
                if (errorMessage.length > 0) {
                    message = error.getString("message")
                }
            }
            details = error.opt("details")
            if (details != null) {
                details = Serializer.decode(details)
            }
        } catch (e: IllegalArgumentException) {
            errorCode = FunctionsErrorCode.INTERNAL
            message = "INTERNAL"
        } catch (e: JSONException) {
            // No JSON error body; the status-derived code is kept.
        }
        // The body can turn a 200 into a failure. For example, status 200 with
        // {"error":{"status":"NOT_FOUND"}} ends here as a NOT_FOUND exception. A non-OK code
        // always completes the source exceptionally and returns.
        val exception = if (errorCode == FunctionsErrorCode.OK) {
            null
        } else {
            FunctionsException(message, errorCode, details)
        }
        val source = first as TaskCompletionSource<Any?>
        if (exception != null) {
            source.setException(exception)
            return
        }
        // Reached only for an OK code. Any text that is not a JSON object, including an empty
        // body, fails as INTERNAL.
        val json: JSONObject
        try {
            json = JSONObject(text)
        } catch (e: JSONException) {
            source.setException(FunctionsException("Response is not valid JSON object.", FunctionsErrorCode.INTERNAL, e))
            return
        }
        // "data" is preferred and "result" is the fallback. A JSON null value comes back from
        // org.json as JSONObject.NULL, not as Kotlin null, so it passes this check and goes to
        // Serializer.decode. Only a missing key triggers the INTERNAL error.
        var data = json.opt("data")
        if (data == null) {
            data = json.opt("result")
        }
        if (data == null) {
            source.setException(FunctionsException("Response is missing data field.", FunctionsErrorCode.INTERNAL, null))
            return
        }
        source.setResult(CallableResult(Serializer.decode(data)))
    }

    /**
     * InterruptedIOException, which includes SocketTimeoutException as a subclass, is reported as
     * DEADLINE_EXCEEDED. Every other IOException is reported as INTERNAL, and the original
     * exception is kept as the cause.
     */
    override fun onFailure(ignored: Call, e: IOException) {
        val interrupted = e is InterruptedIOException
        val source = first as TaskCompletionSource<Any?>
        if (interrupted) {
            source.setException(FunctionsException("DEADLINE_EXCEEDED", FunctionsErrorCode.DEADLINE_EXCEEDED, e))
            return
        }
        source.setException(FunctionsException("INTERNAL", FunctionsErrorCode.INTERNAL, e))
    }

    /**
     * Copies the input into a mutable list. When the quirk in first is present, it appends
     * device-specific extra sizes. It then removes the sizes excluded for this device, camera and
     * format, and returns the result as a new array. The input array is never modified.
     */
    fun correctOutputSizes(sizes: Array<Size>, format: Int): Array<Size> {
        val list = ArrayList<Size>(Arrays.asList(*sizes))
        if ((first as ExtraSupportedOutputSizeQuirk?) != null) {
            val extraSizes: Array<Size>
            // Only one brand and model pair, asking for format 34, gets the two extra sizes
            // 1440x1080 and 960x720. Every other case appends nothing.
            if (format == 34 && "motorola".equals(Build.BRAND, ignoreCase = true) && "moto e5 play".equals(Build.MODEL, ignoreCase = true)) {
                extraSizes = arrayOf(Size(1440, 1080), Size(960, 720))
            } else {
                extraSizes = arrayOf()
            }
            if (extraSizes.size > 0) {
                list.addAll(Arrays.asList(*extraSizes))
            }
        }
        val container = second as ExcludedSizesContainer
        val excluded: List<Size>
        // Without the exclusion quirk nothing is removed. With it, one device branch below is
        // chosen by brand, device, f() or e(), in that order.
        if ((DeviceQuirks.quirks.get(ExcludedSupportedSizesQuirk::class.java) as ExcludedSupportedSizesQuirk?) == null) {
            excluded = ArrayList()
        } else {
            val cameraId = container.cameraId
            val brand = Build.BRAND
            // The first device matched here, and the one handled by the final else branch below,
            // share one rule. Camera "0" with format 256 drops 4160x3120 and 4000x3000; any other
            // camera or format drops nothing.
            if ("OnePlus".equals(brand, ignoreCase = true) && "OnePlus6".equals(Build.DEVICE, ignoreCase = true)) {
                val oneSizes = ArrayList<Size>()
                if (cameraId == "0" && format == 256) {
                    oneSizes.add(Size(4160, 3120))
                    oneSizes.add(Size(4000, 3000))
                }
                excluded = oneSizes
            } else if (!"OnePlus".equals(brand, ignoreCase = true) || !"OnePlus6T".equals(Build.DEVICE, ignoreCase = true)) {
                if ("HUAWEI".equals(brand, ignoreCase = true) && "HWANE".equals(Build.DEVICE, ignoreCase = true)) {
                    val huaweiSizes = ArrayList<Size>()
                    // Only camera "0" with format 34 or 35 loses the two square sizes 720x720 and
                    // 400x400.
                    if (cameraId == "0" && (format == 34 || format == 35)) {
                        huaweiSizes.add(Size(720, 720))
                        huaweiSizes.add(Size(400, 400))
                    }
                    excluded = huaweiSizes
                } else if (ExcludedSupportedSizesQuirk.f()) {
                    val samsungSizes = ArrayList<Size>()
                    if (cameraId == "0") {
                        if (format != 34) {
                            if (format == 35) {
                                samsungSizes.add(Size(4128, 2322))
                                samsungSizes.add(Size(3088, 3088))
                                samsungSizes.add(Size(3264, 2448))
                                samsungSizes.add(Size(3264, 1836))
                                samsungSizes.add(Size(2048, 1536))
                                samsungSizes.add(Size(2048, 1152))
                                samsungSizes.add(Size(1920, 1080))
                            }
                        } else {
                            samsungSizes.add(Size(4128, 3096))
                            samsungSizes.add(Size(4128, 2322))
                            samsungSizes.add(Size(3088, 3088))
                            samsungSizes.add(Size(3264, 2448))
                            samsungSizes.add(Size(3264, 1836))
                            samsungSizes.add(Size(2048, 1536))
                            samsungSizes.add(Size(2048, 1152))
                            samsungSizes.add(Size(1920, 1080))
                        }
                    } else if (cameraId == "1" && (format == 34 || format == 35)) {
                        samsungSizes.add(Size(3264, 2448))
                        samsungSizes.add(Size(3264, 1836))
                        samsungSizes.add(Size(2448, 2448))
                        samsungSizes.add(Size(1920, 1920))
                        samsungSizes.add(Size(2048, 1536))
                        samsungSizes.add(Size(2048, 1152))
                        samsungSizes.add(Size(1920, 1080))
                    }
                    excluded = samsungSizes
                } else if (ExcludedSupportedSizesQuirk.e()) {
                    val otherSizes = ArrayList<Size>()
                    if (cameraId == "0") {
                        if (format != 34) {
                            if (format == 35) {
                                otherSizes.add(Size(2048, 1536))
                                otherSizes.add(Size(2048, 1152))
                                otherSizes.add(Size(1920, 1080))
                            }
                        } else {
                            otherSizes.add(Size(4128, 3096))
                            otherSizes.add(Size(4128, 2322))
                            otherSizes.add(Size(3088, 3088))
                            otherSizes.add(Size(3264, 2448))
                            otherSizes.add(Size(3264, 1836))
                            otherSizes.add(Size(2048, 1536))
                            otherSizes.add(Size(2048, 1152))
                            otherSizes.add(Size(1920, 1080))
                        }
                    } else if (cameraId == "1" && (format == 34 || format == 35)) {
                        otherSizes.add(Size(2576, 1932))
                        otherSizes.add(Size(2560, 1440))
                        otherSizes.add(Size(1920, 1920))
                        otherSizes.add(Size(2048, 1536))
                        otherSizes.add(Size(2048, 1152))
                        otherSizes.add(Size(1920, 1080))
                    }
                    excluded = otherSizes
                } else if (!"REDMI".equals(brand, ignoreCase = true) || !"joyeuse".equals(Build.DEVICE, ignoreCase = true)) {
                    Logger.warn(
                        "ExcludedSupportedSizesQuirk",
                        "Cannot retrieve list of supported sizes to exclude on this device."
                    )
                    excluded = Collections.emptyList()
                } else {
                    val redmiSizes = ArrayList<Size>()
                    if (cameraId == "0" && format == 256) {
                        redmiSizes.add(Size(9280, 6944))
                    }
                    excluded = redmiSizes
                }
            } else {
                val oneSizes = ArrayList<Size>()
                if (cameraId == "0" && format == 256) {
                    oneSizes.add(Size(4160, 3120))
                    oneSizes.add(Size(4000, 3000))
                }
                excluded = oneSizes
            }
        }
        // removeAll compares sizes by width and height. For example, an input containing 4000x3000
        // loses that entry on a matching device, while 3000x4000 is kept.
        if (!excluded.isEmpty()) {
            list.removeAll(excluded)
        }
        // Only a warning is logged. The empty array is still returned, so callers must cope with
        // having no sizes.
        if (list.isEmpty()) {
            Logger.warn("OutputSizesCorrector", "Sizes array becomes empty after excluding problematic output sizes.")
        }
        return list.toTypedArray()
    }

    fun containsToken(id: WorkGenerationalId): Boolean {
        return synchronized(second!!) {
            val delegate = first as StartStopTokens
            (delegate.runs as LinkedHashMap<*, *>).containsKey(id)
        }
    }

    /**
     * When the wrapped stream recorded an exception during decoding, any decoded bitmap goes back
     * to the pool and the stored exception is rethrown. When nothing was recorded, the bitmap is
     * left untouched.
     */
    override fun onDecodeComplete(bitmap: Bitmap?, pool: BitmapPool) {
        val exception = (second as ExceptionCatchingStream).exception
        if (exception != null) {
            if (bitmap != null) {
                pool.put(bitmap)
            }
            throw exception
        }
    }

    /**
     * Once the view's own handler has consumed the insets, they are returned unchanged. Otherwise
     * every child gets the full insets, and the Rect keeps the smallest value each child leaves on
     * each side. For example, if one child consumes a top inset of 48 and returns 0 while another
     * returns 48, the pager reports a top of 0.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val applied = ViewCompat.onApplyWindowInsets(view, insets)
        if (applied.impl.isConsumed()) {
            return applied
        }
        val left = applied.getSystemWindowInsetLeft()
        val rect = first as Rect
        rect.left = left
        rect.top = applied.getSystemWindowInsetTop()
        rect.right = applied.getSystemWindowInsetRight()
        rect.bottom = applied.getSystemWindowInsetBottom()
        val pager: ViewGroup = second as ViewPager
        val childCount = pager.childCount
        for (index in 0 until childCount) {
            val childInsets = ViewCompat.dispatchApplyWindowInsets(pager.getChildAt(index), applied)
            rect.left = Math.min(childInsets.getSystemWindowInsetLeft(), rect.left)
            rect.top = Math.min(childInsets.getSystemWindowInsetTop(), rect.top)
            rect.right = Math.min(childInsets.getSystemWindowInsetRight(), rect.right)
            rect.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), rect.bottom)
        }
        return applied.replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom)
    }

    /**
     * Searches first, which is ordered by key, from the position of (key, 0). It answers true only
     * when the next reference at or after that position has the same key, so no other references
     * are scanned.
     */
    fun containsKey(key: DocumentKey): Boolean {
        val reference = DocumentReference(key, 0)
        val iterator = (first as ImmutableSortedSet<DocumentReference>).iteratorFrom(reference)
        if (!(iterator.delegate as Iterator<*>).hasNext()) {
            return false
        }
        return (iterator.next() as DocumentReference).key == key
    }

    /**
     * The error is logged and then passed to the renderer's load callback, so the ad load fails
     * instead of waiting.
     */
    override fun onInitializeFailed(error: AdError) {
        Log.w(AdColonyMediationAdapter.TAG, error.message)
        (second as RewardedRenderer).loadCallback.onFailure(error)
    }

    /**
     * Creates an empty file named after first in the store's root directory. An existing file is
     * left as it is, and an IOException is logged instead of thrown, so a missing marker never
     * stops the caller.
     */
    fun createMarker() {
        val name = first as String
        try {
            val fileStore = second as FileStore
            File(fileStore.rootDir as File, name).createNewFile()
        } catch (e: IOException) {
            Log.e("FirebaseCrashlytics", "Error creating marker: " + name, e)
        }
    }

    /**
     * Under the stream's own lock, the mark limit is raised to the current buffer length. Bytes
     * already buffered can then be read again after a reset.
     */
    override fun onObtainBounds() {
        val stream = first as BufferedStream
        synchronized(stream) {
            stream.markLimit = stream.buffer.size
        }
    }

    /**
     * Looks up the constructor under the AtomicBoolean's lock, but builds the instance outside the
     * lock. ClassNotFoundException sets the flag, so this call and every later one return null.
     * Any other lookup failure is wrapped and thrown without setting the flag, so the next call
     * tries again.
     */
    fun createExtractor(vararg args: Any?): Extractor? {
        val lock = second as AtomicBoolean
        val constructor = synchronized(lock) {
            if (!(second as AtomicBoolean).get()) {
                try {
                    (first as ExtensionLoader).getConstructor()
                } catch (e: ClassNotFoundException) {
                    (second as AtomicBoolean).set(true)
                    null
                } catch (e: Exception) {
                    throw RuntimeException("Error instantiating extension", e)
                }
            } else {
                null
            }
        }
        if (constructor == null) {
            return null
        }
        try {
            return constructor.newInstance(*args) as Extractor
        } catch (e: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", e)
        }
    }

    /**
     * The result must be valid. It is wrapped with the tag bundle from second and stored on the
     * receiver before deliver() is called, so deliver() sees the new result.
     */
    override fun onCaptureCompleted(request: CaptureConfigInfo, result: CaptureResultInfo) {
        val camera2Result = result as Camera2CaptureResult
        camera2Result.checkValid()
        val taggedResult = TaggedResult(13, second as TagBundle, camera2Result.captureResult as CaptureResult)
        val receiver = first as CaptureResultReceiver
        receiver.result = taggedResult
        receiver.deliver()
    }

    /**
     * A failed capture signals the receiver with no result.
     */
    override fun onCaptureFailed(request: CaptureConfigInfo, failure: CaptureFailureInfo) {
        (first as CaptureResultReceiver).fail()
    }

    /**
     * Kind 7: a cancellation cancels the handle without interrupting it, and any other error
     * completes the completer with null. checkState throws if that call returns false. Kind 8 runs
     * on the main thread only. It clears the request's callback and the current request, but only
     * when the failed request is still the node's current one, so a newer request is left alone.
     * Kind 15 only logs. Every other kind treats the error as a failed audio buffer request.
     */
    override fun onFailure(t: Throwable) {
        when (kind) {
            7 -> {
                if (t is CancelledException) {
                    Preconditions.checkState(null, (second as FutureHandle).cancel(false))
                } else {
                    Preconditions.checkState(null, (first as Completer).set(null))
                }
            }
            8 -> {
                Threads.checkMainThread()
                val node = second as CaptureNode
                val current = node.currentRequest as CaptureRequest?
                if ((first as CaptureRequest?) === current) {
                    Logger.warn("CaptureNode", "request aborted, id=" + (node.currentRequest as CaptureRequest).id)
                    val holder = node.callbackHolder as CallbackHolder?
                    if (holder != null) {
                        holder.callback = null
                    }
                    node.currentRequest = null
                }
            }
            15 -> Logger.debug("Recorder", "Error in ReadyToReleaseFuture: $t")
            else -> {
                val source = second as AudioSource
                // Ignored when the source has already moved to another buffer provider. An
                // IllegalStateException is only logged, while any other error goes to the
                // callback, and only when both the executor and the callback are set.
                if (source.bufferProvider === (first as BufferProvider?)) {
                    Logger.debug(
                        "AudioSource",
                        "Unable to get input buffer, the BufferProvider could be transitioning to INACTIVE state."
                    )
                    if (t !is IllegalStateException) {
                        val executor = source.callbackExecutor
                        val callback = source.callback
                        if (executor != null && callback != null) {
                            executor.execute(com.batch.android.m0.q_2(16, callback, t))
                        }
                    }
                }
            }
        }
    }

    /**
     * A null or empty zone id fails the load with error 101. Otherwise the renderer is registered
     * for the zone through a weak reference, so the forwarder does not keep it alive, and the
     * interstitial is requested.
     */
    override fun onInitializeSuccess() {
        val zoneId = first as String?
        val empty = TextUtils.isEmpty(zoneId)
        val renderer = second as RewardedRenderer
        if (empty) {
            val error = AdColonyMediationAdapter.createAdapterError(101, "Missing or invalid Zone ID.")
            Log.e(AdColonyMediationAdapter.TAG, error.message)
            renderer.loadCallback.onFailure(error)
            return
        }
        AdColonyManager.getInstance()
        val options = AdColonyManager.createAdOptions(renderer.adConfiguration)
        AdColonyApi.setRewardListener(RewardedEventForwarder.getInstance())
        RewardedEventForwarder.getInstance()
        val reference = WeakReference(renderer)
        RewardedEventForwarder.listeners.put(zoneId, reference)
        AdColonyApi.requestInterstitial(zoneId, RewardedEventForwarder.getInstance(), options)
    }

    /**
     * Kind 7 completes the completer with null, and checkState throws if it was already completed.
     * Kind 8 ignores success. Kind 15 handles an encoder that can be released. Any other kind
     * handles a newly obtained audio input buffer.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            7 -> Preconditions.checkState(null, (first as Completer).set(null))
            8 -> {}
            15 -> {
                val encoder = result as Encoder?
                Logger.debug("Recorder", "VideoEncoder can be released: $encoder")
                // A null encoder is only logged. For a non-null encoder, the source stop is
                // reported only when the timeout future was still pending and cancelled, and when
                // this encoder is the recorder's current one. The session, surface and reset are
                // then updated whether or not that happened.
                if (encoder != null) {
                    val recorder = second as Recorder
                    val future = recorder.sourceNonStreamingTimeout
                    if (future != null && future.cancel(false)) {
                        val videoEncoder = recorder.videoEncoder
                        if (videoEncoder != null && videoEncoder === encoder) {
                            Recorder.notifyEncoderSourceStopped(videoEncoder)
                        }
                    }
                    recorder.videoEncoderSession = first as VideoEncoderSession?
                    recorder.setLatestSurface(null)
                    recorder.requestReset(false)
                }
            }
            else -> {
                // A buffer that arrives after sending stopped, or after the provider changed, is
                // cancelled and the next buffer is not requested.
                val buffer = result as InputBuffer
                val source = second as AudioSource
                if (source.isSendingAudio && source.bufferProvider === (first as BufferProvider?)) {
                    val retrying = source.isRetryingStart
                    val silentStream = source.silentStream
                    var stream: AudioStream = silentStream
                    val audioStream = source.audioStream
                    // While a start retry is pending, reads come from the silent stream. Once
                    // retryTimeoutNs has passed since retryStartTimeNs, a real start is tried.
                    // Success stops the silent stream and ends retrying. Failure resets the timer,
                    // so the next attempt waits a full timeout again.
                    if (retrying) {
                        Preconditions.checkState(null, source.retryStartTimeNs > 0L)
                        if (System.nanoTime() - source.retryStartTimeNs >= source.retryTimeoutNs) {
                            Preconditions.checkState(null, source.isRetryingStart)
                            try {
                                audioStream.start()
                                Logger.debug("AudioSource", "Retry start AudioStream succeed")
                                silentStream.ensureNotReleased()
                                (silentStream.started as AtomicBoolean).set(false)
                                source.isRetryingStart = false
                            } catch (e: AudioStreamException) {
                                Logger.warnError("AudioSource", "Retry start AudioStream failed", e)
                                source.retryStartTimeNs = System.nanoTime()
                            }
                        }
                    }
                    if (!source.isRetryingStart) {
                        stream = audioStream
                    }
                    // The buffer may have been submitted or cancelled elsewhere in the meantime,
                    // and filling it then is rejected with IllegalStateException.
                    if (buffer.terminated.get()) {
                        throw IllegalStateException("The buffer is submitted or canceled.")
                    }
                    val byteBuffer = buffer.byteBuffer
                    val packetInfo = stream.read(byteBuffer)
                    val sizeInBytes = packetInfo.sizeInBytes
                    // A read of zero or fewer bytes cancels the buffer rather than submitting it.
                    // The next buffer is still requested.
                    if (sizeInBytes > 0) {
                        if (source.isMuted) {
                            val zeros = source.zeroBytes
                            if (zeros == null || zeros.size < sizeInBytes) {
                                source.zeroBytes = ByteArray(sizeInBytes)
                            }
                            // When muted, the bytes just read are overwritten with zeros. The zero
                            // array is reused and only grown when too small: a 4096-byte read
                            // after 2048-byte reads replaces it once. The position is restored so
                            // the data still starts where the read began.
                            val position = byteBuffer.position()
                            byteBuffer.put(source.zeroBytes, 0, sizeInBytes)
                            (byteBuffer as Buffer).limit(byteBuffer.position()).position(position)
                        }
                        val executor = source.callbackExecutor
                        val timestampNs = packetInfo.timestampNs
                        // Amplitude is refreshed only when the timestamp has moved at least 200 in
                        // its own units since the last refresh, and only for audioFormat 2. The
                        // peak absolute sample is divided by 32767: a peak of -16384 gives about
                        // 0.5, while -32768 gives slightly above 1.
                        if (executor != null && timestampNs - source.amplitudeTimestamp >= 200L) {
                            source.amplitudeTimestamp = timestampNs
                            val callback = source.callback
                            if (source.audioFormat == 2) {
                                val shorts = byteBuffer.asShortBuffer()
                                var maxAmplitude = 0.0
                                while (shorts.hasRemaining()) {
                                    maxAmplitude = Math.max(maxAmplitude, Math.abs(shorts.get().toInt()).toDouble())
                                }
                                source.audioAmplitude = maxAmplitude / 32767.0
                                if (callback != null) {
                                    executor.execute(com.batch.android.m0.q_2(19, source, callback))
                                }
                            }
                        }
                        (byteBuffer as Buffer).limit(byteBuffer.position() + sizeInBytes)
                        // The timestamp is converted from nanoseconds to microseconds, truncating:
                        // 1,500,999 ns becomes 1500 µs. The termination check is repeated because
                        // the buffer could have been cancelled during the read. A negative time
                        // fails checkArgument.
                        val presentationTimeUs = TimeUnit.NANOSECONDS.toMicros(timestampNs)
                        if (buffer.terminated.get()) {
                            throw IllegalStateException("The buffer is submitted or canceled.")
                        }
                        Preconditions.checkArgument(presentationTimeUs >= 0L)
                        buffer.presentationTimeUs = presentationTimeUs
                        buffer.submit()
                    } else {
                        Logger.warn("AudioSource", "Unable to read data from AudioStream.")
                        buffer.cancel()
                    }
                    source.sendNextBuffer()
                } else {
                    buffer.cancel()
                }
            }
        }
    }

    /**
     * Returns each distinct tag for the work spec, in cursor order, with an empty list when there
     * are none. The cursor is closed and the query released in finally, even when reading throws.
     */
    fun getTagsForWorkSpecId(workSpecId: String): ArrayList<String?> {
        val query = RoomQuery.acquire(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?")
        query.bindString(1, workSpecId)
        val database: RoomDatabase = first as WorkDatabase_Impl
        database.assertNotSuspendingTransaction()
        val cursor = DbUtil.query(database, query)
        val list: ArrayList<String?>
        try {
            list = ArrayList(cursor.getCount())
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0))
            }
        } finally {
            cursor.close()
            query.release()
        }
        return list
    }

    /**
     * Skips everything when dfm.P() is true. Each setCustomAnimations call comes before the g call
     * it belongs to, so each of the three added fragments gets its own animations. Engine ordinal
     * 0 gives CameraFragment, ordinals 1 and 2 give CameraFragment2, and any other ordinal throws
     * before the transaction is finished.
     */
    fun showEngineFragment(editingEngine: EditingEngine) {
        val dfm = getFragmentManager()
        if (!dfm.P()) {
            val beginTransaction = FragmentTransactionHelper.beginTransaction(dfm, "beginTransaction(...)")
            val findFragmentById = dfm.findFragmentById(2131362562)
            if (findFragmentById != null) {
                beginTransaction.p(findFragmentById)
            }
            val findFragmentById2 = dfm.findFragmentById(2131363078)
            if (findFragmentById2 != null) {
                beginTransaction.p(findFragmentById2)
            }
            beginTransaction.setCustomAnimations(2130772066, 2130772070, 2130772066, 2130772070)
            val cameraFragment3 = CameraFragment3()
            beginTransaction.g(2131363256, cameraFragment3, CameraFragment3::class.java.name)
            beginTransaction.setCustomAnimations(2130772049, 2130772050, 2130772051, 2130772052)
            val fragment: BaseLocalizedFragment = when (editingEngine.ordinal) {
                0 -> {
                    CameraFragment()
                }
                1, 2 -> {
                    CameraFragment2()
                }
                else -> {
                    throw NoBranchMatchedException(0)
                }
            }
            beginTransaction.g(2131362734, fragment, fragment.javaClass.name)
            beginTransaction.setCustomAnimations(2130771990, 2130771996, 2130771990, 2130771996)
            val t2FloatingActionButton = CameraFragment4()
            beginTransaction.g(2131362094, t2FloatingActionButton, CameraFragment4::class.java.name)
            beginTransaction.l()
        }
    }

    /**
     * The category is passed as a parcelable under "category". Naming the back-stack entry
     * "category" lets it be found by that name later.
     */
    fun showCategoryFragment(category: SocialCategory) {
        val dfm = getFragmentManager()
        if (!dfm.P()) {
            val beginTransaction = FragmentTransactionHelper.beginTransaction(dfm, "beginTransaction(...)")
            val findFragmentById = dfm.findFragmentById(2131362562)
            if (findFragmentById != null) {
                beginTransaction.p(findFragmentById)
            }
            val socialFeedFragment = SocialFeedFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("category", category)
                }
            }
            beginTransaction.g(2131363078, socialFeedFragment, SocialFeedFragment::class.java.name)
            beginTransaction.addToBackStack("category")
            beginTransaction.l()
        }
    }

    /**
     * A fragment found in the overlay container is passed to p with exit-only animations before
     * the skins catalog is added with "social" set to false.
     */
    fun showCatalogOverlay() {
        val dfm = getFragmentManager()
        if (!dfm.P()) {
            val beginTransaction = FragmentTransactionHelper.beginTransaction(dfm, "beginTransaction(...)")
            val findFragmentById = dfm.findFragmentById(2131363256)
            if (findFragmentById != null) {
                beginTransaction.setCustomAnimations(0, 2130772070, 2130772066, 0)
                beginTransaction.p(findFragmentById)
            }
            beginTransaction.setCustomAnimations(2130771983, 2130771996, 2130771990, 2130771982)
            val skinsFragment = SkinsFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("social", false)
                }
            }
            beginTransaction.g(2131362094, skinsFragment, SkinsFragment::class.java.name)
            beginTransaction.addToBackStack("overlay_catalog")
            beginTransaction.l()
        }
    }

    /**
     * Only particle ordinals 13 to 16 open the selector; any other type does nothing, even when
     * the manager is usable. The type is passed serialized under "particleType".
     */
    fun showParticleSelector(particleType: ParticleType) {
        val dfm = getFragmentManager()
        if (!dfm.P()) {
            when (particleType.ordinal) {
                13, 14, 15, 16 -> {
                    val beginTransaction = FragmentTransactionHelper.beginTransaction(dfm, "beginTransaction(...)")
                    val findFragmentById = dfm.findFragmentById(2131363256)
                    if (findFragmentById != null && findFragmentById.isVisible) {
                        beginTransaction.setCustomAnimations(0, 2130772070, 2130772066, 0)
                        beginTransaction.p(findFragmentById)
                    }
                    beginTransaction.setCustomAnimations(2130771990, 2130771996, 2130771990, 2130771996)
                    val particleEffectFragment = ParticleEffectFragment().apply {
                        arguments = Bundle().apply {
                            putSerializable("particleType", particleType)
                        }
                    }
                    beginTransaction.g(2131362094, particleEffectFragment, ParticleEffectFragment::class.java.name)
                    beginTransaction.addToBackStack("particle_selector")
                    beginTransaction.l()
                }
                else -> {}
            }
        }
    }

    /**
     * Kind 2 shows its NodeSet. Kind 18 prints "[ ", then the nine strength values each followed
     * by a space, then "] " and the variable. When the variable is null, the loop is skipped.
     */
    override fun toString(): String {
        when (kind) {
            2 -> return (second as NodeSet).toString()
            18 -> {
                val variable = first as SolverVariable?
                var text = "[ "
                if (variable != null) {
                    for (index in 0 until 9) {
                        text = FragmentTransactionHelper.appendAndBuild(StringBuilders.create(text), (first as SolverVariable).strengthVector[index], " ")
                    }
                }
                return StringBuilders.createAppending(text, "] ").append(first as SolverVariable?).toString()
            }
            else -> return super.toString()
        }
    }

    /**
     * Follows the same order as showParticleSelector: a visible overlay is passed to p with
     * exit-only animations, then ParticlesFragment is added under the "particles" back-stack
     * entry.
     */
    fun showParticles() {
        val dfm = getFragmentManager()
        if (!dfm.P()) {
            val beginTransaction = FragmentTransactionHelper.beginTransaction(dfm, "beginTransaction(...)")

            // Remove existing overlay
            val existingOverlay = dfm.findFragmentById(2131363256)
            if (existingOverlay != null && existingOverlay.isVisible) {
                beginTransaction.setCustomAnimations(0, 2130772070, 2130772066, 0)
                beginTransaction.p(existingOverlay)
            }

            beginTransaction.setCustomAnimations(2130771990, 2130771996, 2130771990, 2130771996)
            beginTransaction.g(2131362094, ParticlesFragment(), ParticlesFragment::class.java.name)
            beginTransaction.addToBackStack("particles")
            beginTransaction.l()
        }
    }

    /**
     * The profile fragment goes through g when its container already holds a fragment, and through
     * f otherwise. A non-null user whose id differs from the current holder's user gets that
     * user's feed. A null holder also counts as different.
     */
    fun showProfile(user: SocialUser?, current: Holder?, addToHistory: Boolean, tab: ProfileTab?) {
        val dfm = getFragmentManager()
        if (!dfm.P()) {
            val beginTransaction = FragmentTransactionHelper.beginTransaction(dfm, "beginTransaction(...)")
            if (dfm.findFragmentById(2131362562) != null) {
                val socialProfileFragment = SocialProfileFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable("user", user)
                    }
                }
                beginTransaction.g(2131362562, socialProfileFragment, SocialProfileFragment::class.java.name)
            } else {
                val socialProfileFragment = SocialProfileFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable("user", user)
                    }
                }
                beginTransaction.f(2131362562, socialProfileFragment, SocialProfileFragment::class.java.name, 1)
            }
            if (user != null && user.id != (if (current != null) (current.value as SocialUser).id else null)) {
                beginTransaction.g(2131363078, SocialUserFragments.create(user), SocialFeedFragment::class.java.name)
            } else {
                // When no tab is given, the remote config value "launch_app_screen" decides it.
                // "calendar" selects CALENDAR, and any other value selects GALLERY. Ordinal 0 adds
                // FeedFragment, 1 adds JournalFragment, and 2 adds the user's feed or the general
                // social feed.
                var selectedTab = tab
                if (selectedTab == null) {
                    val launchScreen = (first as RemoteConfigImpl).getString("launch_app_screen")
                    selectedTab = if (launchScreen == "calendar") {
                        ProfileTab.CALENDAR
                    } else if (launchScreen == "gallery") {
                        ProfileTab.GALLERY
                    } else {
                        ProfileTab.GALLERY
                    }
                }
                when (selectedTab.ordinal) {
                    0 -> beginTransaction.g(2131363078, FeedFragment(), FeedFragment::class.java.name)
                    1 -> beginTransaction.g(2131363078, JournalFragment(), JournalFragment::class.java.name)
                    2 -> {
                        val feedFragment = if (user != null) {
                            SocialUserFragments.create(user)
                        } else {
                            SocialFeedFragment()
                        }
                        beginTransaction.g(2131363078, feedFragment, SocialFeedFragment::class.java.name)
                    }
                    else -> throw NoBranchMatchedException(0)
                }
            }
            // Only history-tracked calls pass a visible host fragment to p and add the "profile"
            // back-stack entry.
            if (addToHistory) {
                val hostFragment = dfm.D(SocialHostFragment::class.java.name)
                if (hostFragment != null && hostFragment.isVisible) {
                    beginTransaction.p(hostFragment)
                }
                beginTransaction.addToBackStack("profile")
            }
            beginTransaction.l()
        }
    }

    /**
     * The catalog goes into its own container under "select_sticker", after any visible overlay
     * fragment has been passed to p.
     */
    fun showStickerSelector() {
        val dfm = getFragmentManager()
        if (!dfm.P()) {
            val beginTransaction = FragmentTransactionHelper.beginTransaction(dfm, "beginTransaction(...)")
            val existingOverlay = dfm.findFragmentById(2131363256)
            if (existingOverlay != null && existingOverlay.isVisible) {
                beginTransaction.setCustomAnimations(0, 2130772070, 2130772066, 0)
                beginTransaction.p(existingOverlay)
            }
            beginTransaction.setCustomAnimations(2130771989, 0, 0, 2130771996)
            beginTransaction.g(2131363163, StickerCatalogFragment(), StickerCatalogFragment::class.java.name)
            beginTransaction.addToBackStack("select_sticker")
            beginTransaction.l()
        }
    }

    /**
     * When opened from the catalog, no animations are set. After the first transaction,
     * dfm.z(true) and dfm.E() are called and then showStickerSelector runs, so the selector's
     * transaction is begun only after those calls.
     */
    fun showStickers(fromCatalog: Boolean) {
        val dfm = getFragmentManager()
        if (!dfm.P()) {
            val beginTransaction = FragmentTransactionHelper.beginTransaction(dfm, "beginTransaction(...)")
            if (!fromCatalog) {
                beginTransaction.setCustomAnimations(2130772066, 2130772070, 2130772066, 2130772070)
            }
            beginTransaction.g(2131363256, ToolbarFragment(), ToolbarFragment::class.java.name)
            if (!fromCatalog) {
                beginTransaction.setCustomAnimations(2130771990, 2130771996, 2130771990, 2130771996)
            }
            beginTransaction.g(2131362094, StickerFragment(), StickerFragment::class.java.name)
            beginTransaction.addToBackStack("stickers")
            beginTransaction.l()
            if (fromCatalog) {
                dfm.z(true)
                dfm.E()
                showStickerSelector()
            }
        }
    }

    /**
     * includeBackground is passed as "includeBgToolOnStart" to the ShotListFragment, which is
     * added under the "tools" back-stack entry.
     */
    fun showTools(includeBackground: Boolean) {
        val dfm = getFragmentManager()
        if (!dfm.P()) {
            val beginTransaction = FragmentTransactionHelper.beginTransaction(dfm, "beginTransaction(...)")

            val existing = dfm.findFragmentById(2131363256)
            if (existing != null && existing.isVisible) {
                beginTransaction.setCustomAnimations(0, 2130772070, 2130772066, 0)
                beginTransaction.p(existing)
            }

            beginTransaction.setCustomAnimations(2130771990, 2130771996, 2130771990, 2130771996)
            val args = Bundle().apply {
                putBoolean("includeBgToolOnStart", includeBackground)
            }
            beginTransaction.g(2131362094, ShotListFragment().apply {
                arguments = args
            }, ShotListFragment::class.java.name)
            beginTransaction.addToBackStack("tools")
            beginTransaction.l()
        }
    }

    /**
     * The config is stored before the latch is counted down, so the thread waiting on that latch
     * sees it.
     */
    fun setConfig(config: HashMap<String, Any?>?) {
        val linkHandler = second as LinkHandler
        linkHandler.config = config
        (first as CountDownLatch).countDown()
    }

    companion object {
        /**
         * Chooses the element type from the map's "type" value: "CompoundView" gives
         * CompoundElement and "TextView" gives TextElement. A missing or unknown type gives
         * ViewElement.
         */
        @JvmStatic
        fun parseElement(controller: NavigationController, map: Map<*, *>): Element {
            if (map["type"] == "CompoundView") {
                return CompoundElement(map)
            }
            if (map["type"] == "TextView") {
                return TextElement(map)
            }
            return ViewElement(map)
        }

        /**
         * Returns an ErrorResult with a null first argument, the request and the error, whatever
         * the error's type.
         */
        @JvmStatic
        fun errorResult(request: ImageRequest, error: Throwable): ErrorResult {
            if (error is NullRequestDataException) {
                val defaults = RequestUtils.DEFAULT_OPTIONS
            } else {
                val defaults = RequestUtils.DEFAULT_OPTIONS
            }
            return ErrorResult(null, request, error)
        }
    }
}
