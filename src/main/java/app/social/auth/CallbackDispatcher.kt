/*
 * Routes callbacks from camera, remote-config, ads, sign-in, menu, dependency-injection and
 * view-tree APIs through one class. Its constructor stores an integer kind and two untyped values,
 * target and argument. Each interface method casts target and argument to the types it expects.
 * Where one method serves several callers, it switches on kind to pick the branch, and the else
 * branch takes every kind not listed. A kind paired with values of the wrong types fails only when
 * the callback fires, with a ClassCastException. Several branches hand work to executors, future
 * chains or dialogs and return a label string or a Task rather than a finished result.
 */
package app.social.auth

import accounts.MergeHandler

import adapters.AsyncFunctionAdapter

import ads.AdsRepository
import ads.RewardEarnedResult

import analytics.AnalyticsHub

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.os.Trace
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.window.extensions.core.util.function.Consumer

import authapi.SignInCredential
import auth.credentials.SignInResult

import authimpl.LoggingFailureListener
import authimpl.SignInResultImpl

import autologging.AutoLogStarter

import background.AppIdRunnable

import callbacks.FutureCallbackBridge

import camera.CameraRuntime
import camera.CameraSurfaceRequest
import camera.ColorRange
import camera.InitRunnable
import camera.SafeCloseImageReader
import camera.TransformationDetails
import camera.TransformationInfoListener

import capture.ImageCaptureAdapter
import capture.ImageCaptureUseCase

import chains.AsyncTransform
import chains.FutureChain
import chains.FutureUtils
import chains.ImmediateFuture

import com.airbnb.lottie.LottieAnimationView
import com.facebook.L_2
import com.facebook.internal.w_2
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import components.ComponentEntry
import components.InstanceFactory

import concurrent.ListenableResult

import configerrors.ServerException
import configerrors.ThrottledFetchException

import continuations.MergeContinuation

import dialogs.FragmentListener

import downloads.FileSource
import downloads.FileWorker

import dualprocessing.DualProcessor

import embedding.EmbeddingAdapterOwner
import embedding.EmbeddingCallbackHolder
import embedding.ExecutorUtils
import embedding.SplitState

import errors.Unreachable

import events.EventDispatcher

import files.FileReadyListener

import futures.Completer
import futures.Resolver

import gl.GlChecks
import gl.InputFormat

import handlers.AdResultHandler

import imaging.CaptureRequestConfig
import imaging.ImageAvailableListener
import imaging.ImageReaderSource
import imaging.MutableTags
import imaging.SessionBuilder

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.util.Date
import java.util.Objects
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import listeners.CancellationRunnable

import mobi.cylerix.photoweather.features.social.model.SocialPost
import mobi.cylerix.photoweather.overlays.data.SkinFirebaseData
import mobi.cylerix.photoweather.presentation.ui.customviews.advanced.ShapeView
import mobi.cylerix.photoweather.presentation.ui.customviews.advanced.particle.ParticleView
import mobi.cylerix.photoweather.presentation.ui.customviews.components.labels.UserTextView
import mobi.cylerix.photoweather.presentation.ui.customviews.components.single.City
import mobi.cylerix.photoweather.presentation.ui.customviews.components.single.Street
import mobi.cylerix.photoweather.presentation.ui.customviews.components.single.Temperature
import mobi.cylerix.photoweather.presentation.ui.customviews.components.single.WeatherIcon

import navigation.OverlaySelection
import navigation.Screen
import navigation.ScreenChangeEvent

import overlays.OverlayPickerFragment

import popup.MenuItemClickListener

import postactions.PostActionsViewModel

import postoptions.ConfirmClickListener
import postoptions.PostActionDialog
import postoptions.PostFollowUpDialog
import postoptions.PostInfoDialog
import postoptions.PostOptionsSheet
import postoptions.PostShareDialog
import postoptions.ProfileLinkListener

import processing.CaptureProcessor
import processing.DefaultProcessor

import provider.CameraProviderHolder

import readers.ProxyImageReader

import registry.DependencyContainer

import remoteconfig.CacheClient
import remoteconfig.ConfigSnapshot
import remoteconfig.FetchCoordinator
import remoteconfig.FetchMetadata
import remoteconfig.RealtimeConnection

import requests.PostRequestDialog

import shield.CrashGuard

import startup.RendererInitRunnable

import successlisteners.SuccessListenerAdapter

import theming.StyleCollector
import theming.TextStyle
import theming.ViewStyle

import ui.BaseActivity

import versions.LibraryVersion
import versions.VersionExtractor

import video.StreamUpdateCallback

import views.ViewVisitor

/**
 * Shared implementation of many callback interfaces. [kind] selects the behaviour,
 * [target] and [argument] hold the values the callback works on.
 */
class CallbackDispatcher(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) : Continuation<Any?, Any?>,
    MenuItemClickListener,
    Resolver,
    ImageAvailableListener,
    InstanceFactory,
    FileReadyListener,
    SuccessContinuation<Any?, Any?>,
    TransformationInfoListener,
    AsyncTransform,
    OnPaidEventListener,
    OnUserEarnedRewardListener,
    Consumer<Any?>,
    ViewVisitor,
    com.batch.android.r.a_2.b {

    /**
     * Binds kind 15, which attachCompleter uses to start renderer setup on a DefaultProcessor for
     * the given color range.
     */
    constructor(processor: DefaultProcessor, dynamicRange: ColorRange) : this(15, processor, dynamicRange)

    /**
     * Binds kind 17, the same renderer setup as kind 15 but run on a DualProcessor.
     */
    constructor(processor: DualProcessor, dynamicRange: ColorRange) : this(17, processor, dynamicRange)

    /**
     * Ignores kind and passes the stored target and argument, plus the received result, to the
     * static j on the target's type, so both stored values must have exactly those types.
     */
    override fun a(result: com.batch.android.s.a_2) {
        com.batch.android.m0.g_2.j(
            this.target as com.batch.android.m0.g_2,
            this.argument as com.batch.android.s.a_2,
            result
        )
    }

    /**
     * Both source and file are stored on the worker before its onReady hook is invoked, so the
     * hook reads the new values. When no hook is set, only the two assignments happen.
     */
    override fun onFileReady(file: File) {
        val worker = this.target as FileWorker
        worker.source = this.argument as FileSource
        worker.file = file
        val onReady = worker.onReady
        onReady?.run()
    }

    /**
     * Hands the received list to the owner's adapter for translation. It then inspects the
     * listener collection held in the holder's SplitState. The call returns normally only when
     * that collection is empty; with any entry, the exception built by Unreachable.fromIterator is
     * thrown.
     */
    override fun accept(value: Any?) {
        val splitInfoList = value as List<*>
        val callbackHolder = this.target as EmbeddingCallbackHolder
        val adapterOwner = this.argument as EmbeddingAdapterOwner
        adapterOwner.adapter.translate(splitInfoList)
        val iterator = (callbackHolder.state as SplitState).listeners.iterator()
        if (iterator.hasNext()) {
            throw Unreachable.fromIterator(iterator)
        }
    }

    /**
     * Reads JPEG quality and rotation from the first capture config, so the list must hold at
     * least one element. For example, a config with ROTATION 90 and no quality option leads to
     * takePicture(100, 90). When the use case has no pipeline, the failure comes back as an
     * ImmediateFuture holding an exception, not as a thrown exception.
     */
    override fun apply(input: Any?): ListenableResult {
        val captureAdapter = this.target as ImageCaptureAdapter
        val configs = this.argument as ArrayList<*>
        val qualityOptions = (configs[0] as CaptureRequestConfig).options
        var quality: Any? = 100
        try {
            // retrieveOption throws IllegalArgumentException for an absent option, which keeps the
            // default of 100 assigned above.
            quality = qualityOptions.retrieveOption(CaptureRequestConfig.JPEG_QUALITY)
        } catch (e: IllegalArgumentException) {
        }
        // requireNonNull rejects only an option stored with a null value, because the defaults are
        // non-null.
        val jpegQuality: Int = Objects.requireNonNull<Int>(quality as Int?)
        val rotationOptions = (configs[0] as CaptureRequestConfig).options
        var rotation: Any? = 0
        try {
            // An absent ROTATION option likewise leaves the default of 0 in place.
            rotation = rotationOptions.retrieveOption(CaptureRequestConfig.ROTATION)
        } catch (e: IllegalArgumentException) {
        }
        val rotationDegrees: Int = Objects.requireNonNull<Int>(rotation as Int?)
        // The pipeline is read from the use case at call time, so a use case that is not yet set
        // up takes the failure path below.
        val pipeline = (captureAdapter.useCaseHolder.useCase as ImageCaptureUseCase).pipeline
        if (pipeline != null) {
            return (pipeline.processor as CaptureProcessor).takePicture(jpegQuality, rotationDegrees)
        }
        val exception = Exception("Failed to take picture: pipeline is not ready.")
        return ImmediateFuture(exception, 1)
    }

    /**
     * Each branch starts asynchronous work that will later resolve the given completer, then
     * returns a string label for the pending operation without waiting. Kind picks the branch;
     * kinds 3, 5, 15, 17 and 21 have their own cases and every other kind falls to the video
     * stream-update case.
     */
    override fun attachCompleter(completer: Completer): Any? {
        when (this.kind) {
            3 -> {
                val cameraRuntime = this.target as CameraRuntime
                // The timestamp is taken before the runnable is queued and passed along with the
                // completer. The runnable then gets the moment the request was made, not when the
                // executor reached it.
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val context = this.argument as Context
                val executor = cameraRuntime.cameraExecutor
                executor.execute(InitRunnable(cameraRuntime, context, executor, 1, completer, elapsedRealtime))
                return "CameraX initInternal"
            }
            5 -> {
                val request = this.target as CameraSurfaceRequest
                (this.argument as AtomicReference<Any?>).set(completer)
                return "SurfaceRequest-surface-recreation(" + request.hashCode() + ")"
            }
            15 -> {
                val b1 = this.target as DefaultProcessor
                val argument2 = this.argument as ColorRange
                // The completer is handed to the runnable given to executeSafely, so that
                // runnable, not this method, is responsible for resolving it.
                b1.executeSafely(RendererInitRunnable(b1, argument2, completer), com.facebook.appevents.j_2(5))
                return "Init GlRenderer"
            }
            17 -> {
                val b1 = this.target as DualProcessor
                val argument2 = this.argument as ColorRange
                b1.executeSafely(RendererInitRunnable(b1, argument2, completer), com.facebook.appevents.j_2(5))
                return "Init GlRenderer"
            }
            21 -> {
                val providerHolder = this.target as CameraProviderHolder
                val cameraRuntime = this.argument as CameraRuntime
                // The chain is built under the holder's lock and starts from initFuture as read
                // inside the lock. Both the transform and the callback use a direct executor, so
                // each runs on whichever thread completes the previous step. The bridge receives
                // the completer and the runtime.
                synchronized(providerHolder.lock) {
                    val chain = FutureChain.from(providerHolder.initFuture)
                    val initStep = AsyncFunctionAdapter(support.InitFunction(cameraRuntime, 23), 28)
                    val executor = ExecutorUtils.directExecutor()
                    val initialized = FutureUtils.transformAsync(chain, initStep, executor)
                    FutureUtils.addCallback(
                        initialized,
                        FutureCallbackBridge(15, completer, cameraRuntime),
                        ExecutorUtils.directExecutor()
                    )
                }
                return "ProcessCameraProvider-initializeCameraX"
            }
            else -> {
                // The completer's hash code is stored in the session's tag bundle under the
                // stream-update key and is also used in the returned label. For example, a hash of
                // 255 gives the label "androidx.camera.video.VideoCapture.streamUpdate[0xff]".
                val requestId: Int = completer.hashCode()
                val sessionBuilder = this.argument as SessionBuilder
                (sessionBuilder.captureConfig.tagBundle as MutableTags).tags
                    .put("androidx.camera.video.VideoCapture.streamUpdate", requestId)
                // One AtomicBoolean is shared by the capture callback and the cancellation
                // runnable. The cancellation listener is registered before the callback is added
                // to the capture config.
                val cancelled = AtomicBoolean(false)
                val callback = StreamUpdateCallback(cancelled, completer, sessionBuilder)
                completer.addCancellationListener(
                    CancellationRunnable(cancelled, sessionBuilder, callback, 3),
                    ExecutorUtils.directExecutor()
                )
                sessionBuilder.captureConfig.addCaptureCallback(callback)
                return String.format(
                    "%s[0x%x]", "androidx.camera.video.VideoCapture.streamUpdate",
                    completer.hashCode()
                )
            }
        }
    }

    /**
     * Queues the auto-logging job for the app id in argument at most once per process. It does so
     * only when the settings in target have g set and L_2.g.a() returns true. Nothing runs while
     * CrashGuard has AutoLogStarter disabled. Each stage catches Throwable and reports it to
     * CrashGuard against the class involved, so no exception leaves this method.
     */
    fun startAutoLoggingIfEnabled() {
        if (!CrashGuard.isDisabled(AutoLogStarter::class.java)) {
            try {
                val appId = this.argument as String
                // A null settings object counts as disabled, so the job is not started.
                val settings = this.target as w_2?
                val settingsEnabled = settings != null && settings.g
                var autoLogEnabled = false
                // When CrashGuard has L_2 disabled, autoLogEnabled stays false and the job is
                // skipped.
                if (!CrashGuard.isDisabled(L_2::class.java)) {
                    try {
                        L_2.a.e()
                        autoLogEnabled = L_2.g.a()
                    } catch (e: Throwable) {
                        CrashGuard.report(L_2::class.java, e)
                    }
                }
                if (settingsEnabled && autoLogEnabled) {
                    val starter = AutoLogStarter
                    if (CrashGuard.isDisabled(starter)) {
                        return
                    }
                    try {
                        // Start only once per process
                        if (AutoLogStarter.started) {
                            return
                        }
                        // The flag is set before the job is queued, so a later call returns early
                        // even if execute then throws.
                        AutoLogStarter.started = true
                        com.facebook.v_2.c().execute(AppIdRunnable(appId, 1))
                    } catch (e: Throwable) {
                        CrashGuard.report(starter, e)
                    }
                }
            } catch (e: Throwable) {
                CrashGuard.report(AutoLogStarter::class.java, e)
            }
        }
    }

    /**
     * Selects YUV input only when the request's dynamic range is ten-bit HDR and the update
     * carries a camera transform; every other combination gives DEFAULT. The renderer's
     * initialized flag and its GL thread are passed to GlChecks before any change. The shader is
     * reapplied only when the format differs from the current one, so repeated updates with the
     * same format change nothing.
     */
    override fun onTransformationUpdate(info: TransformationDetails) {
        val b1 = this.target as DefaultProcessor
        var fVar = InputFormat.DEFAULT
        val b2 = this.argument as CameraSurfaceRequest
        if (b2.dynamicRange.isTenBitHdr() && info.hasCameraTransform) {
            fVar = InputFormat.YUV
        }
        val renderer = b1.renderer
        GlChecks.checkInitialized(renderer.initialized as AtomicBoolean, true)
        GlChecks.checkThread(renderer.glThread as Thread)
        if (renderer.inputFormat as InputFormat != fVar) {
            renderer.inputFormat = fVar
            renderer.applyShader(renderer.shaderProvider)
        }
    }

    /**
     * Kind 7 builds a LibraryVersion from the name in target and the version the extractor in
     * argument reads from the container's Context. Every other kind delegates to the entry's
     * factory inside a trace section named by target.
     */
    override fun create(container: DependencyContainer): Any? {
        when (this.kind) {
            7 -> {
                val context = container.get(Context::class.java) as Context
                val version = (this.argument as VersionExtractor).extract(context)
                return LibraryVersion(this.target as String, version)
            }
            else -> {
                val sectionName = this.target as String
                val entry = this.argument as ComponentEntry
                try {
                    Trace.beginSection(sectionName)
                    return entry.factory.create(container)
                } finally {
                    // The finally block ends the section even when the factory throws, keeping
                    // beginSection and endSection paired on this thread.
                    Trace.endSection()
                }
            }
        }
    }

    /**
     * Both branches forward to the listener in argument but pass the wrapper held in target, not
     * the reader received. The listener therefore always works on the wrapper.
     */
    override fun onImageAvailable(reader: ImageReaderSource) {
        when (this.kind) {
            4 -> {
                val closeableReader = this.target as SafeCloseImageReader
                (this.argument as ImageAvailableListener).onImageAvailable(closeableReader)
            }
            else -> {
                val proxyReader = this.target as ProxyImageReader
                (this.argument as ImageAvailableListener).onImageAvailable(proxyReader)
            }
        }
    }

    override fun visit(view: View) {
        when (this.kind) {
            // Kind 8 records overlay content into the bundle in target: each recognized view type
            // sets its has-flag and its value. If several views of one type are visited, the last
            // one overwrites the earlier values.
            8 -> {
                val bundle = this.target as Bundle
                if (view is Temperature) {
                    bundle.putBoolean("hasTemperature", true)
                    val temperature = view 
                    bundle.putInt("temperature", temperature.baseValue)
                }
                if (view is WeatherIcon) {
                    bundle.putBoolean("hasWeather", true)
                    val key = view 
                    bundle.putString("weather", key.wuKey)
                    bundle.putString("iconSet", key.weatherIconSet)
                }
                if (view is Street) {
                    bundle.putBoolean("hasLocation", true)
                    val location = view 
                    bundle.putString("location", location.baseValue)
                }
                // A City fills location only when the class-name list in argument lacks Street. A
                // street label therefore wins over a city; without one, the city text is used.
                if (view is City &&
                    !(this.argument as ArrayList<String>).contains(Street::class.java.getName())
                ) {
                    bundle.putBoolean("hasLocation", true)
                    val city = view 
                    bundle.putString("location", city.baseValue)
                }
                if (view is UserTextView) {
                    bundle.putBoolean("hasText", true)
                    val text = view 
                    bundle.putString("text", text.text.toString())
                }
            }
            // Kind 9 adds one style entry per view that has an id; -1 is View.NO_ID and such views
            // are skipped.
            9 -> {
                val id = view.id
                if (id != -1) {
                    val list = (this.target as StyleCollector).styles
                    // The checks run in order, so a view is classified by the first matching type.
                    // Text views get their current text color as found under the root in argument,
                    // or -1 when that lookup finds nothing. The other views get ViewStyle with 0
                    // for ImageView, 1 for ShapeView and 2 for anything else.
                    if (view is TextView) {
                        val root = this.argument as View
                        val style = TextStyle(id)
                        style.color = Int.MIN_VALUE
                        val textView = style.findView(root) as TextView?
                        style.color = textView?.currentTextColor ?: -1
                        list.add(style)
                    } else if (view is ImageView) {
                        list.add(ViewStyle(id, 0))
                    } else if (view is ShapeView) {
                        list.add(ViewStyle(id, 1))
                    } else {
                        list.add(ViewStyle(id, 2))
                    }
                }
            }
            else -> {
                // Every other kind stores the last ParticleView visited into target's holder and
                // the last LottieAnimationView into argument's holder. Each Lottie view is rewound
                // to frame 0 before it is stored.
                if (view is ParticleView) {
                    val target2 = this.target as kotlin.jvm.internal.G_2
                    target2.a = view
                }
                if (view is LottieAnimationView) {
                    view.frame = 0
                    val argument2 = this.argument as kotlin.jvm.internal.G_2
                    argument2.a = view
                }
            }
        }
    }

    /**
     * Handles the post options sheet in target. Items that open dialogs act only while the sheet
     * is added, because getParentFragmentManager needs an attached fragment. Items needing a
     * Context do nothing when it is null. The method returns true for every item, including
     * unmatched ids and items whose precondition failed.
     */
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        val itemId = menuItem.getItemId()
        val target2 = this.target as PostOptionsSheet
        when (itemId) {
            2131362058 -> {
                if (target2.isAdded()) {
                    val fragmentManager = target2.getParentFragmentManager()
                    val post: SocialPost = target2.post
                    val dialog = PostRequestDialog()
                    val bundle = Bundle()
                    // The request code and the post travel to the dialog in its arguments bundle,
                    // which the dialog can read again after being recreated.
                    bundle.putInt("request_code", 213)
                    bundle.putParcelable("post", post)
                    dialog.arguments = bundle
                    dialog.show(fragmentManager, PostRequestDialog::class.java.getName())
                    return true
                }
            }
            2131362382 -> {
                if (target2.isAdded()) {
                    val fragmentManager = target2.getParentFragmentManager()
                    val post = target2.post
                    val actionDialog = PostActionDialog.create(123, post, -1)
                    actionDialog.show(fragmentManager, PostActionDialog::class.java.getName())
                    return true
                }
            }
            2131362502 -> {
                if (target2.isAdded()) {
                    val fragmentManager = target2.getParentFragmentManager()
                    val post = target2.post
                    val dialog = PostShareDialog()
                    val bundle = Bundle()
                    bundle.putParcelable("post", post)
                    dialog.arguments = bundle
                    // The share dialog reports back through a FragmentListener bound to this
                    // sheet.
                    dialog.listener = FragmentListener(target2, 3)
                    dialog.show(fragmentManager, PostShareDialog::class.java.getName())
                    return true
                }
            }
            2131362752 -> {
                val context = target2.getContext()
                if (context != null) {
                    val post = target2.post
                    PostInfoDialog(context as BaseActivity, post).show()
                    return true
                }
            }
            2131362754 -> {
                val context = target2.getContext()
                if (context != null) {
                    val post = target2.post
                    // Builds a link from "user_" plus the post's user id and attaches it for that
                    // user. On success, ProfileLinkListener receives the activity. The Context is
                    // cast to BaseActivity, so any other host fails here.
                    val profileLink = com.bumptech.glide.c_2.k(target2.getContext(), "user_" + post.userId)
                    val userService = com.bumptech.glide.c_2.n()
                    val task = userService.forUser(target2.post.userId).attach(profileLink)
                    val activity = context as BaseActivity
                    task.addOnSuccessListener(SuccessListenerAdapter(ProfileLinkListener(activity, 0), 8))
                    return true
                }
            }
            2131362980 -> {
                // requireContext throws when the sheet is detached, unlike the null checks in the
                // other branches. Only the positive button acts, through ConfirmClickListener;
                // cancel just closes the dialog.
                val context = target2.requireContext()
                AlertDialog.Builder(context).setTitle(2131951912).setMessage(2131951906)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.ok, ConfirmClickListener(target2, 0))
                    .setNegativeButton(android.R.string.cancel, null).show()
                return true
            }
            2131363048 -> {
                // The activity owns the view model when available, otherwise this fragment
                val owner: ViewModelStoreOwner = target2.getActivity() ?: target2
                // ViewModelProvider returns the instance already created for that owner if there
                // is one, so repeated taps submit to the same view model.
                val viewModel = ViewModelProvider(owner).get(PostActionsViewModel::class.java)
                val post = target2.post
                viewModel.submit(post)
                return true
            }
            2131363049 -> {
                if (target2.isAdded()) {
                    val fragmentManager = target2.getParentFragmentManager()
                    val post = target2.post
                    val bundle = Bundle()
                    bundle.putInt("request_code", 231)
                    bundle.putParcelable("post", post)
                    val dialog = PostFollowUpDialog()
                    dialog.arguments = bundle
                    dialog.show(fragmentManager, PostFollowUpDialog::class.java.getName())
                    return true
                }
            }
            2131363285 -> {
                // With a skin in argument, the handler posts a camera screen change and calls
                // z(true) and E() on the fragment manager. It then tells the overlay picker, if
                // found by its class-name tag, which skin was chosen, and dismisses the sheet.
                // Without a skin, a Toast with duration 1 (LENGTH_LONG) is shown instead.
                val skin = this.argument as SkinFirebaseData?
                if (skin != null) {
                    val fragmentManager = target2.getParentFragmentManager()
                    EventDispatcher.getDefault().post(ScreenChangeEvent(Screen.CAMERA, true))
                    fragmentManager.z(true)
                    fragmentManager.E()
                    val overlayFragment =
                        fragmentManager.D(OverlayPickerFragment::class.java.getName()) as OverlayPickerFragment?
                    if (overlayFragment != null) {
                        overlayFragment.onOverlaySelected(OverlaySelection(skin.id, skin.name))
                    }
                    target2.dismiss()
                    return true
                }
                val context = target2.getContext()
                if (context != null) {
                    Toast.makeText(context, 2131951966, 1).show()
                    return true
                }
            }
            else -> {}
        }
        return true
    }

    /**
     * Logs an ad_rewarded event to the "singular" provider of the repository's analytics hub. The
     * event carries the source, currency, ad unit id, mediation adapter class and value. Nothing
     * is logged when the hub has no provider by that name.
     */
    override fun onPaidEvent(adValue: AdValue) {
        val bundle = Bundle()
        var bundle2 = "from"
        var text = "AdMob"
        bundle.putString(bundle2, text)
        bundle2 = "currency"
        bundle.putString(bundle2, adValue.getCurrencyCode())
        val valueMicros = adValue.getValueMicros().toDouble()
        // AdValue reports micros, so dividing by one million gives currency units; for example,
        // 2,500,000 micros becomes 2.5.
        bundle.putDouble("value ", valueMicros / 1000000.0)
        val rewardedAd = this.target as RewardedAd
        bundle2 = "item_id"
        bundle.putString(bundle2, rewardedAd.getAdUnitId())
        bundle2 = "name"
        bundle.putString(bundle2, rewardedAd.getResponseInfo().getMediationAdapterClassName())
        text = "singular"
        val tracker = ((this.argument as AdsRepository).analytics as AnalyticsHub).provider(text)
        if (tracker != null) {
            tracker.logEvent(bundle, "ad_rewarded")
        }
    }

    /**
     * The used rewarded ad is cleared before the reward state is set to true and
     * RewardEarnedResult is passed to the handler. The handler therefore sees a repository that no
     * longer holds that ad.
     */
    override fun onUserEarnedReward(rewardItem: RewardItem) {
        Log.i("AdsRepository", "onUserEarnedReward() " + rewardItem)
        val target2 = this.target as AdsRepository
        target2.rewardedAd = null
        target2.rewardState.update(true)
        val argument2 = this.argument as AdResultHandler
        argument2.invoke(RewardEarnedResult)
    }

    /**
     * Ignores the incoming result. It caches a completed task for the snapshot while holding the
     * client's monitor, so other code synchronized on the client sees either the old or the new
     * cached task. It then returns a separate completed task carrying the same snapshot.
     */
    override fun then(result: Any?): Task<Any?> {
        val cacheClient = this.target as CacheClient
        val snapshot = this.argument as ConfigSnapshot
        synchronized(cacheClient) {
            cacheClient.cachedTask = Tasks.forResult(snapshot)
        }
        return Tasks.forResult<Any?>(snapshot)
    }

    override fun then(task: Task<Any?>): Any? {
        when (this.kind) {
            0 -> {
                // Kind 0: getResult rethrows the task's failure, so a failed sign-in skips the
                // link step. Without a credential, the sign-in result passes through unchanged.
                // With one, the user is linked, the link task continues into MergeContinuation,
                // and a listener logs any failure.
                val result = task.getResult(Exception::class.java) as SignInResult
                val credential = this.target as SignInCredential?
                return if (credential == null) {
                    Tasks.forResult(result)
                } else {
                    (result as SignInResultImpl).user.linkWithCredential(credential)
                        .continueWithTask(MergeContinuation(this.argument as MergeHandler, 23))
                        .addOnFailureListener(
                            LoggingFailureListener(3, "WBPasswordHandler", "linkWithCredential+merge failed.")
                        )
                }
            }
            // Kind 11 records the fetch outcome in preferences under the metadata lock. Success
            // writes status -1 together with the time from argument. A ThrottledFetchException
            // writes 2, and any other exception writes 1. A failed task whose exception is null
            // writes nothing. The same task is returned, so the chain keeps its outcome.
            11 -> {
                val fetchCoordinator = this.target as FetchCoordinator
                val fetchTime = this.argument as Date
                if (task.isSuccessful) {
                    val metadata = fetchCoordinator.metadata
                    synchronized(metadata.lock) {
                        metadata.preferences.edit().putInt("last_fetch_status", -1)
                            .putLong("last_fetch_time_in_millis", fetchTime.time).apply()
                    }
                } else {
                    val exception = task.exception
                    if (exception != null) {
                        if (exception is ThrottledFetchException) {
                            val metadata = fetchCoordinator.metadata
                            synchronized(metadata.lock) {
                                metadata.preferences.edit().putInt("last_fetch_status", 2).apply()
                            }
                        } else {
                            val metadata = fetchCoordinator.metadata
                            synchronized(metadata.lock) {
                                metadata.preferences.edit().putInt("last_fetch_status", 1).apply()
                            }
                        }
                    }
                }
                return task
            }
            12 -> {
                val headers = this.argument as HashMap<String, String>
                // Kind 12 passes 0 as the second argument to fetchIfNeeded, along with the header
                // map from argument.
                return (this.target as FetchCoordinator).fetchIfNeeded(task, 0L, headers)
            }
            else -> {
                // Every other kind handles the real-time connection whose opening task is in
                // argument. On the normal path it returns a task completed with null.
                val connectionTask = this.argument as Task<*>
                val realtime = this.target as RealtimeConnection
                val clock = realtime.clock
                var inputStream: InputStream? = null
                var errorStream: InputStream? = null
                var responseCode: Int? = null
                try {
                    if (!connectionTask.isSuccessful) {
                        // A failed connection task is turned into an IOException, so it follows
                        // the same catch and finally path as a failing stream.
                        throw IOException(connectionTask.exception)
                    }
                    realtime.connection = connectionTask.result as HttpURLConnection
                    inputStream = realtime.connection.inputStream
                    errorStream = realtime.connection.errorStream
                    responseCode = realtime.connection.responseCode
                    // On HTTP 200, retries reset to 8, backoff is cleared and the stream handler
                    // listens. The finally block runs only after listen returns.
                    if (responseCode == 200) {
                        synchronized(realtime) {
                            realtime.retriesRemaining = 8
                        }
                        realtime.fetchMetadata.setRealtimeBackoff(0, FetchMetadata.NO_BACKOFF_TIME)
                        realtime.streamHandler = realtime.createStreamHandler(realtime.connection)
                        realtime.streamHandler.listen()
                    }
                } catch (e: IOException) {
                    // In the background, an I/O failure only resets the retry budget to 8 and is
                    // not logged.
                    if (realtime.inBackground) {
                        synchronized(realtime) {
                            realtime.retriesRemaining = 8
                        }
                    } else {
                        Log.d(
                            "FirebaseRemoteConfig",
                            "Exception connecting to real-time RC backend. Retrying the connection...",
                            e
                        )
                    }
                } finally {
                    // Close the streams, then either retry later or report a non-retryable status
                    realtime.closeStreams(inputStream, errorStream)
                    synchronized(realtime) {
                        // connectionActive is cleared under the same monitor that guards
                        // retriesRemaining.
                        realtime.connectionActive = false
                    }
                    // A failure is retryable when the app is in the foreground and either no
                    // response code was read or isRetryableCode accepts it. For example, a
                    // foreground failure before a response updates the backoff and then calls
                    // retryConnection. A background 200 goes straight to retryConnection without
                    // touching the backoff.
                    val retryable = !realtime.inBackground &&
                        (responseCode == null || RealtimeConnection.isRetryableCode(responseCode))
                    if (retryable) {
                        realtime.updateBackoff(Date(clock.currentTimeMillis()))
                    }
                    // Only a non-retryable, non-200 code is reported. With 403 the message is
                    // parsed from the connection's error stream; any other code uses the generic
                    // text, for example "...HTTP status code: 500".
                    if (!retryable && responseCode != null && responseCode != 200) {
                        val message = String.format(
                            "Unable to connect to the server. Try again in a few minutes. HTTP status code: %d",
                            responseCode
                        )
                        val errorMessage = if (responseCode == 403) {
                            RealtimeConnection.parseErrorMessage(realtime.connection.errorStream)
                        } else {
                            message
                        }
                        realtime.reportFailure(ServerException(responseCode, errorMessage, 0))
                    } else {
                        realtime.retryConnection()
                    }
                }
                // The connection and stream handler are dropped after the finally block, so the
                // next connection attempt starts from null references.
                realtime.connection = null
                realtime.streamHandler = null
                return Tasks.forResult(null)
            }
        }
    }
}
