/*
 * Packs many unrelated small roles into one class: each constructor picks a kind code and fills
 * two untyped slots, first and second, and each method casts those slots to the types its own role
 * expects. The roles include a bitmap memory cache that sends oversized entries to a secondary
 * store, an OkHttp callback adapter, a transport stream program table reader, an observer
 * registry, a per-key item limiter, a transport backend lookup, Preference table queries, layout
 * child bounds checks and a string splitter. A method called on an instance built for a different
 * kind will generally fail one of its casts, so each method must be paired with the constructor
 * that set up its slots. The companion holds helpers that keep no state: a recursive
 * position-callback walk over a layout tree, a projective point conversion, view inflation and a
 * splitter factory.
 */
package app.network

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.os.BaseBundle
import android.os.Handler
import android.util.Log
import android.view.Choreographer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.CursorAnchorInfo
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.M_2
import androidx.recyclerview.widget.D0_2
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.WorkDatabase_Impl
import buffers.ParsableBytes
import buffers.TimestampAdjuster
import cache.SecondaryCache
import app.drawing.ResultCallback
import callbacks.ResolverTask
import camera.TexturePreview
import checks.Checks
import com.facebook.login.D_2
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import compat.ContextHelper
import concurrent.FutureAdapter
import containers.CompactMap
import contracts.StartForResult
import crypto.FieldMath
import annotations.QueryStatement
import annotations.RoomBase
import diagnostics.Diagnostics
import editing.EditOptions
import editing.EditState
import editor.ToolItem
import imageeditor.tools.ToolType
import engine.BackfillConfig
import engine.ProjectivePoint
import engine.Scheduler
import events.EventListener
import executors.ExecutorProvider
import futures.PendingResult
import guards.Guard
import holders.RefHolder
import http.HeaderList
import httpcall.Errors
import httpcall.HttpCall
import httpcall.ParsedResponse
import httpcall.ResponseCallback
import immutable.ElementSource
import immutable.Lists
import input.TextInputHost
import insets.InsetsListener
import insets.WindowInsetsData
import items.ItemBatch
import items.ItemPolicy
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.util.Collections
import java.util.Vector
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor
import jobs.KindRunnable
import layout.DelegatingNode
import layout.NodeUtils
import layout.PositionAwareNode
import layout.TreeNode
import logging.Logger
import media.BitReader
import media.ExtractorOutputSink
import memory.BitmapLruCache
import memory.CacheKey
import memory.CachedEntry
import memory.CachedValue
import memory.StrongCache
import net.Headers
import observe.ObservableSource
import observe.Observer
import observe.ObserverWrapper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import parsing.PmtReader
import playback.EventPayload
import preview.SurfaceCallbackHolder
import queue.AsyncQueue
import queue.TimerId
import richtext.RichText
import richtext.Span
import rpc.Status
import runnables.PostedTask
import shared.KeySelector
import shared.Strings
import shared.Thunk
import splitting.SplitStrategy
import state.StateStore
import tasks.KindTask
import text.CharMatch
import text.Matchers
import text.SplitIterator
import tracks.TrackIds
import ts.PayloadReader
import ts.SectionReaderWrapper
import ts.StreamExtractor
import ui.ModifierNode
import util.DbQueries
import util.SurfaceResult
import vectors.ArrayVector
import viewutil.InsetsPaddingListener
import viewutil.RelativePadding
import web.Url
import widgets.PopupHost

class ObservableHolder : ItemPolicy, InsetsListener, Callback, ObservableSource, StrongCache, D_2, Scheduler,
    ResultCallback, PayloadReader {
    // What [first] and [second] hold depends on [kind].
    @JvmField
    var kind: Int = 0
    /**
     * Role-specific payload; the cast each method applies tells which constructor it expects.
     */
    @JvmField
    var first: Any? = null
    /**
     * Second role-specific payload; getFactory may replace it after construction, so it is not
     * fixed at creation for every kind.
     */
    @JvmField
    var second: Any? = null

    /**
     * Kinds 9, 10, 15 and 22 get dedicated slot contents; kind 15 leaves both slots null, and any
     * other kind gets a 16-slot TreeNode vector in first with second left null.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            9 -> {
                first = StateStore()
                second = HashMap<Any?, Any?>()
            }
            10 -> {
                first = Vector<Any?>()
                // The tool list is built in display order, ending with DONE; each entry pairs a
                // tool type with a resource id.
                val list = ArrayList<ToolItem>()
                second = list
                list.add(ToolItem(ToolType.RESET, 2131231379))
                list.add(ToolItem(ToolType.TEXT, 2131231505))
                list.add(ToolItem(ToolType.CROP, 2131231388))
                list.add(ToolItem(ToolType.RATIO, 2131231361))
                list.add(ToolItem(ToolType.BACKGROUND, 2131231414))
                list.add(ToolItem(ToolType.COLOR, 2131231454))
                list.add(ToolItem(ToolType.OPACITY, 2131231450))
                list.add(ToolItem(ToolType.FILTER, 2131231463))
                list.add(ToolItem(ToolType.PERSPECTIVE, 2131231460))
                list.add(ToolItem(ToolType.MIRROR, 2131231408))
                list.add(ToolItem(ToolType.ROTATION, 2131231311))
                list.add(ToolItem(ToolType.PARTICLE, 2131231415))
                list.add(ToolItem(ToolType.DONE, 2131231374))
            }
            15 -> {
            }
            22 -> {
                // Kind 22 holds a three-coordinate point plus a separate 10-element long array,
                // the same layout fromPartial writes into.
                first = ProjectivePoint(3)
                second = LongArray(10)
            }
            else -> first = ArrayVector(arrayOfNulls<TreeNode>(16))
        }
    }

    /**
     * Kind 11 cache: the LRU is given this holder as its second argument, and set sends anything
     * larger than the LRU's max size to store instead.
     */
    constructor(size: Int, store: SecondaryCache) {
        kind = 11
        first = store
        second = BitmapLruCache(size, this)
    }

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    constructor(keySelector: KeySelector) {
        kind = 1
        first = keySelector
        second = LinkedHashMap<Any?, Int>()
    }

    constructor(status: Status, payload: Any?) {
        kind = 2
        // Checks.notNull is called on status before the slots are filled.
        Checks.notNull(status, "status")
        first = status
        second = payload
    }

    constructor(context: Context) {
        kind = 16
        second = null
        first = context
    }

    constructor(handler: Handler?, listener: EventListener?) {
        kind = 4
        // The handler is kept only when a listener exists, so dispatchEvent posts nothing without
        // a listener; with a listener, a null handler makes the !! throw a NullPointerException
        // here.
        first = if (listener != null) handler!! else null
        second = listener
    }

    constructor(view: View, input: TextInputHost) {
        kind = 12
        DualHolder(view)
        Choreographer.getInstance()
        first = view
        val emptyRange = Span.ZERO
        val text = RichText("")
        EditState(text, emptyRange)
        val defaultFlags = EditOptions.DEFAULT_FLAGS
        ArrayList<Any?>()
        // The lazy value is created with LazyThreadSafetyMode.NONE, so it has no locking and is
        // meant to be first read from one thread.
        second = lazy(LazyThreadSafetyMode.NONE, Thunk(this, 22))
        CursorAnchorInfo.Builder()
        Matrix()
    }

    constructor(activityResultRegistryOwner: M_2, callbackManager: com.facebook.internal.h_2) {
        kind = 19
        first = activityResultRegistryOwner
        second = callbackManager
    }

    constructor(callback: androidx.recyclerview.widget.c0_2) {
        kind = 17
        first = callback
        val flags = D0_2()
        // The shared bounds object in second starts with a zero mask; findViewWithinBounds and
        // isViewWithinBounds overwrite its fields on every call.
        flags.a = 0
        second = flags
    }

    constructor(database: WorkDatabase_Impl) {
        kind = 0
        first = database
        // Kind 0 pairs the database with an insert adapter used by insertPreference; getLongValue
        // reads through the same database.
        second = PreferenceInsertAdapter(database, 1)
    }

    constructor(source: ElementSource, values: IntArray) {
        kind = 26
        first = Lists.copyOf(source)
        second = values
    }

    /**
     * Same slots as the (kind, first, second) constructor but with the arguments in a different
     * order; the boolean is not stored.
     */
    constructor(second: Any?, flag: Boolean, first: Any?, kind: Int) {
        this.kind = kind
        this.second = second
        this.first = first
    }

    constructor(executor: ThreadPoolExecutor) {
        kind = 27
        second = CompactMap(0)
        first = executor
    }

    constructor(extractor: StreamExtractor) {
        kind = 25
        second = extractor
        // The 4-byte reader matches the 4-byte program entries that consume copies into it one at
        // a time.
        first = BitReader(ByteArray(4), 4)
    }

    constructor(host: PopupHost, view: View) {
        kind = 28
        first = view
        val textView = view.findViewById<View>(android.R.id.text1) as TextView
        second = textView
        // The text colour is read from a resource through the host's context, so host.context must
        // be available at construction.
        textView.setTextColor(ContextHelper.getColor(host.context, 2131100752))
    }

    constructor(source: DualHolder) {
        kind = 8
        first = source.first as Url
        val headers = source.second as HeaderList
        second = Headers(headers)
    }

    /**
     * Allocates the point and array through the kind 22 constructor, then fills them from partial.
     */
    constructor(partial: DualHolder, marker: Byte) : this(22) {
        fromPartial(this, partial)
    }

    companion object {
        @JvmStatic
        fun reportAdvertiserInfoFailure(error: Throwable) {
            Diagnostics.report(
                "Device.query_advertiser_info failed with error: " + Log.getStackTraceString(error), 0, 1, true
            )
        }

        @JvmStatic
        fun dispatchPositioned(node: TreeNode) {
            val state = node.layoutState
            val stage = state.stage
            var index = 0
            // Only placed, active nodes at stage 5 with no layout or measure still pending get
            // callbacks; the dispatch flag below is cleared for every visited node regardless.
            if (stage == 5 && !state.isLayoutPending && !state.isMeasurePending && !node.isDeactivated && node.isPlaced()) {
                val head = node.nodes.head as ModifierNode
                // 0x100 marks nodes that want position callbacks.
                if ((head.aggregateChildKindSet and 0x100) != 0) {
                    // Walks the modifier chain from the head and stops early once no node further
                    // down carries the 0x100 bit in its aggregate set.
                    var current: ModifierNode? = head
                    while (current != null) {
                        if ((current.kindSet and 0x100) != 0) {
                            var target: ModifierNode? = current
                            var stack: ArrayVector? = null
                            while (target != null) {
                                if (target is PositionAwareNode) {
                                    target.onPositioned(NodeUtils.requireCoordinator(target, 256))
                                } else if ((target.kindSet and 0x100) != 0 && target is DelegatingNode) {
                                    var delegate = target.delegate
                                    var count = 0
                                    while (delegate != null) {
                                        if ((delegate.kindSet and 0x100) != 0) {
                                            // With exactly one matching delegate, the walk simply
                                            // moves to it; on the second match, the first one
                                            // (still in target) and every later match are pushed
                                            // onto the stack.
                                            if (++count == 1) {
                                                target = delegate
                                            } else {
                                                if (stack == null) {
                                                    stack = ArrayVector(arrayOfNulls<ModifierNode>(16))
                                                }
                                                if (target != null) {
                                                    stack.add(target)
                                                    target = null
                                                }
                                                stack.add(delegate)
                                            }
                                        }
                                        delegate = delegate.child
                                    }
                                    // One match means target already points at that delegate, so
                                    // the loop goes on without popping; with zero or several
                                    // matches the next node comes from the stack.
                                    if (count == 1) {
                                        continue
                                    }
                                }
                                // popOrNull ends the inner loop once the stack is empty or was
                                // never created.
                                target = NodeUtils.popOrNull(stack)
                            }
                        }
                        if ((current.aggregateChildKindSet and 0x100) == 0) {
                            break
                        }
                        current = current.child
                    }
                }
            }
            node.needsPositionDispatch = false
            val children = node.children()
            val size = children.size
            if (size > 0) {
                val content = children.content
                do {
                    dispatchPositioned(content[index] as TreeNode)
                } while (++index < size)
            }
        }

        @JvmStatic
        fun fromPartial(out: ObservableHolder, partial: DualHolder) {
            // out must have been built with kind 22 so first is a point and second a long array;
            // partial must hold a point and a long array in the same way.
            val outX = (out.first as ProjectivePoint).x as LongArray
            val inPoint = partial.first as ProjectivePoint
            val inX = inPoint.x as LongArray
            val inT = partial.second as LongArray
            FieldMath.multiply(outX, inX, inT)
            val outPoint = out.first as ProjectivePoint
            val outY = outPoint.y as LongArray
            val inY = inPoint.y as LongArray
            val inZ = inPoint.z as LongArray
            FieldMath.multiply(outY, inY, inZ)
            FieldMath.multiply(outPoint.z as LongArray, inZ, inT)
            val inYAgain = inPoint.y as LongArray
            FieldMath.multiply(out.second as LongArray, inPoint.x as LongArray, inYAgain)
        }

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): ObservableHolder {
            val view = inflater.inflate(2131558580, parent, false)
            val list = ViewLookup.findChild(2131362979, view) as RecyclerView?
            if (list == null) {
                val resourceName = view.resources.getResourceName(2131362979)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
            return ObservableHolder(29, view as FrameLayout, list)
        }

        @JvmStatic
        fun onChar(separator: Char): ObservableHolder {
            val matcher = CharMatch(separator)
            return ObservableHolder(SplitStrategy(matcher, 4), false, Matchers.DEFAULT, 18)
        }
    }

    override fun trimMemory(level: Int) {
        // Level 40 and above empties the cache; levels 10 to 19 halve it, e.g. 800 units trimmed
        // to 400; every other level leaves it as it is.
        val cache = second as BitmapLruCache
        if (level >= 40) {
            cache.evictAll()
            return
        }
        if (10 <= level && level < 20) {
            cache.trimToSize(cache.size() / 2)
        }
    }

    /**
     * Setup needs nothing from the extractor's outputs, so this is left empty.
     */
    override fun init(adjuster: TimestampAdjuster, output: ExtractorOutputSink, idGenerator: TrackIds) {}

    override fun consume(data: ParsableBytes) {
        // Reads the program association table section: table id must be 0 and the section syntax
        // bit (0x80 of the next byte) set, otherwise the section is ignored.
        if (data.readUnsignedByte() != 0 || (data.readUnsignedByte() and 0x80) == 0) {
            return
        }
        // Skips the rest of the section header so the read position lands on the first 4-byte
        // program entry.
        data.skipBytes(6)
        // Each program entry is 4 bytes; e.g. 12 bytes left gives 3 entries, with any trailing
        // remainder under 4 bytes ignored.
        val count = data.bytesLeft() / 4
        var index = 0
        var extractor: StreamExtractor
        while (true) {
            // extractor is reassigned at the top of each pass so it is already set when the loop
            // breaks and is used after it.
            extractor = second as StreamExtractor
            if (index >= count) {
                break
            }
            val reader = first as BitReader
            data.readInto(0, 4, reader.data)
            reader.setPosition(0)
            // Entry layout: 16-bit program number, 3 reserved bits, then a 13-bit PID.
            val programNumber = reader.readBits(16)
            reader.skipBits(3)
            // Program number 0 carries a network PID instead of a program map PID, so its 13 bits
            // are skipped.
            if (programNumber == 0) {
                reader.skipBits(13)
            } else {
                val pid = reader.readBits(13)
                // A PID already holding a reader is not replaced, so repeated entries neither add
                // a second PMT reader nor raise remainingPmtCount twice.
                if (extractor.readers.get(pid) == null) {
                    extractor.readers.put(pid, SectionReaderWrapper(PmtReader(extractor, pid)))
                    extractor.remainingPmtCount++
                }
            }
            index++
        }
        // Once the table is read, the reader registered at PID 0 is removed from the extractor's
        // readers.
        extractor.readers.remove(0)
    }

    override fun onResponse(call: Call, response: Response) {
        // first is the caller's callback and second the call wrapper passed back to it; OkHttp's
        // own Call is not used.
        val callback = first as ResponseCallback
        val httpCall = second as HttpCall
        val parsed: ParsedResponse
        try {
            parsed = httpCall.parseResponse(response)
        } catch (e: Throwable) {
            Errors.throwIfFatal(e)
            try {
                callback.onFailure(httpCall, e)
                return
            } catch (t: Throwable) {
                Errors.throwIfFatal(t)
                t.printStackTrace()
                return
            }
        }
        try {
            callback.onResponse(httpCall, parsed)
            return
        } catch (e: Throwable) {
            Errors.throwIfFatal(e)
            e.printStackTrace()
            return
        }
    }

    /**
     * Network errors go to the callback with the wrapper call; a non-fatal throwable raised by the
     * callback is printed instead of propagated.
     */
    override fun onFailure(call: Call, e: IOException) {
        try {
            (first as ResponseCallback).onFailure(second as HttpCall, e)
            return
        } catch (t: Throwable) {
            Errors.throwIfFatal(t)
            t.printStackTrace()
            return
        }
    }

    override fun get(key: CacheKey): CachedValue? {
        // Unwraps the stored entry into a value holding its bitmap and extras; a miss returns
        // null.
        val entry = (second as BitmapLruCache).get(key) as CachedEntry?
        if (entry != null) {
            return CachedValue(entry.bitmap, entry.extras)
        }
        return null
    }

    override fun isSameItem(oldItem: Any?, newItem: Any?): Boolean {
        // Items count as the same when their selector keys are equal by equals, so two null keys
        // also match.
        val selector = first as KeySelector
        return selector.keyOf(oldItem) == selector.keyOf(newItem)
    }

    override fun set(key: CacheKey, bitmap: Bitmap, extras: Map<String, Any>) {
        // If the computed size fits within the LRU's max size the entry is cached in memory; e.g.
        // a max of 1000 and a size of 1200 goes to the secondary store instead.
        val size = com.bumptech.glide.d_2.i(bitmap)
        val cache = second as BitmapLruCache
        if (size <= cache.maxSize()) {
            cache.put(key, CachedEntry(bitmap, extras, size))
            return
        }
        // Any older in-memory entry under this key is dropped first so a later get cannot return
        // it after it has been replaced in the secondary store.
        cache.remove(key)
        (first as SecondaryCache).set(key, bitmap, extras, size)
    }

    override fun onApplyInsets(view: View, insets: WindowInsetsData): WindowInsetsData {
        // The stored initial padding is copied into a fresh object, so the listener can change the
        // copy without altering the baseline kept in second.
        val padding = RelativePadding()
        val initial = second as RelativePadding
        padding.start = initial.start
        padding.top = initial.top
        padding.end = initial.end
        padding.bottom = initial.bottom
        return (first as InsetsPaddingListener).onApply(view, insets, padding)
    }

    override fun addObserver(executor: Executor, observer: Observer) {
        // All map access is synchronized on the map itself, shared with removeObserver, so a swap
        // of an observer's wrapper is never seen half-done.
        synchronized(second as HashMap<*, *>) {
            val observers = second as HashMap<Observer, ObserverWrapper>
            val previous = observers.get(observer)
            // Re-adding the same observer deactivates its previous wrapper, so only the newest
            // wrapper stays active.
            if (previous != null) {
                previous.active.set(false)
            }
            val wrapper = ObserverWrapper(executor, observer)
            observers.put(observer, wrapper)
            // Further work runs on the default executor and gets both the previous wrapper, which
            // may be null, and the new one.
            ExecutorProvider.defaultExecutor().execute(KindTask(this, previous, wrapper, 16))
            return
        }
    }

    override fun prune(batch: ItemBatch) {
        // Counts are cleared at the start, so the limit applies within each batch rather than
        // across batches.
        val counts = second as LinkedHashMap<Any?, Int>
        counts.clear()
        val iterator = batch.items.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            val key = (first as KeySelector).keyOf(item)
            val count = counts.get(key)
            var value: Int
            if (count != null) {
                value = count
            } else {
                value = 0
            }
            // Keep at most seven items per key.
            if (value == 7) {
                iterator.remove()
                continue
            }
            value++
            counts.put(key, value)
        }
    }

    override fun l(): Activity {
        // The registry owner stored in first is returned as the activity, so it must be an
        // Activity.
        return first as M_2
    }

    override fun fetchData(): PendingResult {
        return FutureAdapter.getFuture(ResolverTask(this, 12))
    }

    /**
     * Any failure of the release future is turned into an IllegalStateException carrying the
     * original cause.
     */
    override fun onFailure(t: Throwable) {
        throw IllegalStateException("SurfaceReleaseFuture did not complete nicely.", t)
    }

    override fun onSuccess(result: Any?) {
        // A result code of 3 fails the state check before the texture is released.
        Guard.checkState(
            "Unexpected result from SurfaceRequest. Surface was provided twice.",
            (result as SurfaceResult).code != 3
        )
        Logger.debug("TextureViewImpl", "SurfaceTexture about to manually be destroyed")
        (first as SurfaceTexture).release()
        val preview = (second as SurfaceCallbackHolder).first as TexturePreview
        if (preview.releaseFuture != null) {
            preview.releaseFuture = null
        }
    }

    /**
     * Scans children from fromIndex toward toIndex, excluding toIndex, in either direction; a
     * child matching preferredFlags is returned at once, otherwise the last child matching
     * acceptableFlags is returned, or null.
     */
    fun findViewWithinBounds(fromIndex: Int, toIndex: Int, preferredFlags: Int, acceptableFlags: Int): View? {
        val callback = first as androidx.recyclerview.widget.c0_2
        val parentStart = callback.d()
        val parentEnd = callback.c()
        val step = if (toIndex > fromIndex) 1 else -1
        var acceptable: View? = null
        var i = fromIndex
        while (i != toIndex) {
            val child: View
            // Both branches fetch the child the same way.
            when (callback.a) {
                0 -> child = callback.b.u(i)
                else -> child = callback.b.u(i)
            }
            val childStart = callback.b(child)
            val childEnd = callback.a(child)
            val flags = second as D0_2
            // Fields b to e receive parent start, parent end, child start and child end, then a()
            // is evaluated against the mask placed in a.
            flags.b = parentStart
            flags.c = parentEnd
            flags.d = childStart
            flags.e = childEnd
            // A zero mask turns that test off, e.g. preferredFlags 0 means only acceptable matches
            // are looked for.
            if (preferredFlags != 0) {
                flags.a = preferredFlags
                if (flags.a()) {
                    return child
                }
            }
            if (acceptableFlags != 0) {
                flags.a = acceptableFlags
                if (flags.a()) {
                    acceptable = child
                }
            }
            i += step
        }
        return acceptable
    }

    override fun removeObserver(observer: Observer) {
        synchronized(second as HashMap<*, *>) {
            // A removed wrapper is deactivated at once under the lock, and the rest of the cleanup
            // is posted to the default executor; unknown observers are ignored.
            val wrapper = (second as HashMap<Observer, ObserverWrapper>).remove(observer)
            if (wrapper != null) {
                wrapper.active.set(false)
                ExecutorProvider.defaultExecutor().execute(KindRunnable(24, this, wrapper))
            }
        }
    }

    fun getFactory(name: String): CctBackendFactory? {
        // The backend map is built once, on first use, and kept in second, including the empty map
        // cached when metadata is missing.
        if (second as Map<*, *>? == null) {
            val context = first as Context
            var bundle: BaseBundle? = null
            try {
                val packageManager = context.packageManager
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.")
                    bundle = null
                } else {
                    // The lookup targets the TransportBackendDiscovery service of this package,
                    // and its meta-data bundle is what the map is built from.
                    val serviceInfo: ServiceInfo? = packageManager.getServiceInfo(
                        ComponentName(context, TransportBackendDiscovery::class.java), 128
                    )
                    if (serviceInfo != null) {
                        bundle = serviceInfo.metaData
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.")
                        bundle = null
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("BackendRegistry", "Application info not found.")
                bundle = null
            }
            val backends: Map<String, String>
            if (bundle == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.")
                backends = Collections.emptyMap()
            } else {
                val found = HashMap<String, String>()
                for (key in bundle.keySet()) {
                    val value = bundle.get(key)
                    // Only string entries whose key starts with "backend:" count; the value is a
                    // comma-separated list of backend names.
                    if (value is String && key.startsWith("backend:")) {
                        val parts = value.split(",")
                        for (part in parts) {
                            // Each name is trimmed of spaces and control characters and blank ones
                            // are skipped; e.g. key "backend:a.B" with value " x, ,y" maps "x" and
                            // "y" to "a.B", the 8 characters of the prefix being cut off.
                            val trimmed = part.trim { it <= ' ' }
                            if (!trimmed.isEmpty()) {
                                // If two keys list the same name, the one seen later in the
                                // bundle's key order wins.
                                found.put(trimmed, key.substring(8))
                            }
                        }
                    }
                }
                backends = found
            }
            second = backends
        }
        val className = (second as Map<*, *>).get(name) as String?
        if (className == null) {
            return null
        }
        try {
            // The class is loaded by name and made through its no-argument constructor; the
            // reflection failures caught below are logged and end in null.
            return Class.forName(className).asSubclass(CctBackendFactory::class.java).getDeclaredConstructor()
                .newInstance()
        } catch (e: ClassNotFoundException) {
            Log.w("BackendRegistry", "Class " + className + " is not found.", e)
        } catch (e: IllegalAccessException) {
            Log.w("BackendRegistry", "Could not instantiate " + className + ".", e)
        } catch (e: InstantiationException) {
            Log.w("BackendRegistry", "Could not instantiate " + className + ".", e)
        } catch (e: NoSuchMethodException) {
            Log.w("BackendRegistry", "Could not instantiate " + className, e)
        } catch (e: InvocationTargetException) {
            Log.w("BackendRegistry", "Could not instantiate " + className, e)
        }
        return null
    }

    override fun start() {
        // The task is scheduled on the queue in first after the configured initial delay, under
        // the index backfill timer id.
        val delay = BackfillConfig.initialDelay
        val timerId = TimerId.INDEX_BACKFILL
        val task = com.google.firebase.messaging.D_2(this, 11)
        (first as AsyncQueue).enqueueAfterDelay(timerId, delay, task)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        // The holder is handed to the registration callback before the launcher exists and filled
        // right after registration, before launch.
        val launcherRef = RefHolder(5)
        val launcher = (first as M_2).activityResultRegistry
            .d("facebook-login", StartForResult(2), com.batch.android.m0.r_2(2, this, launcherRef))
        launcherRef.first = launcher
        launcher.launch(intent)
    }

    fun getLongValue(key: String): Long? {
        // Returns the long_value stored for key, or null when no row exists or the column is null.
        val statement = QueryStatement.acquire(1, "SELECT long_value FROM Preference where `key`=?")
        statement.bindString(1, key)
        val database: RoomBase = first as WorkDatabase_Impl
        // The thread check runs before the query is issued.
        database.checkThread()
        val cursor = DbQueries.query(database, statement)
        try {
            return if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else null
        } finally {
            cursor.close()
            statement.release()
        }
    }

    override fun toString(): String {
        // Only kinds 8 and 14 have custom text; every other kind uses the default Object
        // representation.
        when (kind) {
            8 -> return "Request{url=" + (first as Url) + "}"
            14 -> return Strings.finish(
                StringBuilder("MyPlace{name='").append(first as String).append("', address='"),
                second as String, "'}"
            )
            else -> return super.toString()
        }
    }

    fun insertPreference(entry: PreferenceEntry) {
        val database: RoomBase = first as WorkDatabase_Impl
        database.checkThread()
        // If insert throws, setTransactionSuccessful is skipped, so endTransaction rolls the
        // insert back.
        database.beginTransaction()
        try {
            (second as PreferenceInsertAdapter).insert(entry)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    fun isViewWithinBounds(view: View): Boolean {
        val callback = first as androidx.recyclerview.widget.c0_2
        val parentStart = callback.d()
        val parentEnd = callback.c()
        val childStart = callback.b(view)
        val childEnd = callback.a(view)
        val flags = second as D0_2
        flags.b = parentStart
        flags.c = parentEnd
        flags.d = childStart
        flags.e = childEnd
        // The same bounds test as findViewWithinBounds, using the fixed mask 24579 in place of
        // caller-supplied flags.
        flags.a = 24579
        return flags.a()
    }

    fun splitToList(sequence: CharSequence): List<String> {
        val strategy = second as SplitStrategy
        // The iterator gets this holder as well as the strategy, then the pieces are collected in
        // order.
        val iterator = SplitIterator(strategy, this, sequence)
        val list = ArrayList<String>()
        while (iterator.hasNext()) {
            list.add(iterator.next() as String)
        }
        // The caller gets a read-only view and cannot change the list.
        return Collections.unmodifiableList(list)
    }

    fun dispatchEvent(payload: EventPayload) {
        // A null handler, the case whenever no listener was given, drops the event; otherwise
        // delivery is posted to the handler's thread.
        val handler = first as Handler?
        if (handler != null) {
            handler.post(PostedTask(3, this, payload))
        }
    }
}
