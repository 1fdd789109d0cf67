/*
 * Runs one of about thirty deferred actions, chosen by kind, and casts target and argument to the
 * types that branch needs; a wrong pairing fails with a ClassCastException at the cast. Some
 * branches only forward to static SDK helpers. Others swap a texture surface, release a counter
 * after a task, store settings, deliver camera capture results, and bridge futures and observables
 * to callbacks. Capture kinds 15, 16 and 18 mark the session finished and then queue work on the
 * callbacks' executor, which for 16 and 18 is a new SwitchRunnable of kind 21 or 20.
 */
package app.tasks

import app.bridge.MultiAdapter
import bitmaps.BitmapSaveTask
import bits.BitOps
import calls.CallTarget
import app.drawing.DeferrableSurface
import app.drawing.FutureTask
import app.drawing.ObservableValue
import app.drawing.ObserverGuard
import app.drawing.ResultCallback
import app.drawing.ResultSink
import capture.CameraResult
import capture.CameraSession
import capture.CaptureRequest2
import capture.CaptureResult2
import capture.ImageProxy
import checks.Preconditions2
import request.ViewBinding
import editor.EditorMode
import editor.EditorOpenEvent
import errors.ErrorLogger
import app.wrapper.EventBus
import futures.CompleterHandle
import futures.FutureHandle
import imaging.ImageRequest
import lifecycle.LiveDataSource
import app.media.MediaUtils
import metrics.EventSource
import metrics.EventType
import metrics.SessionEvent
import app.network.ObservableHolder
import pipeline.CaptureCallbacks
import pipeline.CaptureHolder
import pipeline.CaptureRegistry
import pipeline.CaptureSession
import app.map.PostDetailFragment2
import prefs.PropertyStore
import priority.Priority
import results.FinalResultTask
import scheduling.TaskRequest
import scheduling.TaskScheduler
import sessions.RequestSession
import settings.SettingsEntry
import settings.SettingsStore
import app.work.CloseableCounter
import threads.ThreadGuard
import video.TextureHolder
import com.google.firebase.perf.metrics.AppStartTrace
import com.inmobi.ads.AdMetaInfo
import com.inmobi.media.C0_2
import com.inmobi.media.q0_2
import com.inmobi.media.tc_2
import com.inmobi.media.u0_2
import com.inmobi.media.w5_2
import com.inmobi.media.x7_2
import com.inmobi.media.y7_2
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.net.Uri
import android.view.Surface
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException

/**
 * Runs one of several deferred actions, chosen by [kind], on [target] and [argument].
 */
class SwitchRunnable(
    val kind: Int, val target: Any?, val argument: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> tc_2.a(target as tc_2?, argument as ByteArray?)

            1 -> {
                val handler = target as tc_2?
                val info = argument as AdMetaInfo?
                tc_2.a(handler, info)
            }

            // The nullable casts let a null target or argument pass through to these static
            // helpers unchanged.
            2 -> u0_2.a(target as x7_2?, argument as C0_2?)
            3 -> w5_2.a(target as w5_2?, argument as q0_2?)
            4 -> y7_2.a(target, argument as y7_2?)
            5 -> {
                val holder = target as TextureHolder
                // The old texture and surface are read before the holder is overwritten, so they
                // can still be released once listeners have moved to the new surface.
                val oldTexture = holder.texture
                val oldSurface = holder.surface
                val newTexture = argument as SurfaceTexture
                // One Surface built from the new texture is shared by the holder and by every
                // listener.
                val newSurface = Surface(newTexture)
                holder.texture = newTexture
                holder.surface = newSurface
                for (listener in holder.listeners) {
                    listener.view.setSurface(newSurface)
                }
                // Null when the holder had no previous texture, in which case there is nothing to
                // release.
                if (oldTexture != null) {
                    oldTexture.release()
                }
                if (oldSurface != null) {
                    oldSurface.release()
                }
            }

            6 -> {
                val runnable = target as Runnable
                val closeable = argument as CloseableCounter

                // The finally block releases the counter even if the runnable throws, so each run
                // is matched by one release.
                try {
                    runnable.run()
                } finally {
                    closeable.release()
                }
            }

            7 -> InMobiSdk.c(target as SdkInitializationListener?, argument as String?)
            8 -> {
                val settings = target as PropertyStore
                // The key may be null and is passed through to setProperty unchanged.
                val key = argument as String?
                settings.setProperty(key, false)
            }

            9 -> {
                val time = AppStartTrace.v
                val tracker = target as AppStartTrace
                // The source's value must be a SessionEvent, or the cast fails here.
                val sessionEvent = (argument as EventSource).get() as SessionEvent

                tracker.b.c(sessionEvent, EventType.FOREGROUND_BACKGROUND)
            }

            10 -> {
                val fragment = target as PostDetailFragment2
                // The likes adapter is attached only when startingList is 1; otherwise the
                // comments list keeps whatever adapter it has.
                if (fragment.startingList == 1) {
                    val binding = argument as ViewBinding
                    val adapter = fragment.likesAdapter
                    binding.commentsList.setAdapter(adapter)
                }
            }

            11 -> {
                val request = target as ImageRequest
                val sink = argument as ResultSink
                sink.accept(request)
            }

            12 -> {
                val request = target as CaptureRequest2
                val sink = argument as ResultSink
                sink.accept(request)
            }

            13 -> (target as CameraSession).deliver(argument as CameraResult?)
            14 -> {
                val logger = target as ErrorLogger
                // The call target and tag come from the logger's own fields, and the argument
                // list, possibly null, is passed through as is.
                val args = logger.receiver as CallTarget
                val tag = logger.name as String?
                args.callBatch(tag, argument as List<*>?)
            }

            15 -> {
                val holder = target as CaptureHolder
                val session = holder.session
                ThreadGuard.check()
                val finished = session.finished
                val image = argument as ImageProxy
                // Once the session is finished, no callback will receive this image, so it is
                // closed here.
                if (finished) {
                    image.close()
                } else {
                    // Throws unless the image-captured future is already done, which enforces that
                    // the image-captured step comes before the final result.
                    Preconditions2.checkState(
                        "onImageCaptured() must be called before onFinalResult()",
                        session.imageCaptured.future.isDone()
                    )
                    // Marking the session finished before queuing means a later kind 15 for this
                    // session only closes its image, and later kinds 16, 17 and 18 do nothing.
                    session.finish()
                    val callbacks = session.callbacks
                    callbacks.executor.execute(FinalResultTask(callbacks, image))
                }
            }

            16 -> {
                val holder = target as CaptureHolder
                val session = holder.session
                ThreadGuard.check()
                if (!session.finished) {
                    Preconditions2.checkState(
                        "onImageCaptured() must be called before onFinalResult()",
                        session.imageCaptured.future.isDone()
                    )
                    session.finish()
                    val callbacks = session.callbacks
                    val adapter = argument as MultiAdapter
                    // Queues kind 21, which shows the saved URI in the fragment on the callbacks'
                    // executor.
                    callbacks.executor.execute(SwitchRunnable(21, callbacks, adapter))
                }
            }

            17 -> {
                val holder = target as CaptureHolder
                val session = holder.session
                ThreadGuard.check()
                if (!session.finished) {
                    val callbacks = session.callbacks
                    val bitmap = argument as Bitmap
                    // A bitmap is delivered without finishing the session, so a final result of
                    // kind 15, 16 or 18 can still follow it.
                    callbacks.executor.execute(BitmapSaveTask(callbacks, bitmap))
                }
            }

            18 -> {
                val holder = target as CaptureHolder
                val session = holder.session
                ThreadGuard.check()
                if (!session.finished) {
                    Preconditions2.checkState(
                        "onImageCaptured() must be called before onFinalResult()",
                        session.imageCaptured.future.isDone()
                    )
                    session.finish()
                    val result = argument as CaptureResult2
                    ThreadGuard.check()
                    val callbacks = session.callbacks
                    // Queues kind 20, which passes the result to the fragment's showError.
                    callbacks.executor.execute(SwitchRunnable(20, callbacks, result))
                }
            }

            19 -> {
                val registry = target as CaptureRegistry
                val captureSession = argument as CaptureSession?
                registry.sessions.remove(captureSession)
            }

            20 -> {
                val callbacks = target as CaptureCallbacks
                val fragment = callbacks.callback
                if (fragment == null) {
                    throw IllegalStateException("One and only one callback is allowed.")
                }
                fragment.showError(argument as CaptureResult2)
            }

            21 -> {
                val callbacks = target as CaptureCallbacks
                // Unlike kind 20, a missing callback here fails with a NullPointerException from
                // the non-null assertion.
                val fragment = callbacks.callback!!
                val adapter = argument as MultiAdapter
                fragment.hideProgress()
                val context = fragment.context
                // With no context, nothing happens after the progress indicator is hidden.
                if (context != null) {
                    val uri = adapter.delegate as Uri?
                    if (uri != null) {
                        // The path and source type are set on the session before the overlay is
                        // applied and the editor-open event is posted.
                        fragment.currentSession().path = uri.toString()
                        MediaUtils.updateImageNotPending(uri)
                        fragment.currentSession().sourceType = "taken_photo"
                        val overlayManager = fragment.overlayManager
                        overlayManager.applyOverlay(fragment.currentSession().overlay)
                        EventBus.getInstance().post(EditorOpenEvent(EditorMode.EDITOR, true))
                    } else {
                        // A null URI shows a dialog instead of opening the editor.
                        AlertDialog.Builder(context).setMessage("Result URI was null!")
                            .setPositiveButton(android.R.string.ok, null).show()
                    }
                }
            }

            22 -> {
                val handler = argument as ResultCallback
                val task = target as FutureTask

                try {
                    // Either caught exception, whether from reading the value or thrown by
                    // onResult, goes to onError; any other exception propagates out of run.
                    val value = task.holder.value

                    handler.onResult(value)
                } catch (e: ExecutionException) {
                    handler.onError(e)
                } catch (e: InterruptedException) {
                    handler.onError(e)
                }
            }

            23 -> {
                val surface = target as DeferrableSurface
                val stackTrace = argument as String?

                try {
                    // Blocks until the termination future completes; on success, the shared use
                    // counter is decremented and passed to markTerminated with the total count.
                    surface.terminationFuture.get()
                    surface.markTerminated(
                        DeferrableSurface.useCounter.decrementAndGet(),
                        DeferrableSurface.totalCounter.get(),
                        "Surface terminated"
                    )
                } catch (e: Exception) {
                    // Any exception from get or markTerminated is logged together with the stack
                    // trace supplied as argument, then rethrown.
                    BitOps.logError(
                        "DeferrableSurface",
                        "Unexpected surface termination for $surface\nStack Trace:\n$stackTrace"
                    )
                    // The closed flag and use count for the message are read while holding the
                    // surface's lock.
                    synchronized(surface.lock) {
                        throw IllegalArgumentException(
                            String.format(
                                "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                                surface, surface.closed, surface.useCount
                            ), e
                        )
                    }
                }
            }

            24 -> {
                val mediator = (target as ObservableHolder).source as LiveDataSource
                mediator.addSource(argument as ObserverGuard?)
            }

            25 -> {
                val mediator = (target as ObservableHolder).source as LiveDataSource
                val current = mediator.currentValue() as ObservableValue?
                val completer = argument as CompleterHandle
                // With no current value, the completer is failed rather than completed with null.
                if (current == null) {
                    completer.fail(
                        IllegalStateException(
                            "Observable has not yet been initialized with a value."
                        )
                    )
                } else {
                    completer.complete(current.value)
                }
            }

            26 -> {
                val guard = target as ObserverGuard
                // The callback runs only while the guard's flag is true, so values arriving after
                // it is cleared are dropped.
                if (guard.source.get()) {
                    val current = argument as ObservableValue
                    guard.callback.onResult(current.value)
                }
            }

            27 -> {
                val settings = target as SettingsStore
                val entry = argument as SettingsEntry

                // Only the entry's key and value are written; the entry object itself is not kept.
                settings.writeEntry(entry.key, entry.value)
            }

            28 -> {
                val session = target as RequestSession

                try {
                    // Any exception while resolving the lazy value or scheduling is swallowed, and
                    // the latch below is counted down either way, so a thread waiting on it is
                    // released even when scheduling fails.
                    val lazy = session.viewModelLazy
                    val task = lazy.value as TaskRequest
                    val request = task.withPriority(Priority.HIGHEST)

                    // The request is rebuilt at HIGHEST priority before it is handed to the shared
                    // scheduler's executor.
                    TaskScheduler.get().executor.schedule(request, 1)
                } catch (e: Exception) {
                    // ignore
                }

                (argument as CountDownLatch).countDown()
            }

            else -> {
                (target as CompleterHandle).complete(null)
                (argument as FutureHandle).cancel(true)
            }
        }
    }
}
