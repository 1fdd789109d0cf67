/*
 * Multiplexes many unrelated callback interfaces into one class: each instance carries three
 * untyped slots and a kind code, and each override casts the slots to whatever its branch expects.
 * The caller must therefore fill first, second and third in the order that branch reads them, or
 * the casts throw ClassCastException. The largest flow stores and reads telemetry events in
 * SQLite. execute logs the event, runs a kind 18 instance inside the store's transaction to insert
 * the event and its chunks, and then schedules delivery; kind 19 reads rows back and rejoins
 * chunks, and the remaining apply branch builds a metrics report from drop counts. get applies a
 * remote watch event to the local document cache, and the two then overloads adapt task results
 * for token storage, config activation and realtime connection setup. The other overrides connect
 * camera preview, preference, view, menu and sign-in callbacks to their fragments and views.
 */
package app.map

import activityresult.ActivityOutcome
import activityresult.ResultCallback
import adapters.DeferredAction
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.camera.view.PreviewView
import androidx.preference.ListPreference
import androidx.preference.Preference
import animation.LayerPath
import auth.AuthUserImpl
import authui.AuthResponse
import background.TaskExecutor
import app.tasks.CallableTask
import callbacks.CompleterCallback
import cameracore.CameraControlHandle
import cameracore.CameraHandle
import cameraprovider.CameraProviderRef
import camerax.CameraResult
import camerax.Configuration
import camerax.SurfaceOrder
import checks.Check
import collections.SetIterator
import com.airbnb.lottie.LottieAnimationView
import com.batch.android.BatchPushRegistration
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessaging
import common.MetricsBuilder
import common.WriteTransaction
import configstore.ConfigSnapshot
import configstore.RealtimeConnector
import core.AppInstance
import core.Logging
import deferred.GuardedTask
import editor.EditorFragment
import editor.PreviewFragment
import encoding.PayloadEncoding
import eventstore.DbFunction
import eventstore.SqlEventStore
import eventstore.StoreConfig
import eventstore.StoredEvent
import events.DeliveryContext
import events.LoggedEvent
import events.LoggedEventBuilder
import events.Payload
import executors.CameraExecutor
import firestoreapi.FieldOps
import firestoreapi.ReadSource
import firestoreapi.UndoButtonBarPresenter
import firestorecore.CoreQuery
import firestoreutil.Producer
import functions.CallContext
import functions.ContextProvider
import futures.Completer
import futures.FutureCompleter
import futures.PendingFuture
import futureutil.FutureCallbacks
import iid.InstanceIdInterop
import iidimpl.InstanceIdBridge
import installations.AuthToken
import listeners.SuccessAdapter
import local.LocalDocumentStore
import local.SqlPersistence
import local.TargetRecord
import logging.DebugLog
import menus.ListenerHolder
import metrics.DropReason
import metrics.DroppedEvent
import metrics.GlobalUsage
import metrics.MetricsReport
import metrics.MetricsWindow
import metrics.SourceMetrics
import metrics.StorageUsage
import misc.ExtensionsHolder
import misc.PathEncoder
import mobi.cylerix.photoweather.features.social.model.SocialPost
import mobi.cylerix.photoweather.features.social.model.SocialUser
import mobi.cylerix.photoweather.presentation.ui.customviews.components.labels.FromReference
import mobi.cylerix.photoweather.presentation.ui.customviews.components.labels.UserTextView
import mobi.cylerix.photoweather.presentation.ui.customviews.components.single.City
import mobi.cylerix.photoweather.presentation.ui.customviews.components.single.Street
import mobi.cylerix.photoweather.presentation.ui.customviews.components.single.Temperature
import mobi.cylerix.photoweather.presentation.ui.customviews.components.single.WeatherIcon
import mobi.cylerix.photowheater.data.weather.models.WeatherData
import model.DocumentKey
import model.MutableDoc
import model.SnapshotVersion
import places.PlaceTag
import prefs.PreferenceChangeHandler
import preview.PreviewHost
import previewview.CaptureResultCallback
import previewview.StreamState
import previewview.StreamStateObserver
import previewview.TexturePreview
import priority.PriorityCodes
import profile.NameCheckListener
import profileui.ProfileBinding
import remote.RemoteEvent
import remoteconfig.ActivationHandler
import remoteconfig.ConfigClient
import remoteconfig.RemoteConfigFailure
import scheduling.DeliveryScheduler
import screens.AccountFragment
import screens.ProfileEditFragment
import screens.WhitelistHandler
import sync.GuardedBlock
import threads.MainExecutors
import timestate.TimeState
import util.DrawerBinding
import util.Ordinals
import watch.TargetChange
import work.CancelFlagSetter
import work.DirectExecutor

import java.io.IOException
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import kotlin.jvm.functions.Function0

/**
 * Callback shared by several call sites; [kind] selects which behaviour an instance runs.
 */
@Suppress("UNCHECKED_CAST")
class WhenAllContinuation(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : UndoButtonBarPresenter, Continuation<Any?, Any?>, FutureCompleter, OnViewBindListenerAlias(),
    com.applovin.impl.k2_2.a_2, com.batch.android.a1.h_2, com.batch.android.e.a0_2.c_2,
    SuccessContinuation<Any?, Any?>, GuardedBlock, Producer, DbFunction, CameraResult,
    PreferenceChangeHandler, ResultCallback, ListenerHolder {

    /**
     * Records a flag on a post inside one write transaction. The map in third is set as a document
     * under flags_posts/{post id}/postFlags, and the post document, taken by id from the
     * collection that helper returns, gets the user id added to flags and removed from
     * followersIds. The transaction is returned so the caller can keep chaining.
     */
    override fun apply(transaction: WriteTransaction): WriteTransaction {
        val post = first as SocialPost
        val id = post.id
        val flags = FirebaseFirestore.b(AppInstance.getInstance("social")).a("flags_posts").document(id)
            .collection("postFlags")
        val user = second as SocialUser
        // The document is keyed by the user id, so the same user flagging again writes to the same
        // document rather than adding another one.
        transaction.set(flags.document(user.id), third as LinkedHashMap<String, Any?>)
        val flagsValue = FieldOps.arrayUnion(user.id)
        val followersValue = FieldOps.arrayRemove(user.id)
        val map = mapOf("flags" to flagsValue, "followersIds" to followersValue)
        // Both field changes go into a single update in the same transaction as the flag document,
        // so the two arrays and the flag are written together.
        transaction.update(com.bumptech.glide.c_2.l().document(post.id), map)
        return transaction
    }

    /**
     * Kind 11 forwards the three slots, typed one way, plus both arguments to a static helper.
     * Every other kind forwards them to a different helper with the list in second and the handle
     * in third, so the slot order differs between the two branches.
     */
    override fun a(source: com.applovin.impl.d2_2, target: com.applovin.impl.j2_2) {
        when (kind) {
            11 -> com.applovin.impl.n.a(
                first as com.applovin.impl.n, second as com.applovin.impl.sdk.j_2,
                third as com.applovin.impl.l_2, source, target
            )
            else -> com.applovin.impl.o_2.a(
                first as com.applovin.impl.o_2, second as List<*>,
                third as com.applovin.impl.sdk.j_2, source, target
            )
        }
    }

    /**
     * Passes the stored object, the registration from second and the context from third to a
     * static helper together with the state argument; nothing happens here beyond the casts.
     */
    override fun a(state: com.batch.android.a1.g_2) {
        val registration = second as BatchPushRegistration
        val context = third as Context
        com.batch.android.m0.k_2.l(first as com.batch.android.m0.k_2, registration, context, state)
    }

    /**
     * Same pattern as the overload above, but the context sits in second and a list in third; the
     * casts fail if a caller fills the slots in another order.
     */
    override fun a(target: com.batch.android.e.a0_2) {
        val list = third as ArrayList<Any?>
        com.batch.android.m0.l_2.l(first as com.batch.android.m0.l_2, second as Context, list, target)
    }

    /**
     * Kinds share this entry point. Kind 10 chains a query task, 18 inserts one event inside an
     * open database transaction, and 19 decodes event rows from a cursor. Any other kind turns a
     * cursor of drop counts into a metrics report.
     */
    override fun apply(value: Any?): Any? {
        // Read once up front because both the storage-full drop in kind 18 and stored drop code 2
        // in the final branch map to this reason.
        val cacheFull = DropReason.CACHE_FULL
        when (kind) {
            10 -> {
                val query = value as CoreQuery
                val firestore = first as FirebaseFirestore
                val body = third as UndoButtonBarPresenter
                // The callable runs on the pool in second, so the returned value is itself a Task
                // and the caller gets a task chained on the query rather than a direct result.
                val callable = CallableTask(firestore, body, query, 1)
                return Tasks.call(second as ThreadPoolExecutor, callable)
            }
            18 -> {
                val database = value as SQLiteDatabase
                val store = first as SqlEventStore
                // Database size is page count times page size; for example, 250 pages of 4096
                // bytes give 1,024,000 bytes used.
                val pageCount = store.db().compileStatement("PRAGMA page_count").simpleQueryForLong()
                val usedBytes = store.db().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount
                val config = store.config
                val maxBytes = config.maxStorageSize
                val event = second as LoggedEvent
                val transportName = event.transportName
                val rowId: Long
                // The check is greater-or-equal, so a store exactly at its limit already drops the
                // event. One drop is counted under cache-full for this transport, and -1 is
                // returned in place of a row id.
                if (usedBytes >= maxBytes) {
                    store.recordDropped(1L, cacheFull, transportName)
                    rowId = -1L
                } else {
                    val context = third as DeliveryContext
                    // A matching delivery context row is reused when one exists. Otherwise a new
                    // row is inserted with next_request_ms 0, and with extras only when they are
                    // present, encoded with Base64 flag 0 (DEFAULT).
                    val existingId = SqlEventStore.findContextId(database, context)
                    val contextId: Long
                    if (existingId != null) {
                        contextId = existingId
                    } else {
                        val values = ContentValues()
                        values.put("backend_name", context.backendName)
                        values.put("priority", PriorityCodes.codeOf(context.priority))
                        values.put("next_request_ms", 0)
                        val extras = context.extras
                        if (extras != null) {
                            values.put("extras", Base64.encodeToString(extras, 0))
                        }
                        // SQLiteDatabase.insert returns the new row id, which links the event row
                        // below to this context.
                        contextId = database.insert("transport_contexts", null, values)
                    }
                    val payload = event.payload
                    val bytes = payload.bytes
                    val maxBlob = config.maxBlobSize
                    // A payload at or under the blob limit is stored in the events row itself.
                    // With a limit of 80000 bytes, an 80000-byte payload stays inline and an
                    // 80001-byte one is split.
                    val inline = bytes.size <= maxBlob
                    val values = ContentValues()
                    values.put("context_id", contextId)
                    values.put("transport_name", transportName)
                    values.put("timestamp_ms", event.eventMillis)
                    values.put("uptime_ms", event.uptimeMillis)
                    values.put("payload_encoding", payload.encoding.name)
                    values.put("code", event.code)
                    values.put("num_attempts", 0)
                    values.put("inline", inline)
                    // Non-inline events keep an empty array in this column; their bytes are
                    // written only to event_payloads below.
                    values.put("payload", if (inline) bytes else ByteArray(0))
                    values.put("product_id", event.productId)
                    values.put("pseudonymous_id", event.pseudonymousId)
                    values.put("experiment_ids_clear_blob", event.clearBlob)
                    values.put("experiment_ids_encrypted_blob", event.encryptedBlob)
                    // The events row id returned here keys both the chunk rows and the metadata
                    // rows written afterwards.
                    val insert = database.insert("events", null, values)
                    if (!inline) {
                        // Payloads larger than the inline limit are stored in numbered chunks.
                        val chunks = Math.ceil(bytes.size.toDouble() / maxBlob).toInt()
                        // Worked example: 250 bytes with a 100-byte limit give ceil(2.5) = 3
                        // chunks covering [0,100), [100,200) and [200,250), stored with
                        // sequence_num 1, 2 and 3. The min cuts the last chunk short.
                        for (i in 1..chunks) {
                            val chunk = Arrays.copyOfRange(bytes, (i - 1) * maxBlob, Math.min(i * maxBlob, bytes.size))
                            val chunkValues = ContentValues()
                            // Each chunk points at the event's row id, which the kind 19 reader
                            // queries on and orders by sequence_num to reassemble the payload.
                            chunkValues.put("event_id", insert)
                            chunkValues.put("sequence_num", i)
                            chunkValues.put("bytes", chunk)
                            database.insert("event_payloads", null, chunkValues)
                        }
                    }
                    // One event_metadata row is written per entry; keys and values are cast to
                    // String, so a non-string value fails the cast inside the transaction.
                    for (entry in Collections.unmodifiableMap(event.metadata).entries) {
                        val metadataValues = ContentValues()
                        metadataValues.put("event_id", insert)
                        metadataValues.put("name", entry.key as String)
                        metadataValues.put("value", entry.value as String)
                        database.insert("event_metadata", null, metadataValues)
                    }
                    rowId = insert
                }
                // The result is either the new events row id or -1 when the size check dropped the
                // event; the context id is never returned.
                return rowId
            }
            19 -> {
                // Each cursor row becomes a StoredEvent appended to the list in second, and the
                // branch returns null, so callers read results from that list. Columns are read by
                // position: 0 id, 1 transport name, 2 event time, 3 uptime, 4 encoding, 5 inline
                // payload, 6 code, 7 inline flag, 8 product id, 9 pseudonymous id, and 10 and 11
                // the two experiment blobs.
                val cursor = value as Cursor
                val store = first as SqlEventStore
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(0)
                    val inline = cursor.getInt(7) != 0
                    val builder = LoggedEventBuilder()
                    builder.metadata = HashMap()
                    // A missing transport name aborts the whole read with an exception, and rows
                    // processed before it stay in the list.
                    val name = cursor.getString(1) ?: throw NullPointerException("Null transportName")
                    builder.transportName = name
                    builder.eventMillis = cursor.getLong(2)
                    builder.uptimeMillis = cursor.getLong(3)
                    if (inline) {
                        val encodingName = cursor.getString(4)
                        // A null encoding column falls back to the store's default encoding rather
                        // than failing.
                        val encoding = if (encodingName == null) SqlEventStore.defaultEncoding else PayloadEncoding(encodingName)
                        val blob = cursor.getBlob(5)
                        builder.payload = Payload(encoding, blob)
                    } else {
                        val encodingName = cursor.getString(4)
                        val encoding = if (encodingName == null) SqlEventStore.defaultEncoding else PayloadEncoding(encodingName)
                        // Chunks are fetched by this event's id and ordered by sequence_num, so
                        // concatenation rebuilds the bytes in the order kind 18 split them.
                        val chunkCursor = store.db().query(
                            "event_payloads", arrayOf("bytes"), "event_id = ?",
                            arrayOf(id.toString()), null, null, "sequence_num"
                        )
                        val bytes = try {
                            val chunks = ArrayList<ByteArray>()
                            var total = 0
                            while (chunkCursor.moveToNext()) {
                                val blob = chunkCursor.getBlob(0)
                                chunks.add(blob)
                                total += blob.size
                            }
                            // The total size is summed first, so the payload is copied once into
                            // an exact-size array. Chunks of 100, 100 and 50 bytes land at offsets
                            // 0, 100 and 200 of a 250-byte array.
                            val joined = ByteArray(total)
                            var offset = 0
                            for (i in chunks.indices) {
                                val chunk = chunks[i]
                                System.arraycopy(chunk, 0, joined, offset, chunk.size)
                                offset += chunk.size
                            }
                            joined
                        } finally {
                            // Closed in finally so the chunk cursor is released even if reading a
                            // blob throws.
                            chunkCursor.close()
                        }
                        builder.payload = Payload(encoding, bytes)
                    }
                    // Nullable columns are checked with isNull, so absent values leave the builder
                    // fields unset instead of reading 0 or null into them.
                    if (!cursor.isNull(6)) {
                        builder.code = cursor.getInt(6)
                    }
                    if (!cursor.isNull(8)) {
                        builder.productId = cursor.getInt(8)
                    }
                    if (!cursor.isNull(9)) {
                        builder.pseudonymousId = cursor.getString(9)
                    }
                    if (!cursor.isNull(10)) {
                        builder.clearBlob = cursor.getBlob(10)
                    }
                    if (!cursor.isNull(11)) {
                        builder.encryptedBlob = cursor.getBlob(11)
                    }
                    val event = builder.build()
                    val context = third as DeliveryContext
                    // Every row is paired with the same delivery context from third.
                    val stored = StoredEvent(id, context, event)
                    (second as ArrayList<Any?>).add(stored)
                }
                return null
            }
            else -> {
                // Collects drop counts per log source, then reads the metrics window and storage
                // usage and returns an immutable report. The map in second is filled here and read
                // back within the same call.
                val cursor = value as Cursor
                val store = first as SqlEventStore
                val map = second as HashMap<String, MutableList<DroppedEvent>>
                while (cursor.moveToNext()) {
                    val name = cursor.getString(0)
                    val code = cursor.getInt(1)
                    // Stored codes 0 to 6 map directly to drop reasons. Any other code, for
                    // example 9, logs a warning and counts as REASON_UNKNOWN instead of failing.
                    val reason = when (code) {
                        0 -> DropReason.REASON_UNKNOWN
                        1 -> DropReason.MESSAGE_TOO_OLD
                        2 -> cacheFull
                        3 -> DropReason.PAYLOAD_TOO_BIG
                        4 -> DropReason.MAX_RETRIES_REACHED
                        5 -> DropReason.INVALID_PAYLOD
                        6 -> DropReason.SERVER_ERROR
                        else -> {
                            Logging.warn(
                                "SQLiteEventStore",
                                "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN",
                                code
                            )
                            DropReason.REASON_UNKNOWN
                        }
                    }
                    val count = cursor.getLong(2)
                    // A list is created the first time a name appears, so several rows for one
                    // source accumulate under it in cursor order.
                    if (!map.containsKey(name)) {
                        map[name] = ArrayList()
                    }
                    map[name]!!.add(DroppedEvent(count, reason))
                }
                val builder = third as MetricsBuilder
                // One SourceMetrics is added per source name; the order follows HashMap iteration,
                // not cursor order.
                for (entry in map.entries) {
                    val key = entry.key
                    val list = Collections.unmodifiableList(entry.value)
                    val metrics = SourceMetrics(key, list)
                    (builder.sources as ArrayList<Any?>).add(metrics)
                }
                // The clock is read before the window query, and this reading becomes the window's
                // end.
                val now = store.clock.now()
                val database = store.db()
                // The window read runs in its own transaction. Success is marked only after the
                // cursor has been read and closed, and endTransaction in finally ends the
                // transaction either way, so an exception leaves it unmarked.
                database.beginTransaction()
                val window = try {
                    val stateCursor = database.rawQuery(
                        "SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1",
                        arrayOf<String>()
                    )
                    val result = try {
                        stateCursor.moveToNext()
                        val lastUpload = stateCursor.getLong(0)
                        // The window spans from the last recorded upload time to the clock reading
                        // taken above.
                        MetricsWindow(lastUpload, now)
                    } finally {
                        stateCursor.close()
                    }
                    database.setTransactionSuccessful()
                    result
                } finally {
                    database.endTransaction()
                }
                builder.window = window
                // Storage use is measured the same way as in kind 18, here paired with the maximum
                // from StoreConfig.DEFAULT.
                val pageCount = store.db().compileStatement("PRAGMA page_count").simpleQueryForLong()
                val usedBytes = store.db().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount
                val maxBytes = StoreConfig.DEFAULT.maxStorageSize
                val usage = StorageUsage(usedBytes, maxBytes)
                builder.global = GlobalUsage(usage)
                builder.appNamespace = store.appNameSupplier.get() as String
                // Every builder field is cast on the way out, so each must have been set above;
                // the sources list is wrapped as unmodifiable.
                return MetricsReport(
                    builder.window as MetricsWindow,
                    Collections.unmodifiableList(builder.sources as ArrayList<Any?>),
                    builder.global as GlobalUsage,
                    builder.appNamespace as String
                )
            }
        }
    }

    /**
     * Starts an asynchronous operation for the completer, chosen by kind, and returns a short text
     * label for it.
     */
    override fun attachCompleter(completer: Completer): Any? {
        when (kind) {
            2 -> {
                val future = first as PendingFuture
                val action = DeferredAction(future, 13)
                val executor = second as CameraExecutor
                // Cancelling the completer runs the deferred action built around the future on the
                // camera executor. A callback wrapping the completer is attached to the future on
                // that same executor.
                completer.addCancellationListener(action, executor)
                FutureCallbacks.addCallback(future, CompleterCallback(completer, 17), executor)
                return "surfaceList[" + (third as List<*>) + "]"
            }
            9 -> {
                val context = second as Context
                val provider = third as CameraProviderRef
                // Kind 9 hands the completer, context and provider to the extensions helper.
                androidx.camera.extensions.d_2.e(first as ExtensionsHolder, context, provider, completer)
                return "Initialize extensions"
            }
            21 -> {
                // A fresh flag, starting false, goes both to the cancellation listener, which runs
                // on a direct executor, and to the guarded task, along with the completer and the
                // function in third.
                val cancelled = AtomicBoolean(false)
                completer.addCancellationListener(CancelFlagSetter(0, cancelled), DirectExecutor.INSTANCE)
                val task = GuardedTask(cancelled, completer, third as Function0<*>, 9)
                (first as TaskExecutor).execute(task)
                // Kind 21's label is supplied by the caller in second.
                return second as String
            }
            else -> {
                first as StreamStateObserver
                val control = second as CameraControlHandle
                // The callback is stored in the list in third as well as registered on the camera
                // control with the main executor, so the caller keeps a reference to it.
                val callback = CaptureResultCallback(completer, control)
                (third as ArrayList<Any?>).add(callback)
                control.addCallback(MainExecutors.main(), callback)
                return "waitForCaptureResult"
            }
        }
    }

    /**
     * Both branches return true. Kind 26 looks up the new value in the array in first and passes
     * the entry at the same index of second to the preference, falling back to index 0 when the
     * value is absent. It then marks the fragment in third as changed.
     */
    override fun onPreferenceChange(preference: Preference, serializable: Serializable?): Boolean {
        when (kind) {
            26 -> {
                val value = serializable as String
                val index = (first as Array<String>).indexOf(value)
                // For values ["a","b"] and labels ["A","B"], "b" gives index 1 and label "B",
                // while an unknown "z" gives -1 and falls back to "A".
                val safeIndex = if (index < 0) 0 else index
                preference.w((second as Array<String>)[safeIndex])
                (third as PreferenceScreenFragmentRef).hasChanges = true
                return true
            }
            else -> {
                // Other kinds store the new value as a string under the key in second. The value
                // must be non-null for the !! to pass, and apply writes to disk asynchronously.
                val editor = (first as SharedPreferences).edit()
                val value = serializable!!.toString()
                editor.putString(second as String, value).apply()
                val list = third as ListPreference
                val entryValues = list.U
                val index = entryValues.indexOf(serializable)
                // Here a missing value falls back to index 1, not 0, so T needs at least two
                // entries for that lookup.
                val safeIndex = if (index < 0) 1 else index
                list.w(list.T[safeIndex])
                return true
            }
        }
    }

    /**
     * This receives preview transformation settings. It copies the crop, the rotations, the
     * sensor-to-buffer value and the camera-transform flag from the configuration into the preview
     * view's transformation. It also copies the resolution from third and a front-camera flag,
     * then calls a() once all fields are set.
     */
    override fun onTextChanged(configuration: Configuration) {
        val host = first as PreviewHost
        Logging.debug("PreviewView", "Preview transformation info updated. $configuration")
        // The front-camera flag is true only when the camera reports lens facing 0.
        val isFrontCamera = (second as CameraHandle).cameraInfo().lensFacing() == 0
        val previewView = host.view as PreviewView
        val resolution = (third as SurfaceOrder).resolution
        val transformation = previewView.d
        Logging.debug("PreviewTransform", "Transformation info set: $configuration $resolution $isFrontCamera")
        transformation.cropRect = configuration.cropRect
        transformation.rotationDegrees = configuration.rotationDegrees
        val targetRotation = configuration.targetRotation
        transformation.targetRotation = targetRotation
        transformation.resolution = resolution
        transformation.isFrontCamera = isFrontCamera
        transformation.hasCameraTransform = configuration.hasCameraTransform
        transformation.sensorToBuffer = configuration.sensorToBuffer
        // A targetRotation of -1 always sets e to true; any other value sets it only when the
        // current implementation is a TexturePreview.
        if (targetRotation != -1) {
            val implementation = previewView.b_3
            previewView.e = implementation is TexturePreview
        } else {
            previewView.e = true
        }
        // Called last so it sees the transformation fields and the flag written above.
        previewView.a()
    }

    /**
     * Detaches a stream observer. The shared reference is cleared only if it still holds this
     * observer; then the observer's pending future is cancelled and it is removed from the camera
     * state observers.
     */
    fun clearStreamObserver() {
        val active = ((first as PreviewHost).view as PreviewView).g as AtomicReference<Any?>
        val observer = second as StreamStateObserver
        // The compare-and-set loop retries only while the reference still holds this observer. If
        // another observer has replaced it, the loop ends without clearing the reference and
        // without moving this observer to IDLE.
        do {
            if (active.compareAndSet(observer, null)) {
                observer.updateState(StreamState.IDLE)
                break
            }
        } while (active.get() === observer)
        val future = observer.flowFuture
        if (future != null) {
            // cancel(false) does not interrupt a running task. Clearing the field means a later
            // call finds nothing to cancel.
            future.cancel(false)
            observer.flowFuture = null
        }
        (third as CameraHandle).stateInfo().removeObserver(observer)
    }

    /**
     * Applies one remote watch event to the local cache. For each known target it syncs document
     * membership and the target record. It then writes document updates that are newer than the
     * cached ones, advances the global snapshot version from third, and returns the computed view
     * changes.
     */
    override fun get(): Any? {
        val store = first as LocalDocumentStore
        val event = second as RemoteEvent
        val persistence = store.persistence
        val sequence = persistence.referenceDelegate().currentSequenceNumber()
        val targetCache = store.targetCache
        val iterator = (event.targetChanges as Map<*, *>).entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val key = entry.key as Int
            val targetId: Int = key
            val change = entry.value as TargetChange
            val targets = store.targets
            // Targets without an in-memory record are skipped entirely, including their added and
            // removed documents.
            val oldRecord = targets.get(targetId) as TargetRecord? ?: continue

            val removed = change.removedDocuments
            val deletePersistence: SqlPersistence = targetCache.persistence
            // The statement is compiled once per target and reused; clearBindings before each bind
            // keeps a previous document's values out of the next row.
            val delete = deletePersistence.db.compileStatement("DELETE FROM target_documents WHERE target_id = ? AND path = ?")
            val removedIterator = removed.iterator() as SetIterator
            while ((removedIterator.inner as Iterator<*>).hasNext()) {
                val docKey = removedIterator.next() as DocumentKey
                val path = PathEncoder.encode(docKey.path)
                delete.clearBindings()
                SqlPersistence.bind(delete, arrayOf<Any?>(targetId, path))
                delete.executeUpdateDelete()
                // Each removed document is reported to the persistence delegate right after its
                // row is deleted, and added documents are reported the same way below.
                deletePersistence.delegate.onDocumentTouched(docKey)
            }

            val added = change.addedDocuments
            val insertPersistence: SqlPersistence = targetCache.persistence
            // INSERT OR IGNORE skips a row instead of failing when it conflicts with an existing
            // one.
            val insert = insertPersistence.db.compileStatement("INSERT OR IGNORE INTO target_documents (target_id, path) VALUES (?, ?)")
            val addedIterator = added.iterator() as SetIterator
            while ((addedIterator.inner as Iterator<*>).hasNext()) {
                val docKey = addedIterator.next() as DocumentKey
                val path = PathEncoder.encode(docKey.path)
                insert.clearBindings()
                SqlPersistence.bind(insert, arrayOf<Any?>(targetId, path))
                insert.executeUpdateDelete()
                insertPersistence.delegate.onDocumentTouched(docKey)
            }

            // Every processed target gets the current sequence number from the reference delegate.
            var newRecord = oldRecord.withSequenceNumber(sequence)
            if ((event.targetMismatches as Map<*, *>).containsKey(key)) {
                // A mismatched target restarts from an empty resume token and no snapshot version.
                val emptyToken = com.google.protobuf.m_2.b
                val none = SnapshotVersion.NONE
                // Besides clearing the resume token, the rebuilt record puts NONE in the sixth
                // constructor argument and null in the last.
                val reset = newRecord.withResumeToken(emptyToken, none)
                newRecord = TargetRecord(
                    reset.target, reset.targetId, reset.sequenceNumber, reset.purpose,
                    reset.snapshotVersion, none, reset.resumeToken, null
                )
            } else {
                val token = change.resumeToken
                // An empty resume token leaves the previous token and snapshot version in place;
                // only a non-empty token is stored, together with the event's snapshot version.
                if (!token.isEmpty()) {
                    newRecord = newRecord.withResumeToken(token, event.snapshotVersion as SnapshotVersion)
                }
            }
            // The in-memory map is always updated, but the target cache is written only when
            // shouldPersist, given the old record, the new record and the change, returns true.
            targets.put(targetId, newRecord)
            if (LocalDocumentStore.shouldPersist(oldRecord, newRecord, change)) {
                targetCache.updateTarget(newRecord)
            }
        }

        val documentUpdates = event.documentUpdates as Map<DocumentKey, MutableDoc>
        for (docKey in documentUpdates.keys) {
            // Documents whose limbo state this event resolved are touched in the reference
            // delegate before any document writes.
            if ((event.resolvedLimboDocuments as Set<*>).contains(docKey)) {
                persistence.referenceDelegate().onDocumentTouched(docKey)
            }
        }
        val changed = HashMap<Any?, Any?>()
        val removedKeys = ArrayList<Any?>()
        val changedKeys = HashSet<Any?>()
        val remoteDocuments = store.remoteDocuments
        // All affected documents are loaded in one call. Each cached entry is cast without a null
        // check, so getAll has to return an entry for every key.
        val existing = remoteDocuments.getAll(documentUpdates.keys)
        for (entry in documentUpdates.entries) {
            val docKey = entry.key
            val doc = entry.value
            val current = existing[docKey] as MutableDoc
            // A switch between found and not found marks the key as changed even when the update
            // itself is skipped below.
            if (doc.isFoundDocument() != current.isFoundDocument()) {
                changedKeys.add(docKey)
            }
            // An update with type ordinal 3 and no version counts as a removal: it is reported as
            // changed and deleted after the loop instead of being added.
            if (Ordinals.matches(doc.type, 3) && doc.version.equals(SnapshotVersion.NONE)) {
                removedKeys.add(doc.key)
                changed[docKey] = doc
                continue
            }
            // When the cached type matches ordinal 1, the update always applies. Otherwise, cached
            // version 5 with watch version 3 is ignored, and equal versions are ignored unless the
            // cached document has committed mutations or its state matches ordinal 2. Watch
            // version 7 always applies.
            if (!Ordinals.matches(current.type, 1) && doc.version.compareWith(current.version) <= 0 &&
                (doc.version.compareWith(current.version) != 0 || !current.hasCommittedMutations() && !Ordinals.matches(current.state, 2))
            ) {
                DebugLog.log(
                    1, "LocalStore",
                    "Ignoring outdated watch update for %s.Current version: %s  Watch version: %s", docKey, current.version,
                    doc.version
                )
                continue
            }
            // A document is only added with a real read time; a read time of NONE fails the hard
            // assertion.
            Check.hardAssert(!SnapshotVersion.NONE.equals(doc.readTime), "Cannot add a document when the remote version is zero")
            remoteDocuments.add(doc, doc.readTime)
            changed[docKey] = doc
        }
        // Removals are applied in one batch after all additions.
        remoteDocuments.removeAll(removedKeys)
        val lastVersion = targetCache.lastRemoteVersion()
        val none = SnapshotVersion.NONE
        val remoteVersion = third as SnapshotVersion
        // NONE in third leaves the global version alone. Otherwise the version may only move
        // forward, and the new value is saved to the target cache metadata.
        if (!remoteVersion.equals(none)) {
            Check.hardAssert(
                remoteVersion.compareWith(lastVersion) >= 0,
                "Watch stream reverted to previous snapshot?? (%s < %s)", remoteVersion, lastVersion
            )
            targetCache.lastRemoteSnapshotVersion = remoteVersion
            targetCache.saveMetadata()
        }
        // The caller gets view changes for the documents written or removed here, plus the keys
        // whose found state flipped.
        return store.documentViews.computeChanges(changed, changedKeys)
    }

    /**
     * Stores one event and then schedules delivery. The insert runs as a kind 18 instance inside
     * the store's transaction, with store, event and context in the slot order that branch reads
     * them. Scheduling happens only after that call returns.
     */
    override fun execute(): Any? {
        val scheduler = first as DeliveryScheduler
        val store = scheduler.eventStore as SqlEventStore
        val context = second as DeliveryContext
        val event = third as LoggedEvent
        val tag = Logging.tag("SQLiteEventStore")
        // Level 3 is Log.DEBUG, so the message is built only when debug logging is enabled for the
        // tag.
        if (Log.isLoggable(tag, 3)) {
            Log.d(tag, "Storing event with priority=" + context.priority + ", name=" + event.transportName + " for destination " + context.backendName)
        }
        // Even when the size check drops the event and -1 comes back, the scheduling call below
        // still runs.
        store.inTransaction(WhenAllContinuation(store, event, context, 18)) as Long
        scheduler.workScheduler.schedule(context, 1, false)
        return null
    }

    /**
     * Records what a composed view contains into the bundle in first, one call per view. Kind 3
     * reads weather and places through the EditorFragment in third, and any other kind through the
     * PreviewFragment. Apart from that and the order of two checks, both branches write the same
     * keys.
     */
    override fun onViewCreated(view: View) {
        when (kind) {
            3 -> {
                val bundle = first as Bundle
                if (view is Temperature) {
                    bundle.putBoolean("hasTemperature", true)
                    bundle.putInt("temperature", view.baseValue)
                }
                if (view is WeatherIcon) {
                    bundle.putBoolean("hasWeather", true)
                    bundle.putString("weather", view.wuKey)
                    bundle.putString("iconSet", view.weatherIconSet)
                }
                if (view is Street) {
                    bundle.putBoolean("hasLocation", true)
                    bundle.putString("location", view.baseValue)
                }
                // A City sets the location only when the list in second has no Street class name,
                // so a street component takes priority over a city.
                if (view is City) {
                    val name = Street::class.java.name
                    if (!(second as ArrayList<Any?>).contains(name)) {
                        bundle.putBoolean("hasLocation", true)
                        bundle.putString("location", view.baseValue)
                    }
                }
                if (view is UserTextView) {
                    bundle.putBoolean("hasText", true)
                    bundle.putString("text", view.text.toString())
                }
                if (view is FromReference) {
                    bundle.putBoolean("hasSecondaryLocation", true)
                    val place = view.tag as? PlaceTag
                    bundle.putString("secondary_position", place?.name)
                }
                if (view is LottieAnimationView) {
                    // The ** key path matches every layer, so each animation layer's keys are
                    // checked for the two labels below.
                    val paths = view.e.l(LayerPath("**"))
                    for (path in paths as Iterable<LayerPath>) {
                        val keys = path.keys.toString()
                        // Stripping brackets turns a single-key list like [label_city] into
                        // label_city; a path with several keys becomes a comma-joined string that
                        // matches neither label.
                        val label = keys.replace("[", "").replace("]", "")
                        val isTemperature = label == "label_temperature"
                        val fragment = third as EditorFragment
                        if (isTemperature) {
                            bundle.putBoolean("hasTemperature", true)
                            val model = fragment.weatherModel()
                            val requestCode = if ((fragment.timeSource() as TimeState).isPast()) "past" else "default"
                            val data = model.current.currentValue() as WeatherData?
                            val temperature = data?.current?.temperature ?: 0
                            // With no current weather data, the temperature is stored as 0.
                            bundle.putInt("temperature", temperature)
                        }
                        if (label == "label_city") {
                            bundle.putBoolean("hasLocation", true)
                            // The location is the first place typed locality, or - when there is
                            // none or the places list is not loaded.
                            val places = fragment.weatherModel().places("default").currentValue() as List<*>? ?: emptyList<Any?>()
                            val locality = places.firstOrNull { (it as PlaceTag).type == "locality" } as PlaceTag?
                            val location = locality?.name ?: "-"
                            bundle.putString("location", location)
                        }
                    }
                }
            }
            else -> {
                // Same recording as kind 3, except that UserTextView is checked after
                // FromReference and the label lookups go through a PreviewFragment.
                val bundle = first as Bundle
                if (view is Temperature) {
                    bundle.putBoolean("hasTemperature", true)
                    bundle.putInt("temperature", view.baseValue)
                }
                if (view is WeatherIcon) {
                    bundle.putBoolean("hasWeather", true)
                    bundle.putString("weather", view.wuKey)
                    bundle.putString("iconSet", view.weatherIconSet)
                }
                if (view is Street) {
                    bundle.putBoolean("hasLocation", true)
                    bundle.putString("location", view.baseValue)
                }
                if (view is City) {
                    val name = Street::class.java.name
                    if (!(second as ArrayList<Any?>).contains(name)) {
                        bundle.putBoolean("hasLocation", true)
                        bundle.putString("location", view.baseValue)
                    }
                }
                if (view is FromReference) {
                    bundle.putBoolean("hasSecondaryLocation", true)
                    val place = view.tag as? PlaceTag
                    bundle.putString("secondary_position", place?.name)
                }
                if (view is UserTextView) {
                    bundle.putBoolean("hasText", true)
                    bundle.putString("text", view.text.toString())
                }
                if (view is LottieAnimationView) {
                    val paths = view.e.l(LayerPath("**"))
                    for (path in paths as Iterable<LayerPath>) {
                        val keys = path.keys.toString()
                        val label = keys.replace("[", "").replace("]", "")
                        val isTemperature = label == "label_temperature"
                        // The fragment cast happens inside the loop, so a mismatched third slot
                        // fails only when a Lottie view has layers.
                        val fragment = third as PreviewFragment
                        if (isTemperature) {
                            bundle.putBoolean("hasTemperature", true)
                            val model = fragment.weatherModel()
                            val requestCode = if ((fragment.timeSource() as TimeState).isPast()) "past" else "default"
                            val data = model.current.currentValue() as WeatherData?
                            val temperature = data?.current?.temperature ?: 0
                            bundle.putInt("temperature", temperature)
                        }
                        if (label == "label_city") {
                            bundle.putBoolean("hasLocation", true)
                            val places = fragment.weatherModel().places("default").currentValue() as List<*>? ?: emptyList<Any?>()
                            val locality = places.firstOrNull { (it as PlaceTag).type == "locality" } as PlaceTag?
                            val location = locality?.name ?: "-"
                            bundle.putString("location", location)
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles the sign-in result. The error from the parsed response is always logged. On result
     * code -1 (RESULT_OK) with a signed-in user, the UI is updated and a whitelist lookup for that
     * user is started.
     */
    override fun onActivityResult(result: Any?) {
        val outcome = result as ActivityOutcome
        val response = AuthResponse.fromResultIntent(outcome.data)
        Log.e("FirebaseAuth", "", response?.error)
        if (outcome.resultCode == -1) {
            val user = FirebaseAuth.getInstance().f
            if (user != null) {
                val fragment = first as AccountFragment
                val context = fragment.requireContext()
                val account = user as AuthUserImpl
                // Duration 1 is Toast.LENGTH_LONG.
                Toast.makeText(context, "Hi " + account.info.displayName + "!", 1).show()
                // findItem returns null when the menu lacks that id, hence the check before
                // retitling.
                val item = ((second as DrawerBinding).navigationView as NavigationView).menu.findItem(2131363065)
                if (item != null) {
                    item.setTitle("Log out")
                }
                // At most one whitelist document is fetched. Its success result goes to a
                // WhitelistHandler built from the context in third, registered against the
                // activity.
                val task = FirebaseFirestore.b(AppInstance.getInstance()).a("whitelist")
                    .whereEquals(account.info.uid, "uid").limit(1L).get(ReadSource.DEFAULT)
                val activity = fragment.requireActivity()
                val handler = WhitelistHandler(third as Context, 2)
                task.addOnSuccessListener(activity, SuccessAdapter(handler, 26))
            }
        }
    }

    /**
     * Handles two menu items and returns false for any other, so the click is not consumed. One id
     * opens a confirmation dialog; the other saves the profile edits from the binding in third.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val itemId = item.itemId
        val fragment = first as ProfileEditFragment
        val context = second as Context?
        if (itemId != 2131361863) {
            if (itemId != 2131361873) {
                return false
            }
            val binding = third as ProfileBinding
            val nameInput = binding.nameInput as EditText
            val text = nameInput.text
            // A blank or missing name shows an error toast and keeps the editor open. A save
            // already in progress consumes the click without doing anything else.
            if (text != null && !text.isBlank()) {
                if (!fragment.isSaving) {
                    // Visibility 0 is View.VISIBLE. Each binding access is null-checked separately
                    // before use.
                    val progressBinding = fragment.binding
                    if (progressBinding != null) {
                        (progressBinding.progressBar as ProgressBar).visibility = 0
                    }
                    val operation = fragment.pendingOperation
                    if (operation != null) {
                        operation.stop()
                    }
                    // The saving flag is set before any asynchronous work, so repeated clicks
                    // return early above.
                    fragment.isSaving = true
                    val avatarBinding = fragment.binding
                    if (avatarBinding != null) {
                        (avatarBinding.avatarImage as ImageView).isEnabled = false
                    }
                    val nameBinding = fragment.binding
                    if (nameBinding != null) {
                        (nameBinding.nameInput as EditText).isEnabled = false
                    }
                    val bioBinding = fragment.binding
                    if (bioBinding != null) {
                        (bioBinding.bioInput as EditText).isEnabled = false
                    }
                    val emailBinding = fragment.binding
                    if (emailBinding != null) {
                        (emailBinding.emailInput as EditText).isEnabled = false
                    }
                    val name = nameInput.text.toString()
                    // A changed display name first triggers a lookup of a document named after the
                    // new name, with the result handled by NameCheckListener. The photo, bio,
                    // email and privacy checks are not reached in that case.
                    if (name != fragment.user.displayName) {
                        val newName = nameInput.text.toString()
                        com.bumptech.glide.c_2.m().document(newName).get(ReadSource.DEFAULT)
                            .addOnCompleteListener(NameCheckListener(15, context, fragment))
                        return true
                    }
                    // A pending photo goes through uploadPhotoAndSave instead of saving directly.
                    if (fragment.pendingPhoto != null) {
                        fragment.uploadPhotoAndSave()
                        return true
                    }
                    val bio = (binding.bioInput as EditText).text.toString()
                    // When bio, email and the privacy switch all equal the stored user, nothing is
                    // saved and editing just ends. Any difference saves with the existing photo
                    // URL.
                    if (bio == fragment.user.bio) {
                        val email = (binding.emailInput as EditText).text.toString()
                        if (email == fragment.user.email) {
                            val isPrivate = (binding.privateSwitch as SwitchCompat).isChecked
                            if (isPrivate == fragment.user.private) {
                                fragment.finishEditing()
                                return true
                            }
                        }
                    }
                    fragment.saveProfile(fragment.user.photoUrl)
                    return true
                }
                return true
            }
            Toast.makeText(context, 2131952860, 1).show()
            return true
        }
        // The dialog builder needs a non-null context here. The positive button hands control to
        // PositiveClickListener with the same context and fragment.
        AlertDialog.Builder(context!!).setTitle(2131951912).setMessage(2131951896)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok, PositiveClickListener(2, context, fragment)).show()
        return true
    }

    /**
     * Kind 15 stores a newly obtained messaging token and returns it. Other kinds combine two
     * completed token tasks and an instance id token into a CallContext.
     */
    override fun then(value: Any?): Task<Any?> {
        when (kind) {
            15 -> {
                val messaging = first as FirebaseMessaging
                val scope = second as String
                val cached = third as com.google.firebase.messaging.t_2?
                val token = value as String
                val store = FirebaseMessaging.d(messaging.c)
                val app = messaging.a
                app.checkNotDeleted()
                // The default app uses an empty subtype, so its key starts with |T|; other apps
                // prefix their persistence key.
                val subtype = if ("[DEFAULT]" == app.name) "" else app.persistenceKey()
                val version = messaging.i.a()
                // Writes are synchronized on the store and committed synchronously, so the entry
                // is on disk before the token is compared and returned. A null encoding skips the
                // write.
                synchronized(store) {
                    val encoded = com.google.firebase.messaging.t_2.a(token, System.currentTimeMillis(), version)
                    if (encoded != null) {
                        val editor = store.a.edit()
                        editor.putString(subtype + "|T|" + scope + "|*", encoded)
                        editor.commit()
                    }
                }
                // g is called when there is no cached entry or the token differs from the cached
                // one; an unchanged token skips it.
                if (cached == null || token != cached.a) {
                    messaging.g(token)
                }
                return Tasks.forResult<Any?>(token)
            }
            else -> {
                val authToken = first as Task<*>
                val provider = second as ContextProvider
                val appCheckToken = third as Task<*>
                // result is read directly from both tasks, so they must already have completed
                // successfully; Task.getResult throws otherwise.
                return Tasks.forResult<Any?>(
                    CallContext(
                        authToken.result as String,
                        ((provider.instanceIdProvider.get() as InstanceIdInterop) as InstanceIdBridge).instanceId.getToken(),
                        appCheckToken.result as String
                    )
                )
            }
        }
    }

    /**
     * Kind 1 forwards another task's outcome to a completion source, kind 5 activates fetched
     * remote config, and other kinds open the realtime config HTTP connection.
     */
    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            1 -> {
                val successful = task.isSuccessful
                val source = first as TaskCompletionSource<Any?>
                if (successful) {
                    // The trySet calls leave the source unchanged if it is already complete, so
                    // only the first forwarded outcome sticks.
                    source.trySetResult(task.result)
                } else if (task.exception != null) {
                    source.trySetException(task.exception!!)
                } else if ((second as AtomicBoolean).getAndSet(true)) {
                    (third as CancellationTokenSource).cancel()
                }
                // The continuation itself always completes with null; the real result travels
                // through the completion source.
                return Tasks.forResult<Any?>(null)
            }
            5 -> {
                val client = first as ConfigClient
                val fetched = second as Task<*>
                val result: Task<*>
                // A failed or empty fetch resolves to false without touching the stored configs.
                if (fetched.isSuccessful && fetched.result != null) {
                    val snapshot = fetched.result as ConfigSnapshot
                    val active = third as Task<*>
                    // If the active snapshot has the same fetch time as the fetched one, the
                    // fetched snapshot is not stored again and the result is false.
                    if (active.isSuccessful) {
                        val activeSnapshot = active.result as ConfigSnapshot?
                        if (activeSnapshot != null && snapshot.fetchTime.equals(activeSnapshot.fetchTime)) {
                            return Tasks.forResult(false)
                        }
                    }
                    // The snapshot is stored first, and ActivationHandler runs on the client's
                    // executor only after that put completes.
                    val stored = client.activatedConfigs.put(snapshot)
                    val handler = ActivationHandler(client)
                    result = stored.continueWith(client.executor, handler)
                } else {
                    result = Tasks.forResult(false)
                }
                return result
            }
            else -> {
                val connector = first as RealtimeConnector
                val tokenTask = second as Task<*>
                val result: Task<*>
                // Token and installation id failures are checked in that order, each wrapped with
                // its own message and the original exception as cause.
                if (!tokenTask.isSuccessful) {
                    result = Tasks.forException<Any?>(
                        RemoteConfigFailure(
                            "Firebase Installations failed to get installation auth token for config update listener connection.",
                            tokenTask.exception
                        )
                    )
                } else {
                    val idTask = third as Task<*>
                    if (!idTask.isSuccessful) {
                        result = Tasks.forException<Any?>(
                            RemoteConfigFailure(
                                "Firebase Installations failed to get installation ID for config update listener connection.",
                                idTask.exception
                            )
                        )
                    } else {
                        val connection = try {
                            var url: URL?
                            try {
                                // A malformed endpoint is only logged here and leaves url null.
                                url = URL(connector.endpointUrl(connector.namespace))
                            } catch (e: MalformedURLException) {
                                Log.e("FirebaseRemoteConfig", "URL is malformed")
                                url = null
                            }
                            // openConnection only creates the connection object; setHeaders then
                            // adds the installation id and auth token before anything is sent.
                            val opened = url!!.openConnection() as HttpURLConnection
                            val token = (tokenTask.result as AuthToken).token
                            connector.setHeaders(opened, idTask.result as String, token)
                            opened
                        } catch (e: IOException) {
                            // An IOException while opening returns a failed task immediately
                            // instead of falling through to the result below.
                            return Tasks.forException<Any?>(RemoteConfigFailure("Failed to open HTTP stream connection", e))
                        }
                        // The still-unconnected connection becomes the task's result.
                        result = Tasks.forResult(connection)
                    }
                }
                return result
            }
        }
    }
}
