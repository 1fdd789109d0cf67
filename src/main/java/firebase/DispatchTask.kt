/*
 * Runs one of many unrelated deferred actions, picking a branch by the integer mode and casting
 * target and argument to the types that branch expects. The branches cover several kinds of work:
 * reporting media metrics to a session, delivering fonts and bitmaps, restoring a stored App Check
 * token, updating camera listeners and use-case state, completing futures, and running work under
 * thread settings or a semaphore. Each branch does its work and returns. Any mode outside 0 to 26
 * sets an adapter on a RecyclerView. If target or argument does not have the type its mode
 * expects, run throws ClassCastException.
 */
package firebase

import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.hardware.camera2.TotalCaptureResult
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.os.Handler
import android.os.StrictMode
import android.util.ArrayMap
import android.util.Log
import android.view.Surface
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.Semaphore
import adapter.FutureAdapter
import app.media2.ShareImageListener
import app.sort.UserViewModel
import appcheck.AppCheckManager
import appcheck.CheckLogger
import audio.RelayTask
import audio.SoundRenderer
import app.media3.UploadCallback
import callbacks.TimestampResolver
import camera.ListenerHolder
import camera.ObservedState
import camera.ProfileFragment
import camera.StateObserver
import camera.SurfaceCloser
import camera2.CameraController
import camera2.CameraSession
import camera2.CaptureTracker
import camera2.EnumOrdinals
import camera2.ResultListener
import camera2.SurfaceSession
import camera2.TaskCompletionHolder
import capture.ResultWatcher
import codec.DecoderStats
import codec.ListenerEntry
import com.bumptech.glide.SharedHelpers
import completion.CompleterHandle
import completion.FutureUtils
import components.LazyProviderSet
import components.OptionalSlot
import concurrent.DelegatingTask
import concurrent.ScheduledResult
import concurrent.ThreadSettings
import font.FontRetrievalCallback
import futures.FutureChain
import inject.ValueProvider
import jobs.WorkIdDispatcher
import mobi.cylerix.photoweather.presentation.ui.customviews.other.DynamicLogo
import player.PeriodId
import player.PlaybackController
import renderer.SinkListener
import source.LocationPickerFragment
import source.TrackConfig
import token.AppToken
import util.DeviceInfo
import util.ValueConsumer
import work.TaskStore

// Runs one of several deferred actions, chosen by mode, on the given target and argument.
class DispatchTask(val mode: Int, val target: Any?, val argument: Any?) :
    Runnable {

    /**
     * Fixes mode 1, so running the task reports the given playback error event through the
     * listener's session.
     */
    constructor(listener: MetricsListener, event: PlaybackErrorEvent) : this(1, listener, event)

    override fun run() {
        // No type checks happen before the casts, so the constructor's mode decides which types
        // target and argument must have.
        when (mode) {
            0 -> {
                // Modes 0 to 3 each pass one media metrics object to the same listener's session;
                // they differ only in which report method they call.
                val event = argument as NetworkEvent
                (target as MetricsListener).session.reportNetworkEvent(event)
                return
            }

            1 -> {
                val event = argument as PlaybackErrorEvent
                (target as MetricsListener).session.reportPlaybackErrorEvent(event)
                return
            }

            2 -> {
                val metrics = argument as PlaybackMetrics
                (target as MetricsListener).session.reportPlaybackMetrics(metrics)
                return
            }

            3 -> {
                val event = argument as PlaybackStateEvent
                (target as MetricsListener).session.reportPlaybackStateEvent(event)
                return
            }

            4 -> {
                (target as FontRetrievalCallback).onFontRetrieved(argument as Typeface)
                return
            }

            5 -> {
                val callback = target as UploadCallback
                val stats = argument as DecoderStats
                ((callback.javaClass))
                synchronized(stats) {}
                val entry = callback.file as ListenerEntry
                val sdkLevel = DeviceInfo.SDK_LEVEL
                // The analytics event is stamped with the event time the collector computes for
                // its period tracker's current reading period.
                val collector = entry.player.analytics
                collector.send(
                    collector.eventTimeFor(collector.periodTracker.readingPeriod as PeriodId),
                    1013,
                    AnalyticsEvent(14)
                )
                return
            }

            6 -> {
                val config = argument as TrackConfig
                val callback = ((target as SinkListener).owner as SoundRenderer).uploadCallback
                // When the callback has no handler, the config is dropped and nothing is relayed.
                val handler = callback.handler as Handler?
                if (handler != null) {
                    handler.post(RelayTask(callback, config, 9))
                }
                return
            }

            7 -> {
                val manager = target as AppCheckManager
                ((manager.javaClass))
                // The default logger's tag is used for both error logs below.
                val tag: String = CheckLogger.DEFAULT.tag
                val preferences = manager.storage.preferences
                // Both the type and the token must be stored; if either is missing, no token is
                // restored, but the completion source below is still resolved.
                val string = (preferences.get() as SharedPreferences).getString(
                    "com.google.firebase.appcheck.TOKEN_TYPE",
                    null
                )
                val string2 = (preferences.get() as SharedPreferences).getString(
                    "com.google.firebase.appcheck.APP_CHECK_TOKEN",
                    null
                )
                var token: AppToken? = null
                if (string != null && string2 != null) {
                    try {
                        // Maps the stored type name to a code. An unknown name throws
                        // IllegalArgumentException, which the catch below handles.
                        val typeCode = when (string) {
                            "DEFAULT_APP_CHECK_TOKEN" -> 1
                            "UNKNOWN_APP_CHECK_TOKEN" -> 2
                            else -> throw IllegalArgumentException(
                                "No enum constant com.google.firebase.appcheck.internal.StorageHelper.TokenType."
                                    .plus(string)
                            )
                        }
                        // Ordinal 0 parses the stored string as JSON and ordinal 1 treats it as a
                        // raw token. Any other ordinal only logs an error and leaves the token
                        // null.
                        when (EnumOrdinals.ordinal(typeCode)) {
                            0 -> token = AppToken.fromJson(string2)
                            1 -> token = AppToken.fromRawToken(string2)
                            else -> Log.e(
                                tag,
                                "Reached unreachable section in #retrieveAppCheckToken()",
                                null
                            )
                        }
                    } catch (e: IllegalArgumentException) {
                        Log.e(
                            tag,
                            "Failed to parse TokenType of stored token  with type [" + string + "] with exception: " + e.message,
                            null
                        )
                        // The stored token type is invalid, so the stored token is cleared.
                        (preferences.get() as SharedPreferences).edit()
                            .remove("com.google.firebase.appcheck.APP_CHECK_TOKEN")
                            .remove("com.google.firebase.appcheck.TOKEN_TYPE").apply()
                    }
                }
                // The cached token is replaced only when one was parsed, so a missing or invalid
                // stored pair keeps any existing cached token. The completion source is then
                // resolved with null, whether a token was parsed, missing or rejected.
                if (token != null) {
                    manager.cachedToken = token
                }
                (argument as TaskCompletionSource<Void?>).setResult(null)
                return
            }

            8 -> {
                val id = (argument as UUID).toString()

                // The work UUID is passed on as its string form, together with the task store.
                WorkIdDispatcher.dispatch(id, target as TaskStore)
                return
            }

            9 -> {
                val logo = (target as ShareImageListener).target as DynamicLogo
                logo.logoImage.setImageBitmap(argument as Bitmap)
                // Zero is View.VISIBLE, so the logo image is shown once its bitmap is set.
                logo.logoImage.setVisibility(0)
                return
            }

            10 -> {
                (target as ValueConsumer).accept(argument)
                return
            }

            11 -> {
                (target as PlaybackController).applyUpdate(argument as LocationPickerFragment)
                return
            }

            12 -> {
                val slot = target as OptionalSlot
                val provider = argument as ValueProvider
                // Providing is allowed only once; it proceeds only while the slot's delegate is
                // still the EMPTY sentinel.
                if (slot.delegate === OptionalSlot.EMPTY) {
                    // Under the slot's lock, the waiting handler is taken out and cleared, and the
                    // provider becomes the delegate. The handler is then called outside the lock.
                    val handler = synchronized(slot) {
                        val handler = slot.handler
                        slot.handler = null
                        slot.delegate = provider
                        handler
                    }
                    handler!!.register(provider)
                    return
                }
                // A second call finds the delegate already set and throws here.
                throw IllegalStateException("provide() can be called only once.")
            }

            13 -> {
                val set = target as LazyProviderSet
                val provider = argument as ValueProvider
                synchronized(set) {
                    // While values is null, the provider is queued in pending and not resolved.
                    // Otherwise provider.get() is called at once and its value is added, all under
                    // the set's lock.
                    if (set.values == null) {
                        set.pending.add(provider)
                        return
                    }
                    set.values!!.add(provider.get())
                    return
                }
            }

            14 -> {
                val controller = target as CameraController
                // Each call takes a fresh request id from the controller. The outcome of the
                // TimestampResolver future for that id is then forwarded into the completer
                // handle.
                val requestId = controller.nextRequestId()
                FutureChain.propagate(
                    FutureAdapter.toFuture(
                        TimestampResolver(
                            controller,
                            requestId
                        )
                    ), argument as CompleterHandle
                )
                return
            }

            15 -> {
                val registry = (target as CameraController).callbacks
                val set = registry.listeners as HashSet<Any?>
                val callback = argument as ProfileFragment
                // The callback is removed from both the listener set and the executor map, so
                // neither still refers to it afterwards.
                set.remove(callback)
                (registry.listenerExecutors as ArrayMap<Any?, Any?>).remove(callback)
                return
            }

            16 -> {
                val watcher = target as ResultWatcher
                // Listeners whose onResult returns true are collected first and removed after the
                // loop, because removing from the HashSet while iterating it would throw
                // ConcurrentModificationException. For example, with three listeners where one
                // returns true, two remain for the next result.
                val hashSet = HashSet<ResultListener>()
                val listeners = watcher.listeners as HashSet<ResultListener>
                for (listener in listeners) {
                    if (listener.onResult(argument as TotalCaptureResult)) {
                        hashSet.add(listener)
                    }
                }
                if (!hashSet.isEmpty()) {
                    listeners.removeAll(hashSet)
                    return
                }
                return
            }

            17 -> {
                val state = argument as ObservedState
                (target as StateObserver).onChanged(state)
                return
            }

            // Releases the Surface and then the SurfaceTexture it was built on.
            18 -> {
                (target as Surface).release()
                (argument as SurfaceTexture).release()
                return
            }

            19 -> {
                val session = target as CameraSession
                val config = session.activeConfig
                val completer = argument as CompleterHandle
                // With no active config, the completer gets false. Otherwise it gets whether the
                // use case with the config's id is attached.
                if (config == null) {
                    completer.set(false)
                } else {
                    val id = CameraSession.idOf(config)
                    completer.set(session.useCases.isAttached(id))
                }
                return
            }

            20 -> {
                val session = target as CameraSession
                ((session.javaClass))
                val useCase = argument as String
                session.log("Use case $useCase INACTIVE", null)
                // The use case is marked inactive, and its entry is removed only if it is also not
                // attached. The session is refreshed even when the use case was not in the map.
                val states = session.useCases.states as LinkedHashMap<String, ListenerHolder>
                if (states.containsKey(useCase)) {
                    val holder = states.get(useCase)!!
                    holder.active = false
                    if (!holder.attached) {
                        states.remove(useCase)
                    }
                }
                session.refreshSession()
                return
            }

            21 -> {
                // Drops the holder from the controller's session set.
                val entry = argument as TaskCompletionHolder
                ((target as CameraController).sessionRegistry.sessions as HashSet<Any?>).remove(entry)
                return
            }

            22 -> {
                (target as CaptureTracker).attach(argument as CompleterHandle)
                return
            }

            23 -> {
                SharedHelpers.releaseAll((target as SurfaceSession).surfaces)
                // The surfaces are released before the optional closer runs; a null closer is
                // skipped.
                val closer = argument as SurfaceCloser?
                closer?.close()
                return
            }

            24 -> {
                val settings = target as ThreadSettings
                // The priority and any non-null policy are applied to the current thread before
                // the runnable runs, and they stay in effect after it returns.
                android.os.Process.setThreadPriority(settings.priority)
                val policy = settings.policy
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy)
                }
                (argument as Runnable).run()
                return
            }

            25 -> {
                val callable = target as Callable<*>
                val future: FutureUtils = (argument as DelegatingTask).result as ScheduledResult
                // Any Exception from call fails the future instead of escaping run; an Error is
                // not caught.
                try {
                    future.complete(callable.call())
                    return
                } catch (e: Exception) {
                    future.fail(e)
                    return
                }
            }

            26 -> {
                val task = argument as Runnable
                val owner = target as UserViewModel
                val permits = owner.permits as Semaphore
                // The finally block releases the permit and schedules the next task even when the
                // task throws, so one failing task does not hold a permit.
                try {
                    task.run()
                    return
                } finally {
                    permits.release()
                    owner.scheduleNext()
                }
            }

            else -> (target as RecyclerView).setAdapter(argument as RecyclerView.Adapter<*>)
        }
    }
}
