/*
 * Packs many unrelated roles into one class: each constructor sets an integer kind and stores, in
 * payload, the object that role works on, and most methods cast payload to the type they expect. A
 * method only works on an instance built by the matching constructor; on any other instance it
 * fails at the cast. The roles include merging document view changes per key in a TreeMap, walking
 * a vector of pointer input nodes, checking a list of work constraint controllers, and keeping a
 * row-capped SQLite events table. Others handle the app bar up indicator and bottom sheet insets.
 * The two future callbacks also branch on kind, for audio release logging, encoder buffers and
 * share results.
 */
package app.data

import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.res.AssetManager
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import androidx.work.impl.WorkDatabase
import animation.FloatAnimationSpec
import animation.FloatSpec
import animation.FloatSpecProvider
import appcompat.ActionBarDelegate
import appcompat.AppCompatDelegateImpl
import assertion.Assert
import capture.AudioApi29
import checks.Preconditions2
import collection.MutableVector
import com.facebook.appevents.n
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import component.ContextComponent
import constraints.ConnectivityController
import constraints.ConstraintsLog
import controllers.ConstraintController
import controllers.NetworkConstraintController
import controllers.NetworkStateController
import controllers.TrackerController
import coroutines.CoroutineDispatchers
import coroutines.CoroutineLaunchers
import app.dialog.ProgressDialogFragment
import encoding.Encoder
import encoding.InputBuffer
import events.TaskCompletionHolder
import fling.FlingConfig
import flow.Flow
import flow.FlowOperators
import flowimpl.CombinedFlow
import futures.FutureCallback
import futures.Futures
import app.media3.UploadCallback
import input.PhotoClickCallback
import java.io.IOException
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.TreeMap
import layout.ImageCommandListener
import lifecycle.CameraFragmentCompanion
import logger.BitOps
import logging.Logger
import media.AudioAttributesSpec
import model.DocumentKey
import modelloader.AssetFetcherFactory
import modelloader.AssetUriLoader
import modelloader.ModelLoader
import modelloader.ModelLoaderFactory
import modelloader.MultiModelLoaderFactory
import physics.FlingDefaults
import pointer.PointerNode
import post.PostCallback
import app.share.PhotoLoadJob
import app.share.ShareFragment
import sheet.EdgeToEdgeCallback
import sheet.SheetDialog
import spatial.AudioApi32
import time.SystemTimeProvider
import tracking.Trackers
import unit.Density
import util.UpdateAddressesCoroutine
import viewchange.ChangeType
import viewchange.DocumentViewChange
import viewcompat.OnApplyWindowInsetsListener
import viewcompat.WindowInsetsCompat
import widget.ListBinding
import work.EngineCallback

open class ObjectHolder : FutureCallback<Any?>, ActionBarDelegate, PostCallback, OnApplyWindowInsetsListener,
    FloatSpecProvider, ModelLoaderFactory<Any?, Any?>, AssetFetcherFactory<Any?> {

    // Selects which of the shared members' behaviours this instance takes
    @JvmField val kind: Int
    /**
     * Stays null when constructor(kind) gets a kind other than 6, 10, 11 or 25; methods that cast
     * it to a non-null type then fail.
     */
    @JvmField var payload: Any? = null

    /**
     * Kind 23; get() hands back this one FloatSpec.
     */
    constructor(value: Float) {
        kind = 23
        payload = FloatSpec(value, 0.01f)
    }

    /**
     * Kind 6 gives the TreeMap that addChange merges into, and kind 25 the vector with 16 slots
     * that dispatchAll, removeFinished and stopAndRemoveIdle walk.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            6 -> payload = TreeMap<Any, Any>()
            10 -> payload = n.g(Looper.getMainLooper())
            11 -> payload = HashSet<Any>()
            25 -> payload = MutableVector(arrayOfNulls<PointerNode>(16))
        }
    }

    /**
     * The map is copied into a new HashMap before it is wrapped, so later changes to the source's
     * map do not show through this read-only view.
     */
    constructor(source: CommentAdapter) {
        kind = 4
        payload = Collections.unmodifiableMap(HashMap(source.payload as HashMap<Any?, Any?>))
    }

    constructor(density: Density) {
        kind = 21
        val friction = FlingDefaults.friction
        val config = FlingConfig(0)
        config.friction = friction
        // Worked example: at density 2.0 the deceleration is 2 × 386.0878 × 160 × 0.84 ≈ 103780.4.
        val densityValue = density.density
        // 386.0878 = earth gravity in inches/s², 160 = pixels per inch at density 1
        config.deceleration = densityValue * 386.0878f * 160.0f * 0.84f
        payload = config
    }

    /**
     * Kind 26 wraps the context; every other kind stores the FirebaseAnalytics instance for the
     * context instead.
     */
    constructor(context: Context, kind: Int) {
        this.kind = kind
        when (kind) {
            26 -> payload = ContextComponent(context)
            else -> {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(context)
                payload = firebaseAnalytics
                firebaseAnalytics.a.zzL(true)
            }
        }
    }

    constructor(layout: LinearLayout, toolbar: Toolbar) {
        kind = 19
        payload = toolbar
    }

    constructor(layout: ConstraintLayout, toggleButton: ImageView, backButton: Button, viewPager: ViewPager2, tabs: TabLayout) {
        kind = 18
        payload = viewPager
    }

    constructor(workDatabase: WorkDatabase) {
        kind = 24
        payload = workDatabase
    }

    /**
     * Builds fixed audio attributes from content type 0, flags 0 and usage 1.
     */
    constructor(audioAttributes: AudioAttributesSpec) {
        kind = 9
        val builder = AudioAttributes.Builder()
        val builderResult = builder.setContentType(0).setFlags(0).setUsage(1)
        // The capture policy and spatialization calls run only on API 29+ and 32+, because those
        // builder setters do not exist on older platforms.
        val i = UpdateAddressesCoroutine.sdkInt
        if (i >= 29) AudioApi29.setAllowedCapturePolicy(builderResult)
        if (i >= 32) AudioApi32.setSpatializationBehavior(builderResult)
        payload = builderResult.build()
    }

    /**
     * Generic form: stores any value under any kind, for example the TaskCompletionHolder that the
     * database methods cast payload to.
     */
    constructor(value: Any?, kind: Int) {
        this.kind = kind
        payload = value
    }

    constructor(match: kotlin.text.g_2) {
        kind = 12
        payload = match
    }

    /**
     * Builds the fixed set of constraint controllers that areConstraintsMet and
     * combineTrackerFlows go through; one network tracker feeds four of them.
     */
    constructor(trackers: Trackers) {
        kind = 15
        val d1 = TrackerController(trackers.chargingTracker)
        val d2 = TrackerController(trackers.batteryTracker, 0.toByte())
        val d3 = TrackerController(trackers.storageTracker, '\u0000')
        val h = trackers.networkTracker
        val d4 = TrackerController(h, 2)
        val d5 = TrackerController(h, 3)
        val g = NetworkConstraintController(h)
        val f = NetworkStateController(h)
        // Below API 28 this is null and listOfNotNull drops it, so the list holds 7 controllers
        // there and 8 on API 28 and above.
        val constraintsTrackerNetwork = if (Build.VERSION.SDK_INT >= 28) {
            val systemService = trackers.context.getSystemService("connectivity")
            ConnectivityController(systemService as ConnectivityManager)
        } else null
        payload = listOfNotNull(d1, d2, d3, d4, d5, g, f, constraintsTrackerNetwork)
    }

    /**
     * Merges a new change into the pending change for the same document key, so each key keeps at
     * most one change. ADDED then MODIFIED stays ADDED with the new document; ADDED then REMOVED
     * deletes the entry; REMOVED then ADDED becomes MODIFIED. Any pair no branch accepts, such as
     * ADDED after ADDED or anything but ADDED after REMOVED, throws through Assert.fail.
     */
    fun addChange(change: DocumentViewChange) {
        val changedDocument = change.document
        val key = changedDocument.key
        val changes = payload as TreeMap<DocumentKey, DocumentViewChange>
        val oldChange = changes[key]
        if (oldChange == null) {
            changes[key] = change
            return
        }
        val oldType = oldChange.type
        val newType = change.type
        // A pending METADATA entry is replaced outright by any new type except ADDED.
        if (newType != ChangeType.ADDED && oldType == ChangeType.METADATA) {
            changes[key] = change
            return
        }
        // METADATA arriving after ADDED or MODIFIED keeps the older type and takes only the newer
        // document.
        if (newType == ChangeType.METADATA && oldType != ChangeType.REMOVED) {
            changes[key] = DocumentViewChange(oldType, changedDocument)
            return
        }
        if (newType == ChangeType.MODIFIED && oldType == ChangeType.MODIFIED) {
            changes[key] = DocumentViewChange(ChangeType.MODIFIED, changedDocument)
            return
        }
        if (newType == ChangeType.MODIFIED && oldType == ChangeType.ADDED) {
            changes[key] = DocumentViewChange(ChangeType.ADDED, changedDocument)
            return
        }
        if (newType == ChangeType.REMOVED && oldType == ChangeType.ADDED) {
            changes.remove(key)
            return
        }
        // The removal keeps the document from the earlier MODIFIED change, not the one carried by
        // the REMOVED event.
        if (newType == ChangeType.REMOVED && oldType == ChangeType.MODIFIED) {
            changes[key] = DocumentViewChange(ChangeType.REMOVED, oldChange.document)
            return
        }
        // Only ADDED after REMOVED gets past this check.
        if (newType != ChangeType.ADDED || oldType != ChangeType.REMOVED) {
            throw Assert.fail("Unsupported combination of changes %s after %s", newType, oldType)
        }
        changes[key] = DocumentViewChange(ChangeType.MODIFIED, changedDocument)
    }

    /**
     * Returns true if any node's buildCache returned true; an empty vector gives false.
     */
    fun dispatchAll(photoClickCallback: PhotoClickCallback, commandListener: ImageCommandListener, uploadCallback: UploadCallback, flag: Boolean): Boolean {
        val list = payload as MutableVector<PointerNode>
        var k = false
        val s = list.size
        if (s > 0) {
            val content = list.content
            var i = 0
            k = false
            do {
                val node = content[i] as PointerNode
                // The call comes before || k, so every node runs buildCache even after an earlier
                // node has returned true.
                k = node.buildCache(photoClickCallback, commandListener, uploadCallback, flag) || k
                i++
            } while (i < s)
        }
        return k
    }

    fun removeFinished(uploadCallback: UploadCallback) {
        val list = payload as MutableVector<PointerNode>
        // Walks backwards so that removing an entry never shifts an index still to be visited.
        var i = list.size - 1
        while (i >= 0) { if ((list.content[i] as PointerNode).pointerIds.size == 0) list.removeAt(i); i-- }
    }

    /**
     * Detached nodes get dispatchCancel and are dropped; attached nodes only have their detached
     * pointer input filters cleared.
     */
    fun stopAndRemoveIdle() {
        val list = payload as MutableVector<PointerNode>
        var i = 0
        // The i-- after removeAt makes the loop look again at the index the next node has just
        // shifted into.
        while (i < list.size) { val node = list.content[i] as PointerNode; if (!node.modifierNode.isAttached) { node.dispatchCancel(); list.removeAt(i); i-- } else node.removeDetachedPointerInputFilters(); i++ }
    }

    override fun isNavigationVisible(): Boolean {
        val delegate = payload as AppCompatDelegateImpl
        // The action bar is created here before it is read, so it is only null when the window
        // really has none; a null bar gives false.
        delegate.initWindowDecorActionBar()
        val actionBar = delegate.actionBar
        // 4: home-as-up display option
        return actionBar != null && (actionBar.displayOptions and 4) != 0
    }

    override fun buildFetcher(manager: AssetManager, path: String): com.bumptech.glide.load.data.e_2<Any?> {
        return com.bumptech.glide.load.data.j_2(manager, path, 0)
    }

    override fun getActionBarThemedContext(): Context {
        return (payload as AppCompatDelegateImpl).actionBarThemedContext
    }

    /**
     * Sets both the indicator and its content description only when an action bar exists;
     * otherwise it does nothing.
     */
    override fun setBackgroundDrawable(drawable: Drawable?, i: Int) { val delegate = payload as AppCompatDelegateImpl; delegate.initWindowDecorActionBar(); val actionBar = delegate.actionBar; if (actionBar != null) { actionBar.setHomeAsUpIndicator(drawable); actionBar.setHomeActionContentDescription(i) } }

    /**
     * Reads the single requested attribute at index 0 from the action bar's themed context.
     */
    override fun getThemeUpIndicator(): Drawable? {
        val attributes = ListBinding.obtainStyledAttributes((payload as AppCompatDelegateImpl).actionBarThemedContext, null, intArrayOf(2130969667))
        val drawable = attributes.getDrawable(0)
        // Recycled after the drawable is read so the TypedArray can be reused.
        attributes.recycle()
        return drawable
    }

    override fun setMode(i: Int) { val delegate = payload as AppCompatDelegateImpl; delegate.initWindowDecorActionBar(); delegate.actionBar?.setHomeActionContentDescription(i) }

    /**
     * Passes this instance as the loader's fetcher factory, which it also implements through
     * buildFetcher.
     */
    override fun build(factory: MultiModelLoaderFactory): ModelLoader<Any?, Any?> {
        return AssetUriLoader(0, payload as AssetManager, this)
    }

    /**
     * Returns true only when no controller reports the work as constrained; an empty controller
     * list gives true. The names of all blocking controllers are logged together.
     */
    fun areConstraintsMet(workSpec: EngineCallback): Boolean {
        val controllers = payload as List<ConstraintController>
        val list = ArrayList<ConstraintController>()
        for (element in controllers) { if (element.isConstrained(workSpec)) list.add(element) }
        if (list.isNotEmpty()) {
            Logger.get().debug(ConstraintsLog.TAG, "Work ${workSpec.id} constrained by ${list.joinToString { it.javaClass.simpleName }}")
        }
        return list.isEmpty()
    }

    /**
     * Tracks only the controllers that have a constraint for this spec and combines their flows
     * into one, with repeated equal values dropped.
     */
    fun combineTrackerFlows(spec: EngineCallback): Flow<*> {
        val controllers = payload as List<ConstraintController>
        val list = ArrayList<ConstraintController>()
        for (element in controllers) { if (element.hasConstraint(spec)) list.add(element) }
        val flows = list.map { it.track(spec.constraints) }
        val array = flows.toList().toTypedArray()
        return FlowOperators.distinctUntilChanged(CombinedFlow(array, 1))
    }

    // Database logic
    @Throws(IOException::class)
    fun insertValue(value: String): Long {
        // Opens the writable database, inserts the value, trims the table, and closes the database
        // in finally even when the insert throws; an SQLException comes out as an IOException.
        val contentValues = ContentValues()
        contentValues.put("value", value)
        var writableDatabase: SQLiteDatabase? = null
        try {
            writableDatabase = (payload as TaskCompletionHolder).writableDatabase
            val insert = writableDatabase.insert("events", null, contentValues)
            // keep at most 10000 events by dropping the oldest
            if (countEvents(writableDatabase) > 10000L) popOldestEvent(writableDatabase)
            return insert
        } catch (e: SQLException) { throw IOException(e) } finally { writableDatabase?.close() }
    }

    /**
     * Returns the value of the row with the smallest _id, or null when the query finds no row;
     * cursor and database are both closed in finally.
     */
    @Throws(IOException::class)
    fun readLatestValue(): String? {
        var query: Cursor? = null
        var readableDatabase: SQLiteDatabase? = null
        try {
            readableDatabase = (payload as TaskCompletionHolder).readableDatabase
            val minId = minEventId(readableDatabase)
            query = readableDatabase.query("events", arrayOf("value"), "_id = ?", arrayOf(minId.toString()), null, null, null)
            query.moveToFirst()
            return if (query.count == 0) null else query.getString(0)
        } catch (e: SQLException) { throw IOException(e) } finally { query?.close(); readableDatabase?.close() }
    }

    /**
     * Each inset pass swaps in a fresh EdgeToEdgeCallback built from the new insets. The earlier
     * callback is taken out first, and the contains check stops the same one from being added
     * twice.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val sheetDialog = payload as SheetDialog
        sheetDialog.edgeToEdgeCallback?.let { sheetDialog.behavior.W.remove(it) }
        val callback = EdgeToEdgeCallback(sheetDialog.bottomSheet, insets)
        sheetDialog.edgeToEdgeCallback = callback
        callback.setWindow(sheetDialog.window)
        val listener = sheetDialog.behavior.W
        if (!listener.contains(callback)) listener.add(callback)
        return insets
    }

    /**
     * The index is ignored, so every index gets the same spec.
     */
    override fun get(i: Int): FloatAnimationSpec { return payload as FloatSpec }

    /**
     * Kind 2 only logs, kind 8 reports the error to the encoder, and every other kind treats
     * payload as the ShareFragment whose post failed.
     */
    override fun onFailure(t: Throwable?) { when(kind) {
        2 -> BitOps.log("Recorder", String.format("An error occurred while attempting to release audio source: 0x%x", payload.hashCode()))
        8 -> (payload as Encoder).handleEncodeError(0, "Unable to acquire InputBuffer.", t)
        else -> {
            val shareFragment = payload as ShareFragment
            shareFragment.setOrientationLocked(false)
            // Dismissed with state loss allowed because the failure may arrive after the
            // fragment's state was saved.
            val progress = shareFragment.getParentFragmentManager().findFragmentByTag(ProgressDialogFragment::class.java.getName()) as? ProgressDialogFragment
            progress?.dismissAllowingStateLoss()
            // An alert is shown only while the fragment is added, visible and not state-saved;
            // otherwise a long toast on the application context is used. Both use a fixed string
            // when the throwable has no message.
            shareFragment.getContext()?.let { ctx ->
                if (shareFragment.isAdded() && !shareFragment.isStateSaved() && shareFragment.isVisible()) {
                    AlertDialog.Builder(ctx).setTitle(2131951960).setMessage(t?.message ?: ctx.getString(2131951965)).setNegativeButton(android.R.string.ok, null).show()
                } else {
                    Toast.makeText(ctx.getApplicationContext(), t?.message ?: ctx.getString(2131951965), Toast.LENGTH_LONG).show()
                }
            }
        }
    } }

    /**
     * For kinds other than 2, result must be an InputBuffer: it is stamped with the current uptime
     * in microseconds, marked end of stream and submitted.
     */
    override fun onSuccess(result: Any?) {
        when(kind) {
            2 -> BitOps.log("Recorder", String.format("Released audio source successfully: 0x%x", payload.hashCode()))
            else -> {
                val buffer = result as InputBuffer
                val encoder = payload as Encoder
                val tsValid = SystemTimeProvider.uptimeUs()
                var jf = buffer.terminated.get()
                // Checked both before the timestamp is set and before end of stream is set; either
                // check throws if the buffer was already submitted or canceled.
                if (jf) throw IllegalStateException("The buffer is submitted or canceled.")
                Preconditions2.checkArgument(tsValid >= 0L)
                buffer.presentationTimeUs = tsValid
                jf = buffer.terminated.get()
                if (jf) throw IllegalStateException("The buffer is submitted or canceled.")
                buffer.endOfStream = true
                buffer.submit()
                val unmodifiable = Futures.nonCancellationPropagating(buffer.terminationFuture)
                // Follow-up handling runs through a kind-13 CommentAdapter on the encoder's
                // executor.
                Futures.addCallback(unmodifiable, CommentAdapter(this, 13), encoder.executor)
            }
        }
    }

    /**
     * Shares of this post start a photo load on the IO dispatcher only when a share target is set.
     * The fragment then stores the post id as its result, unlocks orientation, closes the progress
     * dialog and shows a toast.
     */
    override fun onSuccess(postId: String) {
        val shareFragment = payload as ShareFragment
        val target = shareFragment.shareTarget
        if (target != null) {
            CoroutineLaunchers.launch(CameraFragmentCompanion.lifecycleScope(shareFragment), CoroutineDispatchers.io, null, PhotoLoadJob(target, postId, shareFragment, null), 2)
        }
        val bundle = Bundle()
        bundle.putString("postId", postId)
        shareFragment.resultData = bundle
        shareFragment.resultCode = -1
        shareFragment.setOrientationLocked(false)
        val progress = shareFragment.getParentFragmentManager().findFragmentByTag(ProgressDialogFragment::class.java.getName()) as? ProgressDialogFragment
        progress?.dismissAllowingStateLoss()
        val context = shareFragment.getContext()
        if (context != null) {
            val applicationContext = context.getApplicationContext()
            if (applicationContext != null) {
                Toast.makeText(applicationContext, 2131952720, Toast.LENGTH_LONG).show()
            }
        }
        // Runs after the result fields are filled, and the fragment is dismissed last.
        ShareFragment.onPostShared(shareFragment)
        shareFragment.dismiss()
    }

    companion object {
        /**
         * COUNT always yields exactly one row, so moveToFirst lands on the count even for an empty
         * table.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun countEvents(sqLiteDatabase: SQLiteDatabase): Long {
            var rawQuery: Cursor? = null
            try {
                rawQuery = sqLiteDatabase.rawQuery("SELECT COUNT(_id) FROM events", null)
                rawQuery.moveToFirst()
                return rawQuery.getLong(0)
            } catch (e: SQLException) { throw IOException(e) } finally { rawQuery?.close() }
        }

        /**
         * Gives the id of the oldest row, which readLatestValue and popOldestEvent then query by.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun minEventId(sqLiteDatabase: SQLiteDatabase): Long {
            var rawQuery: Cursor? = null
            try {
                rawQuery = sqLiteDatabase.rawQuery("SELECT MIN(_id) FROM events", null)
                rawQuery.moveToFirst()
                return rawQuery.getLong(0)
            } catch (e: SQLException) { throw IOException(e) } finally { rawQuery?.close() }
        }

        /**
         * Reads the oldest row's value and then deletes that row by the same id; when no row
         * matches it returns null and deletes nothing.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun popOldestEvent(sqLiteDatabase: SQLiteDatabase): String? {
            var query: Cursor? = null
            try {
                val minId = minEventId(sqLiteDatabase)
                query = sqLiteDatabase.query("events", arrayOf("value"), "_id = ?", arrayOf(minId.toString()), null, null, null)
                query.moveToFirst()
                if (query.count == 0) return null
                // The column is looked up by name here, while readLatestValue reads index 0 of its
                // one-column result.
                val string = query.getString(query.getColumnIndex("value"))
                sqLiteDatabase.delete("events", "_id = ?", arrayOf(minId.toString()))
                return string
            } catch (e: SQLException) { throw IOException(e) } finally { query?.close() }
        }
    }
}
