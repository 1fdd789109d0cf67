/*
 * Runs one small deferred job chosen by an integer kind, using two untyped operands that each
 * branch casts to the types it expects. The constructors only store kind, first and second. run()
 * then switches on kind, so a caller must pair each kind with operands of the matching types, or
 * the casts throw. Branches cover several areas: completing futures, unregistering network
 * callbacks, resuming a continuation with a failure, delivering camera frames, pictures and
 * videos, updating camera settings, handling engine errors, uploading GL textures, and creating or
 * removing ad web views. Every kind other than 0 through 28 takes the last branch, which removes
 * an ad view by id.
 */
package app.dispatch2

import ads.AdActivity
import ads.AdColonyModule
import ads.container.AdContainer2
import ads.AdInstance
import ads.container.AdModuleView
import ads.container.AdUtils2
import ads.AdViewHandler
import ads.container.AdViewListener
import ads.container.ConfigBundle
import ads.container.JsonParams
import ads.MessageSink
import ads.ModuleWebView
import ads.WebModule
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.hardware.camera2.CameraAccessException
import android.opengl.GLES20
import android.opengl.GLUtils
import android.os.Handler
import android.view.Surface
import android.view.View
import android.widget.FrameLayout
import app.ui.PictureListener
import app.ui.Subscriber
import app.ui.ToolbarRefreshEvent
import app.camera.BitmapDecodeTask
import app.camera.CameraConfig
import app.camera.CameraController
import cameracore.CameraFailure
import app.camera.PictureOptions
import cameracore.VideoStub
import capture.Session
import com.google.android.gms.ads.mediation.rtb.SignalCallbacks
import com.google.android.gms.tasks.Task
import com.iab.omid.library.adcolony.adsession.FriendlyObstructionPurpose
import com.otaliastudios.cameraview.CameraView
import continuation.Continuation2
import controls.BalanceMode
import controls.PictureEncoding
import controls.SwitchMode
import controls.ToggleMode
import app.coroutine2.CoroutineIntrinsicsKt
import drawing.DrawListener
import engine.CaptureRequest2
import engine.Player
import engine.PlayerController
import environment.Environment2
import events.EventHub
import app.wrapper.WrappedValue
import focus.Settings
import frames.PreviewFrame
import gl.GlRenderer
import glprogram.GlTexture
import grid.GridStyle
import json.JsonUtils
import listenable.Future2
import logs.Logger2
import media.MediaType
import migration.DatabasePostMigration
import network.NetworkCallbackHost
import network.ReceiverHolder
import network.StateHolder
import outcome.OutcomeFactory
import app.util.OutcomeHolder
import picture.CallbackHolder
import app.store.AppSettings
import recorder.SurfaceVideoRecorder
import reporting.ErrorLogger
import signals.SignalCollector
import app.social.feed.TaskCompleteListener
import startup.AdSessionRegistry
import ads.tasks.FileCaptureTask
import text.FormatNames
import threads.ThreadGuard
import video.DismissListener
import workers.ThreadPool
import java.io.File
import java.io.FileOutputStream
import java.util.Collections
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutionException

/**
 * The three fields are set only in the constructors and are read only by run() and toString(). A
 * task built on one thread can therefore be posted to a handler or executor and run later on
 * another.
 */
class MessageTask : Runnable {
    /**
     * Selects the branch in run(). Values 0 through 28 each have their own branch, and any other
     * value takes the else branch.
     */
    @JvmField
    val kind: Int
    /**
     * The types of first and second depend on kind. A null cast to a non-null type throws, so only
     * branches that test for null accept it.
     */
    @JvmField
    val first: Any?
    @JvmField
    val second: Any?

    constructor(controller: CameraController, point: PointF, settings: Settings) {
        // Kind is fixed to the focus-marker branch, with the point as first and the controller as
        // second, matching the casts in branch 11. The settings argument is not stored.
        this.kind = 11
        this.second = controller
        this.first = point
    }

    /**
     * The argument order puts second before first, the reverse of the three-argument constructor.
     * The flag argument is not stored.
     */
    constructor(second: Any?, flag: Boolean, first: Any?, kind: Int) {
        this.kind = kind
        this.second = second
        this.first = first
    }

    /**
     * Operands are stored in the same order as the parameters are named.
     */
    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * Each branch runs synchronously on the calling thread. Branch 9 only schedules decode or
     * write tasks on a thread pool and returns.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (this.kind) {
            // Reads the future in first and reports to the callback exactly once. On success it
            // calls onSuccess with the value. On an ExecutionException it calls onFailure with the
            // cause, or with the exception itself when the cause is null. Any RuntimeException or
            // Error thrown while reading also goes to onFailure.
            0 -> {
                val callback = this.second as BadgeDetailCallback
                val value = try {
                    RequestInfo.getDone(this.first as Future2)
                } catch (e: ExecutionException) {
                    val cause = e.cause
                    if (cause == null) {
                        callback.onFailure(e)
                    } else {
                        callback.onFailure(cause)
                    }
                    // Each failure path returns here, so onSuccess never fires after onFailure.
                    return
                } catch (e: RuntimeException) {
                    callback.onFailure(e)
                    return
                } catch (e: Error) {
                    callback.onFailure(e)
                    return
                }
                callback.onSuccess(value)
            }
            // Unregisters the network callback held in first from the host's connectivity manager.
            // The platform throws IllegalArgumentException if that callback is not currently
            // registered.
            1 -> (this.second as NetworkCallbackHost).connectivityManager.unregisterNetworkCallback(
                    this.first as StateHolder
            )
            // Unregisters the receiver in first from the host's context. The platform throws
            // IllegalArgumentException if that receiver is not registered.
            2 -> (this.second as NetworkCallbackHost).context.unregisterReceiver(
                    this.first as ReceiverHolder
            )
            // Wraps the continuation in first with intercepted() and resumes it with a failure
            // outcome built from the exception in second.
            3 -> {
                val continuation = CoroutineIntrinsicsKt.intercepted(this.first as Continuation2)
                val companion = OutcomeHolder.companion
                continuation.resumeWith(
                    OutcomeFactory.failure(this.second as Exception)
                )
            }
            // ThreadGuard.check() runs before any state changes. After it, the registry's
            // firstDraw flag and the listener state's done flag are set, the draw listener in
            // first is detached from the view tree, and the stored callbacks are cleared.
            4 -> {
                val registry = AdSessionRegistry.getInstance()
                ThreadGuard.check()
                registry.firstDraw.set(true)
                (this.second as DrawListener).state.done = true
                val view = (this.second as DrawListener).view
                val listener = this.first as DrawListener
                view.viewTreeObserver.removeOnDrawListener(listener)
                (this.second as DrawListener).state.callbacks.clear()
            }
            // Passes the saved file in first to the subscriber behind the FileCaptureTask's
            // listener. That listener must be a PictureListener.
            5 -> {
                val listener = (this.second as FileCaptureTask).listener as PictureListener
                listener.subscriber.onPhotoSaved(MediaType.Photo, this.first as File)
            }
            // Mirrors the bitmap in first, writes it to a JPEG temp file and hands the file to the
            // subscriber. A null bitmap skips both the mirroring and the write, so the subscriber
            // receives a null file.
            6 -> {
                val listener = (this.second as BitmapDecodeTask).listener as PictureListener
                val source = this.first as Bitmap?
                val bitmap: Bitmap? = if (source != null) {
                    val matrix = Matrix()
                    // preScale(-1, 1) negates x, so column c lands at width - 1 - c. For example,
                    // in a 100-pixel-wide image, column 0 ends up at column 99. createBitmap
                    // shifts the mapped bounds back to the origin, so the result keeps the source
                    // size. The final true turns on filtering.
                    matrix.preScale(-1.0f, 1.0f)
                    Bitmap.createBitmap(
                        source,
                        0,
                        0,
                        source.width,
                        source.height,
                        matrix,
                        true
                    )
                } else {
                    null
                }
                var file: File? = null
                if (bitmap != null) {
                    // The file is created in the default temporary directory with a generated name
                    // between the img_ prefix and the .jpg suffix.
                    file = File.createTempFile("img_", ".jpg")
                    // use closes the stream even if compress throws. Quality 100 is the highest
                    // JPEG quality setting.
                    FileOutputStream(file).use { stream ->
                        bitmap.compress(
                            Bitmap.CompressFormat.JPEG,
                            100,
                            stream
                        )
                    }
                }
                listener.subscriber.onPhotoSaved(MediaType.Photo, file)
            }
            // Passes one preview frame to each frame processor in list order. The frame is
            // released once, after every processor has run, whether or not any of them threw, so a
            // processor must not use the frame after process() returns.
            7 -> {
                val controller = this.second as CameraController
                val logger = controller.logger as CameraConfig
                val frame = this.first as PreviewFrame
                logger.log(
                    0,
                    "dispatchFrame: executing. Passing", frame.timestamp(), "to processors."
                )
                // A processor that throws is logged, and the frame is still released.
                for (processor in (controller.cameraView as CameraView).s) {
                    try {
                        processor.process(frame)
                    } catch (e: Exception) {
                        (controller.logger as CameraConfig).log(2, "Frame processor crashed:", e)
                    }
                }
                frame.release()
            }
            // Posts one ToolbarRefreshEvent for each subscriber in the view's list. Toggle support
            // and switch support each mean that the ON value is in the matching option set, and
            // white-balance support means the white-balance set is non-empty. An empty subscriber
            // list posts nothing.
            8 -> {
                // Iterating a CopyOnWriteArrayList walks a snapshot, so subscribers added or
                // removed during the loop do not change it.
                for (subscriber in ((this.second as CameraController).cameraView as CameraView).r as CopyOnWriteArrayList<Subscriber>) {
                    val options = this.first as PictureOptions
                    val toggleSupported = Collections.unmodifiableSet(options.toggleModes).contains(ToggleMode.ON)
                    val collection = Collections.unmodifiableSet(options.whiteBalances)
                    val whiteBalanceSupported = !collection.isEmpty()
                    val switchSupported = Collections.unmodifiableSet(options.switchModes).contains(SwitchMode.ON)

                    EventHub.getDefault().post(ToolbarRefreshEvent(toggleSupported, whiteBalanceSupported, switchSupported))
                }
            }
            // For each subscriber, chooses between a decode task and a direct file-write task for
            // the captured picture, both run on the FallbackCameraThread pool.
            9 -> {
                val result = CallbackHolder(this.first as Session)
                for (subscriber in ((this.second as CameraController).cameraView as CameraView).r as CopyOnWriteArrayList<Subscriber>) {
                    val fragment = subscriber.fragment

                    // The decode path is taken only when the key_flip_horizontal preference is
                    // true and the grid style is NONE. In every other case, control falls through
                    // to the file write below.
                    if ((fragment.appSettings() as AppSettings).preferences.getBoolean("key_flip_horizontal", false)) {
                        val cameraState = fragment.cameraState
                        if (cameraState.gridStyle.current() == GridStyle.NONE) {
                            val listener = PictureListener(subscriber)
                            val format = result.format as PictureEncoding
                            // JPEG and DNG build identical decode tasks. Any other format throws
                            // UnsupportedOperationException, which ends the loop, so the remaining
                            // subscribers get nothing.
                            if (format == PictureEncoding.JPEG) {
                                val options = BitmapFactory.Options()
                                // Handler() binds to the calling thread's Looper, so this branch
                                // must run on a thread that has a Looper, or the constructor
                                // throws.
                                val task = BitmapDecodeTask(
                                    result.data as ByteArray?,
                                    options,
                                    result.rotation,
                                    Handler(),
                                    listener
                                )
                                ThreadPool.get("FallbackCameraThread").execute(task)
                            } else if (format == PictureEncoding.DNG) {
                                val options = BitmapFactory.Options()
                                val task = BitmapDecodeTask(
                                    result.data as ByteArray?,
                                    options,
                                    result.rotation,
                                    Handler(),
                                    listener
                                )
                                ThreadPool.get("FallbackCameraThread").execute(task)
                            } else {
                                throw UnsupportedOperationException(
                                    "PictureResult.toBitmap() does not support this picture format: " + format
                                )
                            }
                            // Skips the file write, so each subscriber gets exactly one task.
                            continue
                        }
                    }

                    // Each subscriber gets its own temp file and task, so the same picture bytes
                    // are written once per subscriber.
                    val file = File.createTempFile("img_", ".jpg")
                    val listener = PictureListener(subscriber)
                    val task = FileCaptureTask(
                        5,
                        result.data as ByteArray?,
                        file,
                        Handler(),
                        listener,
                        false
                    )
                    ThreadPool.get("FallbackCameraThread").execute(task)
                }
            }
            // Reports the video file to each subscriber. A null file throws on the first
            // iteration, so with no subscribers the file is never checked.
            10 -> {
                val result = DismissListener(this.first as VideoStub)
                for (subscriber in ((this.second as CameraController).cameraView as CameraView).r as CopyOnWriteArrayList<Subscriber>) {
                    val file = result.file as File?
                        ?: throw RuntimeException("File is only available when takeVideo(File) is used.")
                    subscriber.onPhotoSaved(MediaType.Video, file)
                }
            }
            // Centers overlay view 1 on the point in first by setting its translation to the point
            // minus half the view's size. If that view is null, the view is left unchanged.
            11 -> {
                val controller = this.second as CameraController
                val overlay = (controller.cameraView as CameraView).y
                val points = arrayOf(this.first as PointF)
                val view = overlay.views.get(1) as View?
                if (view != null) {
                    // clearAnimation cancels any running animation before the new position is set.
                    view.clearAnimation()
                    val point = points[0]
                    // width / 2 is integer division, and each offset is truncated toward zero. For
                    // example, a 51x50 view tapped at (120.7, 80.2) gets a translation of (95,
                    // 55).
                    val translationX = (point.x - (view.width / 2)).toInt().toFloat()
                    val translationY = (point.y - (view.height / 2)).toInt().toFloat()
                    view.translationX = translationX
                    view.translationY = translationY
                }
                for (subscriber in (controller.cameraView as CameraView).r as CopyOnWriteArrayList<Subscriber>) {
                }
            }
            // Reads the camera parameters, lets the player apply the switch mode, and writes the
            // parameters back only when applySwitchMode returns true. An unchanged mode therefore
            // sends nothing to the camera.
            12 -> {
                val player = this.second as Player
                val parameters = player.camera.parameters
                if (player.applySwitchMode(parameters, this.first as SwitchMode)) {
                    player.camera.parameters = parameters
                }
            }
            // Follows the same read, apply and write-back-on-true pattern for the white-balance
            // mode.
            13 -> {
                val player = this.second as Player
                val parameters = player.camera.parameters
                if (player.applyBalanceMode(parameters, this.first as BalanceMode)) {
                    player.camera.parameters = parameters
                }
            }
            // Follows the same read, apply and write-back-on-true pattern for the toggle mode.
            14 -> {
                val player = this.second as Player
                val parameters = player.camera.parameters
                if (player.applyToggleMode(parameters, this.first as ToggleMode)) {
                    player.camera.parameters = parameters
                }
            }
            // Applies the balance mode to the preview request builder, and reissues the repeating
            // request only when applyBalanceMode returns true.
            15 -> {
                val controller = this.second as PlayerController
                if (controller.applyBalanceMode(controller.previewBuilder, this.first as BalanceMode)) {
                    controller.applyRepeatingRequest()
                }
            }
            // Applies the toggle mode to the preview builder, and reissues the repeating request
            // only when applyToggleMode returns true.
            16 -> {
                val controller = this.second as PlayerController
                if (controller.applyToggleMode(controller.previewBuilder, this.first as ToggleMode)) {
                    controller.applyRepeatingRequest()
                }
            }
            // Starts video recording through the controller's recorder. If the recorder is not a
            // SurfaceVideoRecorder, IllegalStateException is thrown before any state change.
            17 -> {
                val stub = this.first as VideoStub
                val controller = this.second as PlayerController
                val recorder = controller.videoRecorder
                if (recorder !is SurfaceVideoRecorder) {
                    throw IllegalStateException(
                        "doTakeVideo called, but video recorder is not a Full2VideoRecorder! " + controller.videoRecorder
                    )
                }
                // addSurfaces takes an array, so a one-element array carries the recorder's input
                // surface.
                val surfaces = arrayOfNulls<Surface>(1)
                val surfaceRecorder = recorder
                // The steps run in this order: change state, add the recorder's input surface,
                // rebuild the request, then start the recorder. A CameraAccessException or
                // CameraFailure at any step first goes to handleFailure. CameraAccessException is
                // then rethrown wrapped by wrapCameraException, while CameraFailure is rethrown as
                // is. Other exceptions pass through without handleFailure.
                try {
                    controller.changeState(3)
                    surfaces[0] = surfaceRecorder.inputSurface
                    controller.addSurfaces(surfaces)
                    controller.rebuildRequest(3, true)
                    controller.videoRecorder.start(stub)
                } catch (e: CameraAccessException) {
                    controller.handleFailure(null, e)
                    throw PlayerController.wrapCameraException(e)
                } catch (e: CameraFailure) {
                    controller.handleFailure(null, e)
                    throw e
                }
            }
            // Routes an engine error. A CameraFailure with code 1, 2 or 3 first calls destroy(0,
            // false), and every CameraFailure then goes to dispatchError. For example, code 5
            // reaches dispatchError without any destroy. Any other throwable calls destroy(0,
            // true) and is then rethrown.
            18 -> {
                val error = this.first as Throwable
                val isCameraFailure = error is CameraFailure
                val engine = this.second as CaptureRequest2
                if (isCameraFailure) {
                    val failure = error as CameraFailure
                    val code = failure.code
                    if (code == 1 || code == 2 || code == 3) {
                        CaptureRequest2.LOG.log(
                            3,
                            "EXCEPTION:", "Got CameraException. Since it is unrecoverable, executing destroy(false)."
                        )
                        engine.destroy(0, false)
                    }
                    CaptureRequest2.LOG.log(3, "EXCEPTION:", "Got CameraException. Dispatching to callback.")
                    engine.callback.dispatchError(failure)
                } else {
                    val logger = CaptureRequest2.LOG
                    logger.log(3, "EXCEPTION:", "Unexpected error! Executing destroy(true).")
                    engine.destroy(0, true)
                    logger.log(3, "EXCEPTION:", "Unexpected error! Throwing.")
                    // A RuntimeException is rethrown unchanged. Checked throwables and Errors are
                    // wrapped in a new RuntimeException.
                    if (error is RuntimeException) {
                        throw error
                    } else {
                        throw RuntimeException(error)
                    }
                }
            }
            // Copies the result of the input future in first into the completer of the
            // ChainingFuture in second. A value is set, a cancellation cancels the chaining future
            // without interrupting, and an execution failure sets its cause. When the completer is
            // null, the value or cause is dropped.
            19 -> {
                // The finally block clears inputFuture on every path, including exceptions that
                // are not caught here.
                try {
                    val future = this.second as ChainingFuture
                    val value = RequestInfo.getUninterruptibly(this.first as Future2)
                    val completer = future.completer
                    if (completer != null) {
                        completer.set(value)
                    }
                } catch (e: CancellationException) {
                    (this.second as ChainingFuture).cancel(false)
                } catch (e: ExecutionException) {
                    val future = this.second as ChainingFuture
                    val cause = e.cause
                    val completer = future.completer
                    if (completer != null) {
                        completer.setException(cause)
                    }
                } finally {
                    (this.second as ChainingFuture).inputFuture = null
                }
            }
            // Replaces the renderer's texture program with the one in first. The old program is
            // destroyed only after the field has been replaced. The new one is then initialized,
            // made current with glUseProgram and given the current output size. These GL calls
            // need a current GL context on the calling thread.
            20 -> {
                val renderer = this.second as GlRenderer
                val previous = renderer.texture
                renderer.texture = this.first as GlTexture?
                if (previous != null) {
                    previous.destroy()
                }
                renderer.texture.init()
                GLES20.glUseProgram(renderer.texture.programHandle)
                val texture = renderer.texture
                texture.onSizeChanged(renderer.outputWidth, renderer.outputHeight)
            }
            // Uploads the bitmap in first as the renderer's texture. An odd-width bitmap is first
            // copied onto a canvas one pixel wider.
            21 -> {
                val source = this.first as Bitmap
                // For example, a 101x60 bitmap is drawn onto a 102x60 transparent ARGB_8888
                // bitmap, leaving the last column clear. A 100x60 bitmap is uploaded as is.
                val oddWidth = source.width % 2
                val renderer = this.second as GlRenderer
                var padded: Bitmap? = null
                if (oddWidth == 1) {
                    padded = Bitmap.createBitmap(
                        source.width + 1,
                        source.height,
                        Bitmap.Config.ARGB_8888
                    )
                    padded.density = source.density
                    val canvas = Canvas(padded)
                    canvas.drawARGB(0, 0, 0, 0)
                    canvas.drawBitmap(
                        source,
                        0.0f,
                        0.0f,
                        null
                    )
                }
                val bitmap: Bitmap = if (padded != null) padded else source
                val textureId = renderer.textureId
                val ids = IntArray(1)
                // A textureId of -1 means no texture exists yet. In that case a new one is
                // generated, bound, given its filter and wrap parameters and filled with
                // texImage2D. Otherwise the existing texture is bound and overwritten with
                // texSubImage2D, which requires the bitmap to fit inside the texture already
                // allocated.
                if (textureId == -1) {
                    GLES20.glGenTextures(1, ids, 0)
                    GLES20.glBindTexture(3553, ids[0])
                    GLES20.glTexParameterf(3553, 10240, 9729.0f)
                    GLES20.glTexParameterf(3553, 10241, 9729.0f)
                    GLES20.glTexParameterf(3553, 10242, 33071.0f)
                    GLES20.glTexParameterf(3553, 10243, 33071.0f)
                    GLUtils.texImage2D(3553, 0, bitmap, 0)
                } else {
                    GLES20.glBindTexture(3553, textureId)
                    GLUtils.texSubImage2D(3553, 0, 0, 0, bitmap)
                    ids[0] = textureId
                }
                renderer.textureId = ids[0]
                // Only the padded copy is recycled, never the source bitmap.
                padded?.recycle()
                // The size is recorded from the source rather than the padded copy. For example,
                // 101 is stored, not 102, before adjustScaling runs.
                renderer.imageWidth = source.width
                renderer.imageHeight = source.height
                renderer.adjustScaling()
            }
            // Passes the task in second to the completion listener in first.
            22 -> (this.first as TaskCompleteListener).onComplete(
                this.second as Task<Any?>
            )
            // A non-empty signal string goes to onSuccess of the wrapped SignalCallbacks. An empty
            // string instead calls onEmptySignals on the wrapper itself.
            23 -> {
                val signals = this.first as String
                val empty = signals.isEmpty()
                val collector = this.second as SignalCollector
                if (!empty) {
                    ((collector.callbackHolder as WrappedValue).value as SignalCallbacks).onSuccess(signals)
                } else {
                    (collector.callbackHolder as WrappedValue).onEmptySignals()
                }
            }
            // Parses the string in second with AdUtils2.parse and hands the result to the sink in
            // first. Note that the string is second and the receiver is first.
            24 -> {
                val payload = AdUtils2.parse(this.second as String)
                (this.first as MessageSink).receive(payload)
            }
            // Parses the string in second the same way and passes the result to the migration
            // object in first.
            25 -> {
                val payload = AdUtils2.parse(this.second as String)
                (this.first as DatabasePostMigration).onPayload(payload)
            }
            // When the environment context is an AdActivity, only an error report is sent.
            // Otherwise the ad's listener is detached and cleared, the ad is destroyed, its adId
            // is removed from the instances map, and the controller is marked inactive. In both
            // cases a non-null host is removed from the error logger and then cleared on the ad.
            26 -> {
                val context = Environment2.context
                val isAdActivity = context is AdActivity
                val ad = this.second as AdInstance
                val errorLogger = this.first as ErrorLogger
                if (isAdActivity) {
                    val json = JsonParams()
                    ErrorLogger.send(context, json, "Controller was reloaded and current ad was closed")
                } else {
                    val listener = ad.listener
                    if (listener != null) {
                        listener.detach(ad)
                        ad.listener = null
                    }
                    ad.destroy()
                    (Environment2.controller().errorLogger().instances as ConcurrentHashMap<Any, Any>).remove(ad.adId)
                    Environment2.controller().active = false
                }
                val host = ad.host
                if (host != null) {
                    errorLogger.removeHost(host)
                    ad.host = null
                }
            }
            // Adds a new listener view to the container's layout as a square whose side is scale ×
            // 4, truncated. Its top margin is contentHeight minus that side, so the view's bottom
            // meets the content height. For example, scale 2.6 gives 10.4, which becomes 10; with
            // contentHeight 300 the margin is 290, so the view ends at 300.
            27 -> {
                (this.second as AdContainer2).listenerView =
                    AdViewListener(this.second as AdContainer2, this.first as Context)
                val size = (this.second as AdContainer2).scale * 4.0f
                val params = FrameLayout.LayoutParams(size.toInt(), size.toInt())
                val top = (this.second as AdContainer2).layout.contentHeight
                val offset = (this.second as AdContainer2).scale * 4.0f
                params.setMargins(0, top - offset.toInt(), 0, 0)
                params.gravity = 0
                (this.second as AdContainer2).layout.addView((this.second as AdContainer2).listenerView, params)
            }
            // Creates or reuses a web module for the message's id, stores it in both host maps,
            // replies with its module ids, and adds it as a friendly obstruction.
            28 -> {
                val host = (this.second as AdViewHandler).host
                val message = this.first as ConfigBundle
                val params = message.params
                val id = params.getInt("id")
                val isModule = params.getBoolean("is_module")
                val controller = Environment2.controller()
                // When is_module is true, the module is looked up by module_id, then bound and
                // loaded. An unknown module_id logs a message, adds a null obstruction and returns
                // without sending a reply.
                val module: WebModule = if (isModule) {
                    val existing = controller.modules.get(params.getInt("module_id")) as WebModule?
                    if (existing == null) {
                        Logger2.log("Module WebView created with invalid id", 0, 0, false)
                        host.addObstruction(null, FriendlyObstructionPurpose.OTHER)
                        return
                    }
                    existing.bind(message, id, host)
                    existing.load()
                    existing
                } else {
                    // A RuntimeException during creation writes a console message, calls
                    // AdUtils2.disable(), adds a null obstruction and returns without storing the
                    // module or sending a reply.
                    try {
                        WebModule.create(host.hostContext, message, id, host)
                    } catch (e: RuntimeException) {
                        val text = e.toString() + ": during WebView initialization."
                        val fullText = text + " Disabling AdColony."
                        Environment2.controller().console().write(fullText, 0, 0, false)
                        AdUtils2.disable()
                        host.addObstruction(null, FriendlyObstructionPurpose.OTHER)
                        return
                    }
                }
                // The same id keys both maps, and the removal branch below takes the module out of
                // both by that id.
                host.webViews.put(id, module)
                host.views.put(id, module)
                val json = JsonParams()
                JsonUtils.put(module.getWebViewModuleId(), json, "module_id")
                // mraid_module_id is added only for AdModuleView modules. Other modules reply with
                // module_id alone.
                if (module is AdModuleView) {
                    val adcModuleId = module.getAdcModuleId()
                    JsonUtils.put(adcModuleId, json, "mraid_module_id")
                }
                message.reply(json).send()
                host.addObstruction(module, FriendlyObstructionPurpose.OTHER)
            }
            else -> {
                // Removes the entry for the message's id from both host maps. The module is
                // detached from the host only when both lookups returned a value; an
                // AdColonyModule is also dropped from the module tracker by its module id. When
                // either lookup is missing, a report is filed with the message type and the
                // formatted id.
                val host = (this.second as AdViewHandler).host
                val message = this.first as ConfigBundle
                val id = message.params.getInt("id")
                val controller = Environment2.controller()
                // Both removals run before the check, so an id found in only one map is still
                // cleared from it.
                val view = host.views.remove(id) as View?
                val module = host.webViews.remove(id) as WebModule?
                if (module != null && view != null) {
                    if (module is AdColonyModule) {
                        val tracker = controller.moduleTracker()
                        val adcModuleId = (module as ModuleWebView).getAdcModuleId()
                        tracker.remove(adcModuleId)
                    }
                    host.removeView(module)
                } else {
                    controller.errorLogger()
                    val text = FormatNames.format(id, "")
                    ErrorLogger.reportMissing(message.type, text)
                }
            }
        }
    }

    /**
     * For kind 0, the string is the class's simple name followed by the callback. Every other kind
     * uses the default Any.toString().
     */
    override fun toString(): String {
        when (this.kind) {
            0 -> return MessageTask::class.java.simpleName + "," + this.second as BadgeDetailCallback
            else -> return super.toString()
        }
    }
}
