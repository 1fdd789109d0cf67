/*
 * Packs a kind number and up to three untyped values into one Runnable whose run() casts the
 * values back and performs the task that kind selects. The tasks include audio callback setup,
 * event delivery, local mutation writes and target allocation, encoder stop and reset, observer
 * and callback registration, guarded future completion, surface requests, finished-work
 * bookkeeping, task chaining, billing queries and purchase flows, media-period queue updates,
 * screen flash and focus metering. Each field's role depends on the kind, so a caller must pair a
 * kind with values of the types that branch casts to, or run() throws ClassCastException. The
 * object holds no state beyond its four final fields; every branch changes only the objects it was
 * given. Any kind outside 0 to 21 runs the focus-metering branch.
 */
package dispatch2

import activities.HostActivity

import analytics.AnalyticsCollector

import android.app.Application
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.params.MeteringRectangle
import android.os.Build
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import android.util.Pair
import android.util.Rational

import androidx.camera.video.internal.compat.quirk.StopCodecAfterSurfaceRemovalCrashMediaServerQuirk

import apptentive.com.android.feedback.messagecenter.view.ListenerAdapter

import audio.AudioStreamCallback

import audiocompat.AudioRecordCompat

import auth.User

import billing.FlowParams
import billing.ProductInfo
import billing.ProductQuery
import billing.SubscriptionOffer

import callbacks.CallbackHolder

import camera.CameraControlCore
import camera.EnumOrdinals
import camera.FocusMeteringCore
import camera.FocusResultListener
import camera.FocusTimeoutTask
import camera.ScreenFlashTask
import camera.WeatherRepository
import camera.ZoomImpl

import cameracore.CameraResult
import cameracore.FocusMeteringAction

import cameraerrors.OperationCanceledError

import capture.CaptureCallback
import app.drawing.ResultCallback

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.revenuecat.purchases.google.attribution.GoogleDeviceIdentifiersFetcher

import common.Logger
import app.timestamp.Timestamp

import app.map.WhenAllContinuation

import encoder.CallbackTask
import encoder.Decoder2
import encoder.EncoderCallbackProxy
import encoder.EncoderCore
import encoder.EncoderError
import encoder.NotifyTask
import encoder.ReleaseRequest
import encoder.SurfaceInput

import environment.Environment2

import eventerrors.EventError

import text.font.Dispatcher

import futures.CompleterHandle
import futures.SafeFuture

import immutables.ImmutableSeq
import immutables.SeqBuilder

import java.util.Date
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import kotlin.jvm.internal.q_2

import flash.ScreenFlashListener

import local.EngineCallback
import local.ListBinding
import local.LocalStore
import local.LocalWriteResult
import local.TargetDataHolder
import local.WebModule

import localtasks.LocalTask

import media.LoadEventInfo

import mutations.Mutation

import player.MessageSink
import player.PlayerHandle

import preconditions.Preconditions2

import preview.SurfaceViewPreview

import productparams.ProductParamsBuilder

import productquery.ProductQueryBuilder

import products.ProductBuilder

import quirks.DeviceQuirks

import ads.tasks.CallHandler

import source.MediaPeriodId

import store.BillingConnection

import sync.AsyncEventListener
import sync.ClientCore
import sync.QueryTarget

import tasks.TaskCallable

import timeline.Period

import work.ExecutionListener
import work.StartStopToken
import work.WorkProcessor
import work.WorkerWrapper

import worklog.WorkLogger

class DispatchRunnable : Runnable {
    // Selects which of the tasks below run() performs.
    @JvmField
    val kind: Int
    /**
     * Primary object the selected branch acts on; argument and payload hold its inputs, and their
     * types change from kind to kind.
     */
    @JvmField
    val target: Any?
    @JvmField
    val argument: Any?
    @JvmField
    val payload: Any?

    constructor(stream: AudioStreamWrapper, callback: AudioStreamCallback?, executor: Dispatcher?) {
        // Stream goes to target, callback to argument and executor to payload, the slots branch 1
        // reads.
        this.kind = 1
        this.target = stream
        this.argument = callback
        this.payload = executor
    }

    /**
     * The Int parameter is not stored. Message goes to payload and error to argument, the reverse
     * of the parameter order, which is how branch 5 reads them.
     */
    constructor(encoder: Decoder2, unused: Int, message: String?, error: Throwable?) {
        this.kind = 5
        this.target = encoder
        this.payload = message
        this.argument = error
    }

    /**
     * General form; parameters arrive as target, payload, argument, kind, and run() casts them
     * unchecked, so the kind must match the types passed.
     */
    constructor(target: Any?, payload: Any?, argument: Any?, kind: Int) {
        this.kind = kind
        this.target = target
        this.payload = payload
        this.argument = argument
    }

    /**
     * The block is cast to q_2 while it is stored, so a lambda that is not of that type throws
     * here, before run() is ever reached.
     */
    constructor(cancelled: AtomicBoolean, completer: CompleterHandle?, block: Function0<*>) {
        this.kind = 10
        this.target = cancelled
        this.payload = completer
        this.argument = block as q_2
    }

    /**
     * Switches on kind once; each branch returns when done, and no branch falls through into
     * another.
     */
    override fun run() {
        when (this.kind) {
            // Stores the executor and callback only while the source state has ordinal 0; ordinals
            // 1 and 2 throw, and any other ordinal leaves the source unchanged.
            0 -> {
                val source = this.target as TierCheckedListener
                when (EnumOrdinals.ordinalOf(source.state)) {
                    0 -> {
                        source.callbackExecutor = this.payload as Dispatcher?
                        source.audioSourceCallback = this.argument as CallbackHolder?
                    }
                    // Registering after the source has moved to ordinal 1 or 2 is treated as a
                    // programming error, not as a no-op.
                    1, 2 -> throw AssertionError("The audio recording callback must be registered before the audio source is started.")
                    else -> {}
                }
            }
            // Replaces the stream's callback and executor, which is allowed only before the stream
            // starts and while it is not released.
            1 -> {
                val stream = (this.target as AudioStreamWrapper).stream
                val callback = this.argument as AudioStreamCallback?
                val executor = this.payload as Dispatcher?
                Preconditions2.checkState("AudioStream can not be started when setCallback.", !stream.started.get())
                // Checked before any field is written, so a released stream keeps its old
                // callback.
                stream.checkNotReleased()
                stream.callback = callback
                stream.callbackExecutor = executor
                // Recording-callback registration happens only on API 29 and later; older devices
                // just keep the new fields.
                if (Build.VERSION.SDK_INT >= 29) {
                    val recordingCallback = stream.recordingCallback
                    if (recordingCallback != null) {
                        // Unregisters the existing callback first, so re-registering with a new
                        // executor leaves a single registration in place.
                        AudioRecordCompat.unregisterRecordingCallback(stream.audioRecord, recordingCallback)
                    }
                    // Created once and reused; after the first call the same object is
                    // re-registered with whichever executor was passed last.
                    if (stream.recordingCallback == null) {
                        stream.recordingCallback = RecordingCallback(stream)
                    }
                    AudioRecordCompat.registerRecordingCallback(stream.audioRecord, executor, stream.recordingCallback)
                }
            }
            // A muted listener drops the event silently; otherwise value and error are passed on
            // as they are, and either may be null.
            2 -> {
                val listener = this.target as AsyncEventListener
                val value = this.payload
                val error = this.argument as EventError?
                if (!listener.muted) {
                    listener.delegate.onEvent(value, error)
                }
            }
            // Writes mutations locally in one transaction, records the caller's completion source
            // under the new batch id, emits view changes, and then asks the remote store to fill
            // its write pipeline, so the source is recorded before any send is started.
            3 -> {
                val syncEngine = (this.target as ClientCore).syncEngine
                syncEngine.assertCallback("writeMutations")
                val localStore = syncEngine.localStore as LocalStore
                // One timestamp covers the whole batch.
                val now = Date()
                val timestamp = Timestamp(now)
                // A set, so two mutations on the same key add it only once.
                val keys = HashSet<Any?>()
                val mutations = this.payload as List<*>
                for (mutation in mutations) {
                    keys.add((mutation as Mutation).key)
                }
                val task = LocalTask(localStore, keys, mutations, timestamp, 6)
                val result = localStore.persistence.runTransaction("Locally write mutations", task) as LocalWriteResult
                val batchId = result.batchId
                // The inner map for the current user is created on that user's first write and
                // reused afterwards.
                val userCallbacks = syncEngine.userCallbacks as HashMap<Any?, Any?>
                var callbacks = userCallbacks[syncEngine.currentUser as User] as MutableMap<Any?, Any?>?
                if (callbacks == null) {
                    callbacks = HashMap()
                    userCallbacks[syncEngine.currentUser as User] = callbacks
                }
                // Keyed by batch id; a repeated id would replace the earlier source.
                callbacks[batchId] = this.argument as TaskCompletionSource<*>?
                syncEngine.emitChanges(result.changes, null)
                (syncEngine.remoteStore as CallHandler).fillWritePipeline()
            }
            // Allocates a listen target: the id is taken from the generator, which then advances
            // by 2. For example, nextId 4 gives this target 4 and leaves 6, so ids from one
            // generator keep the same parity.
            4 -> {
                val localStore = this.target as LocalStore
                val generator = localStore.targetIdGenerator
                val targetId = generator.nextId
                generator.nextId = targetId + 2
                val holder = this.payload as TargetDataHolder
                holder.targetId = targetId
                // The current sequence number is read before the target data is built, and it is
                // stored on that data.
                val sequenceNumber = localStore.persistence.referenceDelegate().currentSequenceNumber()
                val purpose = EngineCallback.LISTEN
                val queryTarget = this.argument as QueryTarget?
                val targetData = WebModule(queryTarget, targetId, sequenceNumber, purpose)
                holder.targetData = targetData
                val targetCache = localStore.targetCache
                // After adding the target, the highest id and highest sequence number are raised
                // only if the new values are larger, so neither ever goes down.
                targetCache.addTarget(targetData)
                val highestTargetId = targetCache.highestTargetId
                val dataTargetId = targetData.targetId
                if (dataTargetId > highestTargetId) {
                    targetCache.highestTargetId = dataTargetId
                }
                val highestSequenceNumber = targetCache.highestSequenceNumber
                val dataSequenceNumber = targetData.sequenceNumber
                if (dataSequenceNumber > highestSequenceNumber) {
                    targetCache.highestSequenceNumber = dataSequenceNumber
                }
                // The count grows by one on every call, and the metadata is saved once, after all
                // three fields are updated.
                targetCache.targetCount += 1L
                targetCache.saveMetadata()
            }
            // Wraps the message and the cause in one EncoderError and hands it to the decoder's
            // error reporting.
            5 -> {
                val message = this.payload as String?
                val error = this.argument as Throwable?
                val encoderError = EncoderError(message, error)
                (this.target as Decoder2).reportError(encoderError)
            }
            // While the state is not 8, the codec is flushed or stopped. Surface input is flushed
            // unless stopWithoutFlush is set or the device quirk is present; flushing sets
            // codecFlushed, which later skips resetCodec.
            6 -> {
                val encoder = this.target as EncoderCore
                val byteBufferArray = this.payload as ArrayList<*>
                val callback = this.argument as Runnable
                if (encoder.state != 8) {
                    if (!byteBufferArray.isEmpty()) {
                        Logger.debug(encoder.tag, "encoded data and input buffers are returned")
                    }
                    if (encoder.input is SurfaceInput) {
                        if (!encoder.stopWithoutFlush && DeviceQuirks.quirks.get(StopCodecAfterSurfaceRemovalCrashMediaServerQuirk::class.java) == null) {
                            encoder.mediaCodec.flush()
                            encoder.codecFlushed = true
                        } else {
                            encoder.mediaCodec.stop()
                        }
                    } else {
                        encoder.mediaCodec.stop()
                    }
                }
                // Runs after the codec is flushed or stopped, and runs even when the state was 8.
                callback.run()
                // Read after the callback, so any state change made while it ran decides what
                // happens next.
                val state = encoder.state
                if (state == 7) {
                    // State 7 releases the encoder at once and skips the reset and restart below.
                    encoder.releaseNow()
                } else {
                    if (!encoder.codecFlushed) {
                        encoder.resetCodec()
                    }
                    encoder.setState(1)
                    // With state set back to 1, an earlier state of 5 restarts the encoder, 6
                    // restarts and then pauses it, and any other state leaves it at 1.
                    if (state == 5 || state == 6) {
                        encoder.start()
                        if (state == 6) {
                            encoder.pause()
                        }
                    }
                }
            }
            // Adds the observer with its executor and at once posts the current value to it.
            // Adding the same observer again replaces its executor and posts the value again.
            7 -> {
                val registry = this.target as ReleaseRequest
                val observers = registry.observers as MutableMap<Any?, Any?>
                val observer = this.payload as ResultCallback
                val executor = this.argument as Executor
                observers[observer] = executor
                val currentValue = registry.currentValue
                executor.execute(NotifyTask(2, observer, currentValue))
            }
            // Posts the callback task unless the encoder is in state 8. A rejected post is logged
            // and not rethrown, so the callback is simply skipped.
            8 -> {
                val executor = this.payload as Executor
                val callback = this.argument as Decoder2
                val encoder = (this.target as EncoderCallbackProxy).encoder
                if (encoder.state != 8) {
                    try {
                        executor.execute(CallbackTask(callback, 1))
                    } catch (e: RejectedExecutionException) {
                        Logger.warn(encoder.tag, "Unable to post to the supplied executor.", e)
                    }
                }
            }
            // If the flag is already set, the completer is left untouched. Otherwise the block's
            // result completes it, and any throwable the block raises, errors included, fails it
            // instead.
            9 -> {
                val completer = this.payload as CompleterHandle
                val block = this.argument as Function0<*>
                if (!(this.target as AtomicBoolean).get()) {
                    try {
                        completer.set(block.invoke())
                    } catch (e: Throwable) {
                        completer.setException(e)
                    }
                }
            }
            // Same as kind 9, but the block was stored by the fourth constructor and is cast back
            // to Function0 before it is invoked.
            10 -> {
                val completer = this.payload as CompleterHandle
                val block = this.argument as q_2
                if (!(this.target as AtomicBoolean).get()) {
                    try {
                        completer.set((block as Function0<*>).invoke())
                    } catch (e: Throwable) {
                        completer.setException(e)
                    }
                }
            }
            // Drops any earlier request first. If a cancel is pending, the new request is consumed
            // at once: the flag is cleared, the request is marked unused and completed with null,
            // and no surface is handed over.
            11 -> {
                val surfaceCallback = (this.target as SurfaceViewPreview).surfaceCallback
                surfaceCallback.cancelPreviousRequest()
                val pendingCancel = surfaceCallback.pendingCancel
                val request = this.payload as CameraResult
                if (pendingCancel) {
                    surfaceCallback.pendingCancel = false
                    request.markUnused()
                    request.completer.set(null)
                } else {
                    // Otherwise the request, listener and target size are stored, and
                    // wasSurfaceProvided is reset so that tryToComplete checks this request
                    // afresh.
                    surfaceCallback.surfaceRequest = request
                    surfaceCallback.listener = this.argument as WhenAllContinuation?
                    val size = request.resolution
                    surfaceCallback.targetSize = size
                    surfaceCallback.wasSurfaceProvided = false
                    if (!surfaceCallback.tryToComplete()) {
                        Logger.debug("SurfaceViewImpl", "Wait for new Surface creation.")
                        // When no matching surface exists yet, the holder is asked for a surface
                        // of the requested resolution, and completion waits until that surface is
                        // created.
                        surfaceCallback.preview.surfaceView.holder.setFixedSize(size.width, size.height)
                    }
                }
            }
            // Handles a finished worker; the result is read before the lock is taken.
            12 -> {
                val processor = this.target as WorkProcessor
                val future = this.payload as SafeFuture
                val wrapper = this.argument as WorkerWrapper
                // Reschedule unless the worker reported otherwise.
                var reschedule = true
                try {
                    // An interrupted or failed get keeps reschedule at true.
                    reschedule = future.delegate.get() as Boolean
                } catch (e: InterruptedException) {
                } catch (e: ExecutionException) {
                }
                // Under the processor lock, the entry is removed only if it is this same wrapper
                // instance, so a newer wrapper registered under the same id stays in place.
                // Listeners are then notified while the lock is still held.
                synchronized(processor.lock) {
                    val id = Environment2.generationalId(wrapper.workSpec)
                    val workSpecId = id.workSpecId
                    if (processor.getWorkerWrapper(workSpecId) === wrapper) {
                        processor.removeWorkerWrapper(workSpecId)
                    }
                    WorkLogger.get().debug(WorkProcessor.TAG, WorkProcessor::class.java.simpleName + " " + workSpecId + " executed; reschedule = " + reschedule)
                    for (listener in processor.executionListeners as ArrayList<*>) {
                        (listener as ExecutionListener).onExecuted(id, reschedule)
                    }
                }
            }
            // Hands the token and binding to the owner's startWork.
            13 -> {
                ((this.target as CallbackHolder).owner as WorkProcessor).startWork(this.payload as StartStopToken?, this.argument as ListBinding?)
            }
            // Runs the callable and chains its task onto the executor so the result reaches the
            // completion source. An Exception thrown by call() fails the source directly; any
            // other throwable is wrapped in IllegalStateException first.
            14 -> {
                val callable = this.target as TaskCallable
                val executor = this.payload as Executor
                val taskCompletionSource = this.argument as TaskCompletionSource<Any?>
                try {
                    (callable.call() as Task<Any?>).continueWith(executor, ListenerAdapter(taskCompletionSource, 27))
                } catch (e: Exception) {
                    taskCompletionSource.setException(e)
                } catch (th: Throwable) {
                    taskCompletionSource.setException(IllegalStateException("Unhandled throwable in callTask.", th))
                }
            }
            // Builds one subscription product per id, all with type "subs"; for example, two ids
            // give two products in one query.
            15 -> {
                val skuIds = this.target as List<*>
                val productList = skuIds.map { skuId ->
                    val builder = ProductBuilder(1)
                    builder.productType = "subs"
                    builder.productId = skuId as String
                    builder.build()
                }
                val queryBuilder = ProductQueryBuilder()
                queryBuilder.setProductList(productList)
                // Only a product list that reads back as null is rejected here.
                if (queryBuilder.productList == null) {
                    throw IllegalArgumentException("Product list must be set to a non empty list.")
                }
                val query = ProductQuery(queryBuilder)
                val billingConnection = this.payload as BillingConnection
                // The query is sent only while the client is ready; otherwise nothing happens and
                // the callback is never called.
                if (billingConnection.client.isReady()) {
                    val client = billingConnection.client
                    val callback = this.argument as Function2<*, *, *>
                    client.queryProductDetails(query, ListenerAdapter(callback, 28))
                }
            }
            // Starts a purchase flow for one product, using the offer token of the first offer
            // only.
            16 -> {
                Log.d("PlayStore", "Launching in-app purchase flow")
                val product = this.target as ProductInfo
                val offers = product.offers
                // A null offers list or a null first offer leaves the token null, and then no
                // token is set on the params.
                val offerToken: String? = if (offers != null) (offers[0] as SubscriptionOffer?)?.offerToken else null
                val paramsBuilder = ProductParamsBuilder(24, false)
                paramsBuilder.setProductDetails(product)
                if (offerToken != null) {
                    // A token that is present but empty is rejected, not ignored.
                    if (TextUtils.isEmpty(offerToken)) {
                        throw IllegalArgumentException("offerToken can not be empty")
                    }
                    paramsBuilder.offerToken = offerToken
                }
                val flowBuilder = FlowParams.newBuilder()
                flowBuilder.productParams = ArrayList(listOf(paramsBuilder.build()))
                val flowParams = flowBuilder.build()
                val billingConnection = this.payload as BillingConnection
                // The flow is launched only while the client is ready; otherwise the call does
                // nothing.
                if (billingConnection.client.isReady()) {
                    billingConnection.client.launchBillingFlow(this.argument as HostActivity?, flowParams)
                }
            }
            17 -> {
                // Passes the fetcher, the application and the callback straight to the fetcher's
                // static helper.
                GoogleDeviceIdentifiersFetcher.a(this.target as GoogleDeviceIdentifiersFetcher, this.payload as Application, this.argument as Function1<*, *>)
            }
            // Replaces the tracked period queue with an immutable copy of the built ids. For a
            // non-empty queue [A, B], the playing period becomes A and the reading period becomes
            // the argument. An empty queue keeps the previous playing and reading periods.
            18 -> {
                val handle = this.target as PlayerHandle
                val periodIds = (this.payload as SeqBuilder).build()
                val analyticsCollector = handle.analytics
                val player = analyticsCollector.player
                val tracker = analyticsCollector.queueTracker
                tracker.mediaPeriodQueue = ImmutableSeq.copyOf(periodIds)
                if (!periodIds.isEmpty()) {
                    tracker.playingPeriod = periodIds[0] as MediaPeriodId
                    tracker.readingPeriod = this.argument as MediaPeriodId
                }
                // The current period is worked out only when none is set yet, and the queue is
                // then refreshed against the player's current timeline.
                if (tracker.currentPeriod == null) {
                    tracker.currentPeriod = WeatherRepository.findCurrentPeriod(player, tracker.mediaPeriodQueue as ImmutableSeq, tracker.playingPeriod as MediaPeriodId?, tracker.period as Period)
                }
                tracker.updateQueue(player.currentTimeline())
            }
            // The pair's first value must be a non-null Int, since it is unboxed; the second may
            // be null.
            19 -> {
                val analyticsCollector = (this.target as MessageSink).owner.analyticsCollector as AnalyticsCollector
                val pair = this.payload as Pair<*, *>
                analyticsCollector.onMediaEvent(pair.first as Int, pair.second as MediaPeriodId?, this.argument as LoadEventInfo?)
            }
            // Registers the capture callback with its executor. The set ignores a duplicate
            // callback, while the map replaces the executor stored for it.
            20 -> {
                val captureCallbacks = (this.target as CameraControlCore).captureCallbacks
                val callbacks = captureCallbacks.callbacks as HashSet<Any?>
                val callback = this.argument as CaptureCallback?
                callbacks.add(callback)
                (captureCallbacks.executors as ArrayMap<Any?, Any?>)[callback] = this.payload as Executor?
            }
            // Applies the screen flash UI with an expiry three seconds from now; for example, a
            // clock of 1,000,000 ms gives 1,003,000. The listener may be null.
            21 -> {
                val task = this.target as ScreenFlashTask
                Logger.debug("Camera2CapturePipeline", "ScreenFlashTask#preCapture: invoking applyScreenFlashUi")
                val currentTimeMillis = System.currentTimeMillis()
                val expirationTimeMillis = TimeUnit.SECONDS.toMillis(3L) + currentTimeMillis
                val screenFlashListener = (this.payload as AtomicReference<*>).get() as ScreenFlashListener?
                task.screenFlash.apply(expirationTimeMillis, screenFlashListener)
                (this.argument as CompleterHandle).set(null)
            }
            else -> {
                // Starts focus and metering: fails at once if the camera is inactive, otherwise
                // turns the action's points into AF, AE and AWB regions.
                val control = this.target as FocusMeteringCore
                val completer = this.payload as CompleterHandle
                val action = this.argument as FocusMeteringAction
                if (!control.active) {
                    completer.setException(OperationCanceledError("Camera is not active."))
                    return
                }
                val cropRect = (control.cameraControl.zoomControl.zoomImpl as ZoomImpl).cropSensorRegion()
                // Uses the preview aspect ratio when set, otherwise the crop region's own ratio; a
                // 4000×3000 crop gives 4000/3000, which is 4:3.
                val ratio: Rational = if (control.previewAspectRatio != null) {
                    control.previewAspectRatio
                } else {
                    val sensorRect = (control.cameraControl.zoomControl.zoomImpl as ZoomImpl).cropSensorRegion()
                    Rational(sensorRect.width(), sensorRect.height())
                }
                val afPoints = action.afPoints as List<*>
                // A missing maximum-region count is passed on as 0.
                val maxAfRegions = control.cameraControl.characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) as Int?
                val afRects = control.meteringRectangles(afPoints, maxAfRegions ?: 0, ratio, cropRect, 1)
                val aePoints = action.aePoints as List<*>
                val maxAeRegions = control.cameraControl.characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) as Int?
                val aeRects = control.meteringRectangles(aePoints, maxAeRegions ?: 0, ratio, cropRect, 2)
                val awbPoints = action.awbPoints as List<*>
                val maxAwbRegions = control.cameraControl.characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB) as Int?
                val awbRects = control.meteringRectangles(awbPoints, maxAwbRegions ?: 0, ratio, cropRect, 4)
                // If none of the three region lists is usable, the completer fails and the
                // control's state stays as it was.
                if (afRects.isEmpty() && aeRects.isEmpty() && awbRects.isEmpty()) {
                    completer.setException(IllegalArgumentException("None of the specified AF/AE/AWB MeteringPoints is supported on this camera."))
                    return
                }
                // Removes the old result listener, fails any earlier completer with a
                // cancellation, and cancels a pending auto-cancel, so only one request is active
                // at a time.
                val previousListener = control.sessionListener
                (control.cameraControl.sessionCallback.resultListeners as HashSet<Any?>).remove(previousListener)
                val runningCompleter = control.runningCompleter
                if (runningCompleter != null) {
                    runningCompleter.setException(OperationCanceledError("Cancelled by another startFocusAndMetering()"))
                    control.runningCompleter = null
                }
                (control.cameraControl.sessionCallback.resultListeners as HashSet<Any?>).remove(null)
                val autoCancelFuture = control.autoCancelFuture
                if (autoCancelFuture != null) {
                    autoCancelFuture.cancel(true)
                    control.autoCancelFuture = null
                }
                // The new completer is installed before the new listener is added, so results from
                // this run complete this request.
                control.runningCompleter = completer
                val afArray = (afRects as List<MeteringRectangle>).toTypedArray()
                val aeArray = (aeRects as List<MeteringRectangle>).toTypedArray()
                val awbArray = (awbRects as List<MeteringRectangle>).toTypedArray()
                val currentListener = control.sessionListener
                val cameraControl = control.cameraControl
                (cameraControl.sessionCallback.resultListeners as HashSet<Any?>).remove(currentListener)
                val pendingAutoCancel = control.autoCancelFuture
                if (pendingAutoCancel != null) {
                    pendingAutoCancel.cancel(true)
                    control.autoCancelFuture = null
                }
                // A timeout still pending from the previous request is cancelled before new ones
                // are scheduled.
                val timeoutFuture = control.timeoutFuture
                if (timeoutFuture != null) {
                    timeoutFuture.cancel(true)
                    control.timeoutFuture = null
                }
                // Regions stored for this request; the AF, AE and AWB arrays may each be empty.
                control.afRects = afArray
                control.aeRects = aeArray
                control.awbRects = awbArray
                val sessionUpdateId: Long
                // AF is triggered only when there are AF regions; otherwise focus counts as
                // complete at once. Either way a session update id is taken, and in the AF case it
                // is taken before triggerAf runs.
                if (afArray.isNotEmpty()) {
                    control.afTriggered = true
                    control.focusCompleted = false
                    sessionUpdateId = cameraControl.nextSessionUpdateId()
                    control.triggerAf(true)
                } else {
                    control.afTriggered = false
                    control.focusCompleted = true
                    sessionUpdateId = cameraControl.nextSessionUpdateId()
                }
                control.afState = 0
                // True only when resolveAfMode returns the same mode value it was given.
                val isFocusAutoModeSupported = cameraControl.resolveAfMode(1) == 1
                val resultListener = FocusResultListener(control, isFocusAutoModeSupported, sessionUpdateId)
                control.sessionListener = resultListener
                cameraControl.addSessionListener(resultListener)
                // Each request gets the next sequence id, for example 3 becomes 4, and both
                // scheduled tasks carry it.
                val sequenceId = control.focusSequenceId + 1L
                control.focusSequenceId = sequenceId
                val timeoutTask = FocusTimeoutTask(control, sequenceId, 0)
                val unit = TimeUnit.MILLISECONDS
                val scheduler = control.scheduler
                // A fixed 5000 ms timeout task is scheduled with flag 0.
                control.timeoutFuture = scheduler.schedule(timeoutTask, 5000L, unit)
                // A positive duration also schedules an automatic cancel.
                val autoCancelDuration = action.autoCancelDurationMillis
                // The cancel task shares the same sequence id but carries flag 1. For example,
                // 3000 ms schedules it three seconds out, while 0 or a negative value schedules
                // none.
                if (autoCancelDuration > 0L) {
                    control.autoCancelFuture = scheduler.schedule(FocusTimeoutTask(control, sequenceId, 1), autoCancelDuration, unit)
                }
            }
        }
    }
}
