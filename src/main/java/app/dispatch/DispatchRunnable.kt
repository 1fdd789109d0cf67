/*
 * Runs one of twenty-six deferred calls, chosen by selector, each built from a receiver and three
 * arguments held in untyped fields. Most branches cast and forward to a camera, ad, SDK or host
 * method. Several do their work inline: writing user data, keys and entries for a session;
 * querying billing through a dynamic proxy; encoding and scheduling an event on a transport
 * backend; predicting an app event for a view; releasing a texture surface; notifying work
 * listeners before enqueueing; and releasing an audio track along with a shared executor. Types
 * are checked only when run() casts, so a mismatched selector and arguments throw
 * ClassCastException at that point.
 */
package app.dispatch

import android.app.Activity
import android.content.Context
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.media.AudioTrack
import android.net.Uri
import android.os.Handler
import android.view.Surface
import android.view.ViewGroup
import android.widget.ImageView
import androidx.work.impl.WorkDatabase
import audio.AudioEngine
import backend.TransportBackend
import billing.BillingBridge
import billing.BillingBridgeV2
import billing.BillingInvocationHandler
import billing.BillingType
import dispatch.Dimension
import callbacks.TaskCallback
import com.applovin.adview.AppLovinAdView
import com.applovin.adview.AppLovinAdViewDisplayErrorCode
import com.applovin.adview.AppLovinAdViewEventListener
import com.applovin.adview.AppLovinFullscreenAdViewObserver
import com.applovin.impl.a1_2
import com.applovin.impl.h2_2
import com.applovin.impl.l2_2
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.impl.sdk.utils.ImageViewUtils
import com.applovin.impl.y1
import com.applovin.impl.z1_2
import com.applovin.sdk.AppLovinAd
import com.facebook.internal.I_2
import com.inmobi.commons.core.configs.AdConfig
import com.inmobi.media.A7_2
import com.inmobi.media.L4_2
import com.inmobi.media.Oc_2
import com.inmobi.media.Pc_2
import com.inmobi.media.f6_2
import com.inmobi.media.m6_2
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import config.WorkConfiguration
import errors.ErrorLogger
import events.AudioEvent
import execution.SerialExecutor
import app.map.WhenAllContinuation
import files.FileUtils
import fragments.FragmentTagManager
import futures.FutureHandle
import guard.CrashGuard
import host.CameraResult
import host.Host
import java.io.BufferedWriter
import java.io.File
import java.io.OutputStreamWriter
import java.lang.reflect.Proxy
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicMarkableReference
import metadata.CallTarget
import metadata.UserDataObject
import ml.ModelPredictor
import ml.ModelTask
import network.NetworkResponse
import org.json.JSONObject
import playback.AudioCallback
import prediction.EventPredictor
import prediction.FeatureExtractor
import prediction.PathPredictions
import scheduler.EventScheduler
import firebase.DispatchTask
import texture.TextureSurfaceHolder
import transport.EncodedEvent
import transport.TaskRequest
import app.ui.CameraFragment
import util.BitOps
import work.StatusListener
import work.WorkDispatcher

/**
 * Which fields may be null depends on the branch: firstArg in the audio branch, and secondArg and
 * thirdArg in the texture branch, are cast to nullable types.
 */
class DispatchRunnable(
    @JvmField val target: Any?,        // Receiver or first argument of the dispatched call
    @JvmField val firstArg: Any?,      // Next argument of the dispatched call
    @JvmField val secondArg: Any?,     // Next argument of the dispatched call
    @JvmField val thirdArg: Any?,      // Last argument of the dispatched call
    @JvmField val selector: Int        // Which call to run; any value past 24 releases an audio track
) : Runnable {

    override fun run() {
        when (selector) {
            // CameraCaptureSession callbacks
            0 -> { // CaptureCallback.onCaptureCompleted
                ((target as CommentAdapter).callback as CameraCaptureSession.CaptureCallback).onCaptureCompleted(
                    firstArg as CameraCaptureSession,
                    secondArg as CaptureRequest,
                    thirdArg as TotalCaptureResult
                )
            }
            1 -> { // CaptureCallback.onCaptureProgressed
                ((target as CommentAdapter).callback as CameraCaptureSession.CaptureCallback).onCaptureProgressed(
                    firstArg as CameraCaptureSession,
                    secondArg as CaptureRequest,
                    thirdArg as CaptureResult
                )
            }
            // The same callback unwrap as branches 0 and 1, but the third argument is a
            // CaptureFailure rather than a result.
            2 -> { // CaptureCallback.onCaptureFailed
                ((target as CommentAdapter).callback as CameraCaptureSession.CaptureCallback).onCaptureFailed(
                    firstArg as CameraCaptureSession,
                    secondArg as CaptureRequest,
                    thirdArg as CaptureFailure
                )
            }

            // A7_2 static calls
            3 -> {
                // The static call takes a String as its first parameter, then the remaining three
                // arguments in stored order.
                A7_2.a(
                    target as String,
                    firstArg as A7_2,
                    secondArg as JSONObject,
                    thirdArg as String
                )
            }
            // Oc_2 static calls
            4 -> {
                Oc_2.b(
                    target as com.inmobi.media.h_2,
                    firstArg as AdConfig,
                    secondArg as Pc_2,
                    thirdArg as L4_2
                )
            }
            // m6_2 static calls
            5 -> {
                m6_2.a(
                    target as m6_2,
                    firstArg as Context,
                    secondArg as String,
                    thirdArg as f6_2
                )
            }
            // InMobiSdk static calls
            6 -> {
                // target here is the Context passed to the static call, not a receiver object.
                InMobiSdk.a(
                    target as Context,
                    firstArg as SdkInitializationListener,
                    secondArg as String,
                    thirdArg as JSONObject
                )
            }

            // The tag manager, executor and fragment are passed in stored order.
            7 -> { // Host.attachFragment
                (target as Host).attachFragment(
                    firstArg as FragmentTagManager,
                    secondArg as Executor,
                    thirdArg as CameraFragment
                )
            }

            // Writes the user id, keys and entries of a session
            8 -> {
                // firstArg is the id that names the files in every write below; user data is
                // written only when a user id is set, while keys and entries are written whenever
                // they are non-empty, whatever the user id.
                val logger = target as ErrorLogger
                // reference returns the value without its mark; null means no user id, and then no
                // user-data file is touched.
                val userId = (logger.userIdRef as AtomicMarkableReference<*>).reference as String?
                val errorType = firstArg as String
                val callTarget = logger.callTarget
                if (userId != null) {
                    val userIdStr = (logger.userIdRef as AtomicMarkableReference<*>).reference as String?
                    val userDataFile = callTarget.fileStore.file(errorType, "user-data")
                    var outputWriter: BufferedWriter? = null
                    // A failure while building, opening or writing is logged as a warning and not
                    // rethrown, so the keys and entries below are still written.
                    try {
                        val userData = UserDataObject().apply { put("userId", userIdStr) }
                        val stringData = userData.toString()
                        outputWriter = BufferedWriter(OutputStreamWriter(java.io.FileOutputStream(userDataFile), CallTarget.ENCODING))
                        outputWriter.write(stringData)
                        outputWriter.flush()
                    } catch (e: Exception) {
                        android.util.Log.w("FirebaseCrashlytics", "Error serializing user metadata.", e)
                    } finally {
                        // Runs whether or not the write succeeded; outputWriter is still null if
                        // the stream never opened.
                        FileUtils.closeQuietly(outputWriter, "Failed to close user metadata file.")
                    }
                }
                val customKeys = secondArg as Map<*, *>
                // An empty map or list skips its write altogether.
                if (!customKeys.isEmpty()) callTarget.writeKeys(errorType, customKeys, false)
                val deviceData = thirdArg as List<*>
                if (!deviceData.isEmpty()) callTarget.writeEntries(errorType, deviceData)
            }

            // Billing bridges
            9 -> { // BillingBridge details query
                val bridge = target as BillingBridge
                val callback = firstArg as Runnable
                val feeType = secondArg as BillingType
                val skuList = thirdArg as ArrayList<*>
                // The whole branch is skipped once the guard has disabled BillingBridge; any
                // Throwable inside is reported to that guard.
                if (!CrashGuard.isDisabled(BillingBridge::class.java)) {
                    try {
                        // The listener is a dynamic proxy implementing billingInterface, defined
                        // in that interface's class loader; every call on it is routed to
                        // BillingInvocationHandler along with the callback.
                        val listener = Proxy.newProxyInstance(
                            bridge.billingInterface.classLoader, arrayOf(bridge.billingInterface), BillingInvocationHandler(bridge, callback)
                        )
                        // The value from fetchDetails becomes the argument passed alongside the
                        // listener in the reflective call.
                        val arginit = bridge.detailsFetcher.fetchDetails(feeType, skuList)
                        val resultClass = bridge.resultClass
                        val resultMethod = bridge.resultMethod
                        var billingClient: Any? = null
                        // The client is read under its own crash guard
                        if (!CrashGuard.isDisabled(bridge)) {
                            try {
                                // If the guard is disabled or this read throws, billingClient
                                // stays null and the method below is still invoked with null as
                                // its receiver.
                                billingClient = bridge.billingClient
                            } catch (e: Throwable) {
                                CrashGuard.report(bridge, e)
                            }
                        }
                        // The class, the receiver, the method, the request argument and the proxy
                        // listener are passed in that order.
                        Dimension.invokeMethod(resultClass, billingClient, resultMethod, arginit, listener)
                    } catch (e: Throwable) { CrashGuard.report(BillingBridge::class.java, e) }
                }
            }
            10 -> { // BillingBridgeV2 product query
                val bridge = target as BillingBridgeV2
                val callback = firstArg as Runnable
                val feeType = secondArg as BillingType
                val skuList = thirdArg as ArrayList<*>
                if (!CrashGuard.isDisabled(BillingBridgeV2::class.java)) {
                    try {
                        // Unlike branch 9, the handler receives the callback wrapped in a
                        // one-element array.
                        val listener = Proxy.newProxyInstance(
                            bridge.billingInterface.classLoader, arrayOf(bridge.billingInterface), BillingInvocationHandler(bridge, arrayOf<Any>(callback))
                        )
                        val arginit = bridge.queryProducts(feeType, skuList)
                        // A null from queryProducts skips the reflective call, and this branch
                        // does not run the callback in that case.
                        if (arginit != null) {
                            val resultClass = bridge.resultClass
                            val resultMethod = bridge.resultMethod
                            var billingClient: Any? = null
                            // The client is read under its own crash guard
                            if (!CrashGuard.isDisabled(bridge)) {
                                try {
                                    billingClient = bridge.billingClient
                                } catch (e: Throwable) {
                                    CrashGuard.report(bridge, e)
                                }
                            }
                            Dimension.invokeMethod(resultClass, billingClient, resultMethod, arginit, listener)
                        }
                    } catch (e: Throwable) { CrashGuard.report(BillingBridgeV2::class.java, e) }
                }
            }

            // AppLovin methods
            11 -> { // a1_2.b
                // The static calls in branches 11 to 20 take the receiver first, then the three
                // arguments in stored order, except where noted.
                a1_2.b(
                    target as a1_2,
                    firstArg as com.applovin.impl.adview.a_2,
                    secondArg as Activity,
                    thirdArg as String
                )
            }
            12 -> { // h_2.a
                com.applovin.impl.h_2.a(
                    target as com.applovin.impl.h_2,
                    firstArg as com.applovin.impl.h_2.b,
                    secondArg as String,
                    thirdArg as String
                )
            }
            13 -> { // h2_2.c
                // The arguments are passed out of stored order, with secondArg and thirdArg first
                // and firstArg last, so the ViewGroup must be stored in firstArg.
                h2_2.c(
                    target as h2_2,
                    secondArg as Context,
                    thirdArg as AppLovinFullscreenAdViewObserver,
                    firstArg as ViewGroup
                )
            }
            14 -> { // l2_2.r
                (target as AppLovinAdViewEventListener).let {
                    // let only binds the cast listener; it is passed as the first argument of the
                    // static call.
                    l2_2.r(
                        it,
                        firstArg as AppLovinAd,
                        secondArg as AppLovinAdView,
                        thirdArg as AppLovinAdViewDisplayErrorCode
                    )
                }
            }
            15 -> { // MaxFullscreenAdImpl.j
                (target as MaxFullscreenAdImpl).let {
                    MaxFullscreenAdImpl.j(
                        it,
                        firstArg as Activity,
                        secondArg as Context,
                        thirdArg as com.applovin.impl.mediation.d_2.b
                    )
                }
            }
            16 -> { // MaxFullscreenAdImpl.c
                (target as MaxFullscreenAdImpl).let {
                    MaxFullscreenAdImpl.c(
                        it,
                        firstArg as String,
                        secondArg as String,
                        thirdArg as Activity
                    )
                }
            }
            17 -> { // c_2.b
                com.applovin.impl.sdk.c_2.b(
                    target as com.applovin.impl.sdk.c_2,
                    firstArg as File,
                    secondArg as com.applovin.impl.sdk.c_2.c_3,
                    thirdArg as com.applovin.impl.sdk.c_2.a_2
                )
            }
            18 -> { // ImageViewUtils.c
                ImageViewUtils.c(
                    target as String,
                    firstArg as com.applovin.impl.sdk.j_2,
                    secondArg as ImageView,
                    thirdArg as Uri
                )
            }
            19 -> { // z1_2.a
                z1_2.a(
                    target as z1_2,
                    firstArg as String,
                    secondArg as y1,
                    thirdArg as JSONObject
                )
            }

            20 -> { // f_2.a
                com.batch.android.q.f_2.a(
                    target as com.batch.android.q.f_2,
                    firstArg as com.batch.android.e1.d_2,
                    secondArg as String,
                    thirdArg as List<*>
                )
            }

            // EventScheduler.schedule
            21 -> { // EventScheduler.schedule
                // The backend is looked up by the name carried in the request, not by anything on
                // the scheduler.
                val request = firstArg as TaskRequest
                val backendName = request.backendName
                val callback = secondArg as TaskCallback
                val event = thirdArg as EncodedEvent
                val scheduler = target as EventScheduler
                val logger = EventScheduler.LOGGER
                try {
                    val backend = scheduler.backendRegistry.get(backendName)
                    // An unregistered name completes the callback with an IllegalArgumentException
                    // carrying the same message that is logged, and nothing is queued.
                    if (backend == null) {
                        val msg = "Transport backend '$backendName' is not registered"
                        logger.warning(msg)
                        callback.onComplete(IllegalArgumentException(msg))
                    } else {
                        // The event is encoded on the calling thread, and the serial executor gets
                        // the request and encoded payload; the callback reports success once the
                        // work is queued, before it runs.
                        val encodedPayload = (backend as TransportBackend).encode(event)
                        (scheduler.executor as SerialExecutor).execute(WhenAllContinuation(scheduler, request, encodedPayload, 16))
                        callback.onComplete(null)
                    }
                } catch (e: Exception) {
                    // An Exception from lookup, encoding or submission is logged with its message
                    // and handed to the callback.
                    logger.warning("Error scheduling event " + e.message)
                    callback.onComplete(e)
                }
            }

            // Predicts the app event for a clicked view
            22 -> {
                val viewTree = target as JSONObject
                val text = firstArg as String
                val model = secondArg as EventPredictor
                val path = thirdArg as String
                // Runs only while the guard has not disabled EventPredictor; Exceptions from the
                // steps inside are caught by the inner catch and ignored, so only other Throwables
                // reach the guard.
                if (!CrashGuard.isDisabled(EventPredictor::class.java)) {
                    try {
                        try {
                            // The value from I_2.m is lowercased with the default locale and used
                            // for both the view and the text features.
                            val languageCode = I_2.m(com.facebook.v_2.a()).lowercase(Locale.getDefault())
                            val viewFeature = FeatureExtractor.denseFeatures(languageCode, viewTree)
                            val textFeature = FeatureExtractor.textFeature(text, model.model, languageCode)
                            // A null view feature ends the branch without predicting or recording
                            // anything.
                            if (viewFeature != null) {
                                val predictedResult = ModelPredictor.predict(ModelTask.MTML_APP_EVENT_PREDICTION, arrayOf(viewFeature), arrayOf(textFeature))
                                if (predictedResult != null) {
                                    // Only element 0 of the result is used, since a single view
                                    // feature and a single text feature were passed.
                                    val predicted = predictedResult[0]
                                    // The path is recorded with every predicted label, including
                                    // "other"; only labels other than "other" go on to
                                    // handlePrediction.
                                    PathPredictions.record(path, predicted)
                                    if (predicted != "other") {
                                        EventPredictor.predictedEvents
                                        FeatureExtractor.handlePrediction(predicted, text, viewFeature)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                        }
                    } catch (t: Throwable) { CrashGuard.report(EventPredictor::class.java, t) }
                }
            }

            // TextureViewImpl surface release
            23 -> {
                val textureViewImpl = target as TextureSurfaceHolder
                BitOps.logDebug("TextureViewImpl", "Safe to release surface.")

                // Any pending release listener is cancelled and its field cleared before the
                // surface is released.
                val completer = textureViewImpl.releaseListener
                if (completer != null) {
                    completer.cancel()
                    textureViewImpl.releaseListener = null
                }
                val surface = firstArg as Surface
                surface.release()
                // The stored future and camera result are cleared only when they are the very
                // instances passed in (reference equality), so a different one stored since then
                // is left in place.
                val releaseFuture = secondArg as FutureHandle?
                if (textureViewImpl.releaseFuture === releaseFuture) {
                    textureViewImpl.releaseFuture = null
                }
                val cameraResult = thirdArg as CameraResult?
                if (textureViewImpl.cameraResult === cameraResult) {
                    textureViewImpl.cameraResult = null
                }
            }

            // WorkManager dispatch
            24 -> { // WorkDispatcher.enqueue
                // Every listener gets the response payload before the work is enqueued, and
                // enqueue then receives the same list.
                val listeners = target as List<StatusListener>
                for (listener in listeners) {
                    // firstArg is cast inside the loop, so with an empty list its type is never
                    // checked.
                    val firstArgOutcome = firstArg as NetworkResponse
                    listener.onStatus(firstArgOutcome.payload)
                }
                val config = secondArg as WorkConfiguration
                val workDatabase = thirdArg as WorkDatabase
                WorkDispatcher.enqueue(config, workDatabase, listeners)
            }
            else -> { // Releases the audio track and the shared executor when unused
                // Reached by any selector outside 0..24, including negative ones.
                val track = target as AudioTrack
                val completion = firstArg as AudioCallback?
                val ownerLooper = secondArg as Handler
                val reason = thirdArg as AudioEvent
                // flush and release sit in try so that the completion is posted and the shared
                // count is decremented even if either of them throws.
                try {
                    track.flush()
                    track.release()
                } finally {
                    // The completion is posted only when there is one and the handler's looper
                    // thread is still alive; otherwise it is dropped.
                    if (completion != null && ownerLooper.looper.thread.isAlive) {
                        ownerLooper.post(DispatchTask(6, completion, reason))
                    }
                    // refCount is decremented under the engine lock, and only the release that
                    // takes it from 1 to 0 shuts the executor down and nulls it. For example, with
                    // two tracks live, the first release leaves 1 and keeps the executor running.
                    synchronized(AudioEngine.LOCK) {
                        --AudioEngine.refCount
                        if (AudioEngine.refCount == 0) {
                            AudioEngine.executor.shutdown()
                            AudioEngine.executor = null
                        }
                    }
                }
            }
        }
    }
}
