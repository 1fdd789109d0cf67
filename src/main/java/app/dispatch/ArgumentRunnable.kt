/*
 * Packs one deferred call into a Runnable as a receiver, an int, an object and a selector, so a
 * single class can carry any of twelve different calls. run() switches on the selector, casts
 * target and objArg to the types that branch expects and makes the call, so a selector paired with
 * the wrong arguments throws ClassCastException when run rather than when built. The secondary
 * constructor only reorders the int and object parameters. Most branches forward directly, while
 * the result, stream and listener branches do their own work first.
 */
package app.dispatch

import activity.ResultRegistry
import android.content.Intent
import android.content.IntentSender
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer
import com.google.protobuf.a_2
import com.inmobi.media.Ba_2
import com.inmobi.media.w1_2
import contracts.ResultHolder
import drawing.DrawDelta
import drawing.DrawItem
import drawing.ViewCallback
import feed.ResultListener
import app.map.SocialFeedAdapter
import app.map.SocialFeedFragment
import fragments.CallbackHolder
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArraySet
import listeners.ListenerEntry
import listeners.Notifier
import logging.Logger2
import metrics.DeviceMetrics
import results.ActivityResultCallback
import results.RegistryState
import stack.FragmentStackProvider
import stream.StreamSink

/**
 * Of all the branches, only the stream branch casts objArg to a nullable type, so a null there is
 * passed on as-is while any other branch fails on it.
 */
class ArgumentRunnable(
    @JvmField val target: Any?,       // Receiver or first argument of the dispatched call
    @JvmField val intArg: Int,        // Integer argument (sequence id, error code, position, request code, etc.)
    @JvmField val objArg: Any?,       // Object argument (session, device, collection, result, etc.)
    @JvmField val selector: Int       // Which call to run; any value past 10 calls ViewCallback.onRemoved
) : Runnable {

    // Same fields, with the object argument before the integer one
    constructor(target: Any?, objArg: Any?, intArg: Int, selector: Int) : this(
        target = target,
        intArg = intArg,
        objArg = objArg,
        selector = selector
    )

    override fun run() {
        // Any selector not in 0..10 falls through to the else branch, including negative values.
        when (selector) {
            // CaptureCallback.onCaptureSequenceAborted
            0 -> {
                ((target as CommentAdapter).callback as CameraCaptureSession.CaptureCallback)
                    .onCaptureSequenceAborted(objArg as CameraCaptureSession, intArg)
            }
            // CameraDevice.StateCallback.onError
            1 -> {
                ((target as AdImageView).callback as CameraDevice.StateCallback)
                    .onError(objArg as CameraDevice, intArg)
            }
            // FragmentStackProvider.restore
            2 -> {
                ((target as DeviceMetrics).stack as FragmentStackProvider)
                    .restore(intArg, objArg as Serializable)
            }
            // w1_2.a
            3 -> {
                // The static call takes the receiver as its first parameter, then objArg, then
                // intArg.
                w1_2.a(target as w1_2, objArg as Ba_2, intArg)
            }
            // SocialFeedAdapter.notifyItemChanged
            4 -> {
                (target as SocialFeedAdapter)
                    .notifyItemChanged(intArg + 1, ResultListener(objArg as SocialFeedFragment))
            }
            // MaxAdPlacer.b
            5 -> {
                // The static call gets the receiver, then intArg, then objArg as a collection.
                MaxAdPlacer.b(target as MaxAdPlacer, intArg, objArg as Collection<*>)
            }
            // ActivityResultCallback.onActivityResult
            6 -> {
                // The holder is unwrapped before the key lookup, so its value is read even when no
                // key matches.
                val result = (objArg as ResultHolder).value
                val callbackList: RegistryState = target as ResultRegistry
                // intArg is the request code used to look up the key; when no key exists for it
                // the result is dropped and nothing else changes.
                val key = callbackList.keys[intArg] as String?
                if (key != null) {
                    var wrapper = callbackList.callbacks[key]
                    val callback = wrapper?.callback
                    // With no registration, or one whose callback is null, the result is stored in
                    // results under the key and the key leaves pendingLaunches.
                    if (callback == null) {
                        callbackList.pendingLaunches.remove(key)
                        callbackList.results[key] = result
                    } else {
                        @Suppress("UNCHECKED_CAST")
                        val actualCallback = callback as ActivityResultCallback<Any?>
                        // The callback fires only if the key was still in triggered; remove
                        // returns false otherwise, so a second result for the same key is
                        // discarded.
                        if (callbackList.triggered.remove(key)) {
                            actualCallback.onActivityResult(result)
                        }
                    }
                }
            }
            // ResultRegistry.dispatch
            7 -> {
                // A failed IntentSender launch becomes a result: an Intent with the androidx
                // intent-sender request action carries the exception, and it is dispatched for
                // request code intArg with result code 0, which is Activity.RESULT_CANCELED.
                val throwable = objArg as IntentSender.SendIntentException
                val input = Intent()
                    .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                    .putExtra(
                        "androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION",
                        throwable
                    )
                (target as ResultRegistry).dispatch(intArg, 0, input)
            }
            // StreamSink.onMessage / onEvent
            8 -> {
                // Each delivery is logged at level 1 with the sink's class name and its identity
                // hash in hex.
                val sink = (target as CallbackHolder).sink as StreamSink
                val name = sink.javaClass.simpleName
                val event = intArg
                val json = objArg as a_2?
                Logger2.log(
                    1,
                    name,
                    "(%x) Stream received (%s): %s",
                    System.identityHashCode(sink),
                    event,
                    json
                )
                // Event 1 goes to onMessage and every other value to onEvent; for example, 0 or 2
                // both reach onEvent, and json may be null in either case.
                if (event == 1) {
                    sink.onMessage(json)
                } else {
                    sink.onEvent(json)
                }
            }
            // Notifier.invoke for each listener not yet removed
            9 -> {
                // Iterating a CopyOnWriteArraySet walks a snapshot, so entries added during the
                // loop are not visited, but a removal already marked on an entry is still seen
                // through its flag.
                val set = target as CopyOnWriteArraySet<ListenerEntry>
                for (entry in set) {
                    if (!entry.removed) {
                        // -1 means there is nothing to track; any other intArg goes to the entry's
                        // tracker before its listener is invoked.
                        if (intArg != -1) {
                            entry.tracker.track(intArg)
                        }
                        // The flag is set before invoke runs, so it stays set even if invoke
                        // throws; objArg is cast inside the loop, so an empty set never checks its
                        // type.
                        entry.notified = true
                        (objArg as Notifier).invoke(entry.listener)
                    }
                }
            }
            // ViewCallback.onChanged
            10 -> {
                (target as ViewCallback).onChanged(intArg, objArg as DrawItem)
            }
            // ViewCallback.onRemoved (default/else)
            else -> {
                (target as ViewCallback).onRemoved(intArg, objArg as DrawDelta)
            }
        }
    }
}
