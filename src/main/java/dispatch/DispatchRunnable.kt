/*
 * Runs one of thirty fixed actions later, chosen by an integer tag given at construction. The
 * constructor stores up to three untyped arguments. run() sends control to one private case method
 * per tag, which casts those arguments to the types that case expects and passes them to its
 * target call. Cases share no state, and nothing is kept between runs; each run reads only the
 * three stored arguments. Callers must pair each tag with arguments of matching types, because a
 * mismatch only shows up as a ClassCastException when run() executes.
 */
package dispatch

import ads.AdCallback
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.D0_2
import androidx.fragment.app.x0_2
import app.drawing.SurfaceOutput
import app.drawing.SurfaceOutputBase
import app.drawing.SurfaceSpec
import app.ui.StreamEntry
import billing.BillingWrapper
import bits.BitOps
import callbacks.SessionCallback
import camera.CameraResult
import checks.Preconditions2
import com.applovin.impl.a1_2
import com.applovin.impl.d5_2
import com.applovin.impl.g4_2
import com.applovin.impl.l2_2
import com.applovin.impl.mediation.ads.MaxAdViewImpl
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.impl.q0_2
import com.applovin.impl.q4_2
import com.applovin.impl.r4_2
import com.applovin.impl.s3_2
import com.applovin.impl.sdk.utils.ImageViewUtils
import com.applovin.impl.u0_2
import com.applovin.impl.x7_2
import com.applovin.impl.y1
import com.applovin.impl.z1_2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdReviewListener
import com.applovin.mediation.MaxError
import com.applovin.sdk.AppLovinPostbackListener
import com.appsflyer.internal.AFa1bSDK
import com.appsflyer.internal.AFc1wSDK
import com.facebook.login.C_2
import com.google.android.gms.tasks.TaskCompletionSource
import com.revenuecat.purchases.`PurchasesOrchestrator$Companion$canMakePayments$2$1`
import com.revenuecat.purchases.interfaces.Callback
import concurrent.FutureAdapter
import concurrent.SerialExecutor
import encoder.VideoEncoderSession
import enums.EnumOrdinals
import format.TemperatureFormatter
import futures.FutureUtils
import futures.ImmediateFailedFuture
import java.lang.reflect.Proxy
import java.util.concurrent.atomic.AtomicBoolean
import logging.Logger2
import safety.CrashGuard
import threads.ThreadGuard
import video.EncoderProfile
import video.EncoderSessionResolver
import video.MessageIntentHandler
import video.RecorderListener
import video.SurfaceUpdateListener

/**
 * Runnable that carries up to three arguments and performs the deferred action selected by [tag].
 */
class DispatchRunnable(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val tag: Int
) : Runnable {

    /**
     * Tags 0 through 28 each map to their own case. Any other value, including negatives and 29 or
     * higher, falls to runCase29, so a tag of 42 runs the same code as tag 29.
     */
    @Suppress("CyclomaticComplexMethod", "LongMethod")
    override fun run() {
        when (tag) {
            0 -> runCase0()
            1 -> runCase1()
            2 -> runCase2()
            3 -> runCase3()
            4 -> runCase4()
            5 -> runCase5()
            6 -> runCase6()
            7 -> runCase7()
            8 -> runCase8()
            9 -> runCase9()
            10 -> runCase10()
            11 -> runCase11()
            12 -> runCase12()
            13 -> runCase13()
            14 -> runCase14()
            15 -> runCase15()
            16 -> runCase16()
            17 -> runCase17()
            18 -> runCase18()
            19 -> runCase19()
            20 -> runCase20()
            21 -> runCase21()
            22 -> runCase22()
            23 -> runCase23()
            24 -> runCase24()
            25 -> runCase25()
            26 -> runCase26()
            27 -> runCase27()
            28 -> runCase28()
            else -> runCase29()
        }
    }

    /**
     * Expects first as BuilderCompanion, second as ProductType and third as Runnable. Every class,
     * method and interface used in the reflective call below comes from the BuilderCompanion.
     */
    private fun runCase0() {
        val buy = first as BuilderCompanion
        val productType = second as ProductType
        val callback = third as Runnable

        // Skips the whole call when CrashGuard already flags BuilderCompanion, so a class that
        // failed earlier is not tried again.
        if (CrashGuard.isCrashing(BuilderCompanion::class.java)) return
        try {
            // The proxy implements buy.proxyInterface and routes its calls to
            // ProxyInvocationHandler, which holds buy together with productType and callback.
            val proxy = Proxy.newProxyInstance(
                buy.proxyInterface.classLoader,
                arrayOf(buy.proxyInterface),
                ProxyInvocationHandler(buy, arrayOf<Any?>(productType, callback))
            )
            val targetClass = buy.targetClass
            val targetMethod = buy.targetMethod
            // Each guarded read falls back to null instead of aborting the call
            val target = if (!CrashGuard.isCrashing(buy)) {
                try {
                    buy.target
                } catch (t: Throwable) {
                    CrashGuard.handleThrowable(buy, t)
                    null
                }
            } else {
                null
            }
            val builderClass = buy.builderClass
            // params stays null if buy is flagged or building fails, and the final invoke still
            // runs with null params.
            var params: Any? = null
            if (!CrashGuard.isCrashing(buy)) {
                try {
                    // Builds params by chaining three reflective calls from the inside out. First
                    // newBuilderMethod is called on paramsClass with no receiver. Then
                    // setTypeMethod is called on that result with productType.value. Finally
                    // buildMethod is called on the object returned.
                    params = AdVideoView.invokeMethod(
                        builderClass,
                        AdVideoView.invokeMethod(
                            builderClass,
                            AdVideoView.invokeMethod(buy.paramsClass, null, buy.newBuilderMethod),
                            buy.setTypeMethod,
                            productType.value
                        ),
                        buy.buildMethod
                    )
                } catch (t: Throwable) {
                    CrashGuard.handleThrowable(buy, t)
                }
            }
            // Invokes targetMethod on target with params and the proxy. target may be null when
            // the guarded read above failed.
            AdVideoView.invokeMethod(
                targetClass,
                target,
                targetMethod,
                params,
                proxy
            )
        } catch (t: Throwable) {
            // Failures outside the inner guards, such as in proxy creation or the final invoke,
            // are reported against the class rather than the instance.
            CrashGuard.handleThrowable(BuilderCompanion::class.java, t)
        }
    }

    private fun runCase1() {
        val handler = first as MessageIntentHandler

        // The previous result is cancelled only when it has not been serviced yet, so a request
        // that was already served is left alone before it is replaced.
        val oldResult = handler.activeResult
        if (oldResult != null && !oldResult.isServiced()) {
            oldResult.cancel()
        }

        val cameraResult = second as CameraResult
        handler.activeResult = cameraResult
        val surfaceInfo = third as SurfaceSpec
        handler.activeSpec = surfaceInfo
        // Runs after both fields are updated, so configureSurface receives the new result and
        // spec, which are now also the active ones.
        handler.configureSurface(cameraResult, surfaceInfo, true)
    }

    @Suppress("CyclomaticComplexMethod", "LongMethod")
    private fun runCase2() {
        val handler = first as RecorderListener
        val cameraResult = second as CameraResult
        val isServiced = cameraResult.isServiced()
        val messageHandler = handler.recorder as MessageIntentHandler

        // A serviced request skips session handling and goes straight to the warning below.
        if (!isServiced) {
            val videoEncoderSession = messageHandler.encoderSession
            // In states 1 and 3 the current session is kept when it already serves this request
            val needsNewSession = when (EnumOrdinals.ordinal(videoEncoderSession.state)) {
                0, 2, 4 -> true
                1, 3 -> videoEncoderSession.request !== cameraResult
                else -> throw IllegalStateException(
                    "State ${Logger2.stateName(videoEncoderSession.state)} is not handled"
                )
            }

            // For example, state ordinal 1 with a session whose request is this same cameraResult
            // gives false, so the code falls through to the warning. Ordinals 0, 2 and 4 always
            // give true, and any other ordinal throws.
            if (needsNewSession) {
                val encoderFactory = messageHandler.encoderFactory
                val executor = messageHandler.executor
                val dispatcher = messageHandler.sequentialExecutor
                // The replacement session is built from the handler's encoder factory, sequential
                // executor and executor.
                val videoEncoderSession2 =
                    VideoEncoderSession(encoderFactory, dispatcher, executor)

                val internalEncoderCompat =
                    MessageIntentHandler.resolveEncoderProfile(messageHandler.mediaSpec) as EncoderProfile
                val encoderSettings = messageHandler.encoderSettings

                // The value of this if-expression becomes configureFuture. It is an immediately
                // failed future when the new session is not at ordinal 0; otherwise it is the
                // non-cancellable wrapper returned by the last line of the else branch.
                val configureFuture = if (EnumOrdinals.ordinal(videoEncoderSession2.state) != 0) {
                    ImmediateFailedFuture(
                        IllegalStateException(
                            "configure() shouldn't be called in " +
                                Logger2.stateName(videoEncoderSession2.state)
                        ),
                        1
                    )
                } else {
                    // Sets state ordinal 1 and stores the request before the configured, released
                    // and init futures are created.
                    videoEncoderSession2.state = 1
                    videoEncoderSession2.request = cameraResult
                    BitOps.debug("VideoEncoderSession", "Create VideoEncoderSession: $videoEncoderSession2")
                    videoEncoderSession2.configuredFuture =
                        FutureAdapter.getFuture(EncoderSessionResolver(videoEncoderSession2, 0))
                    videoEncoderSession2.releasedFuture =
                        FutureAdapter.getFuture(EncoderSessionResolver(videoEncoderSession2, 1))

                    val initVideoEncoderFuture = FutureAdapter.getFuture(
                        StreamEntry(
                            videoEncoderSession2,
                            cameraResult,
                            third as SurfaceSpec,
                            encoderSettings,
                            internalEncoderCompat,
                            3
                        )
                    )

                    // SessionCallback receives the init outcome on the session's callbackExecutor,
                    // which is cast to SerialExecutor here.
                    FutureUtils.addCallback(
                        initVideoEncoderFuture,
                        SessionCallback(videoEncoderSession2, 3),
                        videoEncoderSession2.callbackExecutor as SerialExecutor
                    )
                    FutureUtils.nonCancellable(initVideoEncoderFuture)
                }
                // The handler's session is replaced immediately, before configureFuture completes.
                messageHandler.encoderSession = videoEncoderSession2

                // TemperatureFormatter receives the configure outcome on the sequential executor,
                // built with the listener, false and the new session.
                FutureUtils.addCallback(
                    configureFuture,
                    TemperatureFormatter(handler, false, videoEncoderSession2, 16),
                    dispatcher
                )
                // Returning here means the warning is logged only for serviced requests and for
                // sessions that were kept.
                return
            }
        }

        BitOps.warn(
            "Recorder",
            "Ignore the SurfaceRequest" +
                " $cameraResult" +
                " isServiced: ${cameraResult.isServiced()}" +
                " VideoEncoderSession: ${messageHandler.encoderSession}" +
                " has been configured with a persistent in-progress recording."
        )
    }

    @Suppress("UNCHECKED_CAST")
    private fun runCase3() {
        // checkState throws when this runs off the main thread.
        Preconditions2.checkState(
            "Surface update cancellation should only occur on main thread.",
            ThreadGuard.isMainThread()
        )
        (first as AtomicBoolean).set(true)
        val entry = third as SurfaceUpdateListener
        val wic: SurfaceOutputBase = second as SurfaceOutput
        (wic.registry.listeners as ArrayList<Any?>).remove(entry)
        wic.updateListeners.remove(entry)
    }

    private fun runCase4() {
        val container = first as ViewGroup
        val animInfo = third as androidx.fragment.app.e_2
        // Ends the view's transition in the container first, then calls into animInfo's chain with
        // animInfo itself as the argument.
        container.endViewTransition(second as View)
        animInfo.c.a.c(animInfo)
    }

    private fun runCase5() {
        val transition = third as androidx.fragment.app.n
        val lastInFrag = (first as androidx.fragment.app.I0).c
        val firstOutFrag = (second as androidx.fragment.app.I0).c
        val isPop = transition.o
        val sharedElements = transition.n
        val impl = x0_2.a

        if (isPop) {
            firstOutFrag.enterTransitionCallback
        } else {
            lastInFrag.enterTransitionCallback
        }
    }

    private fun runCase6() {
        D0_2.j(third as Rect, second as View)
    }

    /**
     * Cases 7 through 25 only cast the stored arguments and pass them, in stored order, to a
     * static helper. Those casts are the only checks done here.
     */
    private fun runCase7() {
        val ad = second as com.applovin.impl.sdk.ad.b
        a1_2.c(first as a1_2, ad, third as AdCallback)
    }

    private fun runCase8() {
        val list = second as List<*>
        val done = third as AdCallback
        a1_2.a(first as a1_2, list, done)
    }

    private fun runCase9() {
        com.applovin.impl.adview.a_2.m(
            first as com.applovin.impl.adview.a_2,
            second as String,
            third as String
        )
    }

    private fun runCase10() {
        val request = second as r4_2
        d5_2.e(
            first as d5_2,
            request,
            third as q4_2.a_2
        )
    }

    private fun runCase11() {
        g4_2.a(
            first as g4_2,
            second as java.util.concurrent.Executor,
            third as g4_2.b
        )
    }

    /**
     * The listener, not an l2_2 instance, is the first argument in this call.
     */
    private fun runCase12() {
        l2_2.B(
            first as MaxAdReviewListener,
            second as String,
            third as MaxAd
        )
    }

    private fun runCase13() {
        MaxAdViewImpl.m(
            first as MaxAdViewImpl,
            second as com.applovin.impl.mediation.ads.a_2.a_3,
            third as com.applovin.impl.mediation.d_2.b
        )
    }

    private fun runCase14() {
        MaxFullscreenAdImpl.b.a(
            first as MaxFullscreenAdImpl.b,
            second as String,
            third as MaxError
        )
    }

    private fun runCase15() {
        s3_2.d(
            first as s3_2,
            second as String,
            third as Runnable
        )
    }

    @Suppress("UNCHECKED_CAST")
    private fun runCase16() {
        s3_2.g(
            first as s3_2,
            second as android.view.View,
            third as List<String>
        )
    }

    /**
     * The builder is cast before the call so that a wrong type fails here rather than inside the
     * helper.
     */
    private fun runCase17() {
        val builder = second as com.applovin.impl.sdk.network.d_2
        com.applovin.impl.sdk.network.b.e(
            first as com.applovin.impl.sdk.network.b,
            builder,
            third as AppLovinPostbackListener
        )
    }

    private fun runCase18() {
        val out = third as ImageView
        ImageViewUtils.g(
            first as com.applovin.impl.sdk.j_2,
            second as Bitmap,
            out
        )
    }

    /**
     * Passes an Activity as the third argument, so this case needs a live Activity reference when
     * it runs.
     */
    private fun runCase19() {
        u0_2.b(
            first as u0_2,
            second as q0_2,
            third as android.app.Activity
        )
    }

    private fun runCase20() {
        x7_2.f(
            first as x7_2,
            second as com.applovin.impl.sdk.network.e_2,
            third as AppLovinPostbackListener
        )
    }

    @Suppress("UNCHECKED_CAST")
    private fun runCase21() {
        z1_2.b(
            first as z1_2,
            second as y1,
            third as List<com.applovin.impl.mediation.s>
        )
    }

    /**
     * The Context and Intent are passed through unchanged with their platform types.
     */
    private fun runCase22() {
        AFa1bSDK.e(
            first as AFa1bSDK,
            second as android.content.Context,
            third as android.content.Intent
        )
    }

    private fun runCase23() {
        AFc1wSDK.b(
            first as AFc1wSDK,
            second as Throwable,
            third as String
        )
    }

    private fun runCase24() {
        com.batch.android.q.f_2.b(
            first as com.batch.android.q.f_2,
            second as com.batch.android.e1.d_2,
            third as String
        )
    }

    private fun runCase25() {
        com.batch.android.r.a_2.c(
            first as com.batch.android.r.a_2,
            second as Context,
            third as com.batch.android.x0.c_2
        )
    }

    /**
     * If i or the first q call throws p_2, q is called again with a null bundle and the exception.
     * Other exception types propagate out of run().
     */
    private fun runCase26() {
        val handler = first as com.facebook.login.c_2
        val loginClient = second as com.facebook.login.q_2
        val tokenData = third as Bundle
        try {
            handler.i(loginClient, tokenData)
            handler.q(loginClient, tokenData, null)
        } catch (ex: com.facebook.p_2) {
            handler.q(loginClient, null, ex)
        }
    }

    private fun runCase27() {
        val manager = first as C_2
        val loginClient = second as com.facebook.login.q_2
        val tokenData = third as Bundle
        // On success, i runs and then p, both with the same bundle.
        try {
            manager.i(loginClient, tokenData)
            manager.p(loginClient, tokenData)
        } catch (ex: com.facebook.x_2) {
            val cause = ex.a
            manager.o(loginClient, cause.d, cause.a(), cause.b.toString())
        } catch (ex: com.facebook.p_2) {
            // For p_2, only the message is reported; the other two values are null.
            manager.o(loginClient, null, ex.message, null)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun runCase28() {
        val intent = second as Intent
        val source = third as TaskCompletionSource<Void?>
        val service = first as com.google.firebase.messaging.g_2
        // The finally block completes source with null even when handleIntent throws, so waiters
        // on its task are released. The exception still propagates from run().
        try {
            service.handleIntent(intent)
        } finally {
            source.setResult(null)
        }
    }

    /**
     * This case also runs for every tag outside 0 to 28, with the same casts applied to whatever
     * arguments were stored.
     */
    @Suppress("UNCHECKED_CAST")
    private fun runCase29() {
        val result = third as Callback<Boolean>
        `PurchasesOrchestrator$Companion$canMakePayments$2$1`.b(
            first as BillingWrapper,
            second as AtomicBoolean,
            result
        )
    }
}
