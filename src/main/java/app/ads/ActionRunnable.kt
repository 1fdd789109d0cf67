/*
 * Runs one of many small deferred actions, picked by an integer kind, on whatever thread executes
 * it. Each action casts the payload to the type that kind expects, so a payload posted with the
 * wrong kind fails with a ClassCastException inside run. Most actions tear down or reset ad views,
 * web views, video and texture surfaces, or send controller messages. The last kinds form a
 * stored-message flow: sendPendingMessages hands due messages to BackgroundTask objects whose
 * owner is this runnable and waits on a shared semaphore, removeSentMessage clears one task's
 * entry and releases a permit, and resendStoredMessages replays the oldest stored row. Some
 * actions post further work, such as the web view reset queued during container teardown and the
 * next heartbeat.
 */
package app.ads

import app.sort.Payloads
import app.sort.TaskRunnable

import ads.tasks.BackgroundTask

import app.bridge.EngineBridge

import ads.container.AdContainer
import ads.container.AdController
import ads.container.AdMessage
import ads.container.AdResults
import ads.container.AdUtils
import ads.container.AdViewLoader
import ads.container.AdWebView
import ads.container.AdWebViewClient
import ads.container.AppOptions
import ads.container.BridgeHost
import ads.container.ControllerMessage
import ads.container.DelayedTask
import ads.container.EventBatcher
import ads.container.HeartbeatMonitor
import ads.container.JsonParams
import ads.container.ManagedWebView
import ads.container.MessageListener
import ads.container.VideoPlayerView
import ads.container.WebViewHolder

import app.data.MessageTable

import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.TextureView
import android.view.View

import androidx.viewpager.widget.ViewPager

import appbar.ToolbarBar

import billing.BillingConnection
import billing.BillingResponses

import callbacks.ViewCountListener

import com.adcolony.sdk.AdColonyAdViewActivity
import com.adcolony.sdk.AdColonyInterstitialActivity
import com.bumptech.glide.n
import com.facebook.ads.MediaView
import com.facebook.ads.internal.dynamicloading.DynamicLoaderFactory
import com.google.android.material.textfield.TextInputLayout

import core.Environment2

import drawer.AdImageView
import drawer.ImageCommandListener

import geometry.SizeRatio

import java.io.IOException
import java.util.ArrayDeque
import java.util.LinkedList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

import json.JsonUtils

import kotlin.jvm.functions.Function0

import logging.Logger2

import menu.PanelMenu

import messaging.AdViewContainer
import messaging.AnalyticsLogger
import messaging.InitListener
import messaging.JournalFragmentHolder
import messaging.MessageHandler
import messaging.MessagingLog
import messaging.ProfileFragment
import messaging.SendStore

import observable.ObservableValue

import org.json.JSONException
import org.json.JSONObject

import preview.PlayerState
import preview.PreviewBase
import preview.ViewHolderWrapper

import session.SessionInfo

import state.MachineState
import state.StateMachine

import timing.CountUtil

import ui.DialogBinding

import upload.EventUploader

/**
 * The payload is untyped and kind selects the action. Both are JvmField, so other code reads them
 * as plain fields, as removeSentMessage does when it reads its task owner's payload.
 */
class ActionRunnable(@JvmField val payload: Any?, @JvmField val kind: Int) : Runnable {

    /**
     * A bare function gets kind 6, so run simply invokes it.
     */
    constructor(function: Function0<*>) : this(function, 6)

    override fun run() {
        // Kinds 0 to 28 each map to one action. Any other value, negative or above 28, falls to
        // sendPendingMessages.
        when (kind) {
            0 -> runNextJob()
            1 -> runPerformIconClick()
            2 -> runPeekDrawer()
            3 -> runSetOptionsMessage()
            4 -> runAdViewDestroyed()
            5 -> runNotifyInterstitial()
            6 -> runInvokeFunction()
            7 -> runResetWebView()
            8 -> runRemoveJsInterface()
            9 -> runRequestNotFilled()
            10 -> runDestroyContainer()
            11 -> runReleaseWebView()
            12 -> runDialogRefresh()
            13 -> runFlushEvents()
            14 -> runOpenHook()
            15 -> runHeartbeat()
            16 -> runCountDown()
            17 -> runReleaseSurface()
            18 -> runApplyCrop()
            19 -> runResetViewPager()
            20 -> drainPending()
            21 -> runRegisterLifecycle()
            22 -> runReloadMediaView()
            23 -> runResetState()
            24 -> runReportDisconnect()
            25 -> runPopulateMenu()
            26 -> runCheckConfig()
            27 -> resendStoredMessages()
            28 -> removeSentMessage()
            else -> sendPendingMessages()
        }
    }

    /**
     * Picks the first job in deque order whose scheduledTime has passed, which is not necessarily
     * the earliest scheduled one. It does nothing while another job is marked running.
     */
    private fun runNextJob() {
        val encoder = payload as OpusEncoder
        var next: CommentAdapter? = null
        // The check and the setting of jobRunning happen under one lock, so two concurrent calls
        // cannot both pick a job.
        synchronized(encoder.lock) {
            if (!encoder.jobRunning) {
                val now = System.currentTimeMillis()
                for (job in encoder.jobs as ArrayDeque<CommentAdapter>) {
                    if (job.scheduledTime <= now) {
                        next = job
                        break
                    }
                }
                if (next != null) encoder.jobRunning = true
            }
        }
        // The job is posted to the bridge worker after the lock is released, so the worker never
        // runs while this thread holds the lock.
        next?.let { job ->
            val worker = (encoder.engine.bridge as EngineBridge).worker
            worker.post(TaskRunnable(encoder, job, worker, 10))
        }
    }

    private fun runPerformIconClick() {
        val field = payload as TextInputLayout
        val toggle = field.c.g
        toggle.performClick()
        // Skips the drawable state animation the click would otherwise start.
        toggle.jumpDrawablesToCurrentState()
    }

    private fun runPeekDrawer() {
        val message = payload as ImageCommandListener
        val edgeSize = message.dragHelper.edgeSize
        val gravity = message.gravity
        // Gravity 3 peeks the start side. Any other value peeks the opposite side.
        val asStart = gravity == 3
        val v = message.drawerLayout
        val drawer: View?
        val targetX: Int
        if (asStart) {
            drawer = v.e(3)
            // Example: a drawer 300 wide with edgeSize 20 gives targetX -280, so it slides until
            // only 20 pixels show.
            targetX = (if (drawer != null) -drawer.width else 0) + edgeSize
        } else {
            drawer = v.e(5)
            // Example: a layout 1080 wide with edgeSize 20 gives targetX 1060.
            targetX = v.width - edgeSize
        }
        // The slide happens only while the drawer is still further hidden than targetX. A drawer
        // already at or past that point is left alone.
        if (drawer != null && (asStart && drawer.left < targetX || !asStart && drawer.left > targetX) && v.i(drawer) == 0) {
            val lp = drawer.layoutParams as AdImageView
            message.dragHelper.smoothSlideViewTo(drawer, targetX, drawer.top)
            lp.isPeeking = true
            v.invalidate()
            // The drawer on the other side is passed to the layout with true before the peek
            // continues.
            val other = v.e(if (gravity == 3) 5 else 3)
            if (other != null) v.c(other, true)
            if (!v.r) {
                // Cancel any touch sequence the children are tracking
                val now = SystemClock.uptimeMillis()
                val e = MotionEvent.obtain(now, now, 3, 0f, 0f, 0)
                for (j in 0 until v.childCount) v.getChildAt(j).dispatchTouchEvent(e)
                e.recycle()
                // The flag is set once here, so later peeks do not send the cancel event again.
                v.r = true
            }
        }
    }

    private fun runSetOptionsMessage() {
        val controller = Environment2.controller()
        // Blocks the calling thread for up to 15000 ms while controller initialisation finishes.
        // The options message is sent afterwards either way.
        controller.initState.waitFor(15000L)
        val ready = controller.initState.ready
        val options = JsonParams()
        JsonUtils.putObject(options, "options", (payload as AppOptions).json)
        ControllerMessage(1, options, "Options.set_options").send()
    }

    private fun runAdViewDestroyed() {
        val activity = Environment2.context
        if (activity is AdColonyAdViewActivity) activity.e()
        val registry = Environment2.controller().viewRegistry()
        val adSessionId = (payload as WebViewHolder).adSessionId
        // The ad view is removed under the registry lock, and the container is then dropped from
        // the registry as well.
        synchronized(registry.lock) { registry.adViews.remove(adSessionId) }
        registry.removeContainer((payload as WebViewHolder).container)
        val msg = JsonParams()
        JsonUtils.putString(msg, "id", (payload as WebViewHolder).adSessionId)
        ControllerMessage(1, msg, "AdSession.on_ad_view_destroyed").send()

        val listener = (payload as WebViewHolder).listener
        if (listener != null) {
            val adController = (listener as ViewCountListener).controller as AdController
            // The controller counts outstanding views. Example: with 2 pending, the first destroy
            // leaves 1 and the second reaches 0, which calls onViewsReleased.
            if (--adController.pendingViewCount == 0) adController.onViewsReleased()
        }
    }

    private fun runNotifyInterstitial() {
        // The listener is not called while the current context is the interstitial activity.
        if (Environment2.context !is AdColonyInterstitialActivity) {
            val message = payload as AdMessage
            val listener = message.listener
            if (listener != null) listener.onEvent(message)
        }
    }

    private fun runInvokeFunction() {
        val block = payload as Function0<*>
        block.invoke()
    }

    private fun runResetWebView() {
        val message = payload as AdWebView
        // The chrome client is cleared and the web view client replaced before the page is
        // blanked, so the callbacks that clients receive for the old page go to the replacement
        // instead.
        message.setWebChromeClient(null)
        message.setWebViewClient(AdWebViewClient(message, 1))
        // True also clears the disk cache, not just memory.
        message.clearCache(true)
        message.removeAllViews()
        message.loadUrl("about:blank")
    }

    private fun runRemoveJsInterface() {
        (payload as BridgeHost).removeJavascriptInterface("NativeLayer")
    }

    private fun runRequestNotFilled() {
        val view = payload as AdViewLoader
        val result = AdResults.notFilled(view.request)
        // The not-filled result is delivered first. The log line only records a missing context
        // afterwards.
        view.onResult(result)
        if (!Environment2.hasContext()) {
            Logger2.log("RequestNotFilled called for AdView due to a missing context. ", 0, 0, true)
        }
    }

    private fun runDestroyContainer() {
        var i = 0
        val container = payload as AdContainer
        // listenerEvents and listeners are parallel lists: index i pairs an event name with the
        // listener to unregister from the dispatcher's list for that event.
        while (i < container.listeners.size) {
            val event = container.listenerEvents[i] as String
            val listener = container.listeners[i] as MessageListener
            val dispatcher = Environment2.controller().messageDispatcher()
            synchronized(dispatcher.listeners) {
                val list = dispatcher.listeners[event] as ArrayList<MessageListener>?
                list?.remove(listener)
                i++
            }
        }
        container.listenerEvents.clear()
        container.listeners.clear()
        container.removeAllViews()
        container.mainView = null
        container.overlayView = null

        for (webView in container.webViews.values as Collection<AdWebView>) {
            // ManagedWebView instances are skipped here. runReleaseWebView handles them through
            // ManagedWebView.release.
            if (webView is ManagedWebView) continue
            // A BridgeHost has its modules unregistered from the controller and dispatcher instead
            // of being reset.
            if (webView is BridgeHost) {
                val controller = Environment2.controller()
                controller.modules.remove(webView.moduleId)
                controller.dispatcher.removeModule(webView.adcModuleId)
                continue
            }
            // Setting destroyed before posting kind 7 keeps a second teardown from queuing another
            // reset for the same web view.
            if (!webView.destroyed) {
                webView.destroyed = true
                AdUtils.post(ActionRunnable(webView, 7))
            }
        }
        for (video in container.videoViews.values as Collection<VideoPlayerView>) {
            video.destroy()
            video.destroyed = true
        }
        // All id and view maps are cleared only after the loops above, since those loops iterate
        // over the web view and video maps.
        container.videoViews.clear()
        container.videoViewIds.clear()
        container.webViews.clear()
        container.buttons.clear()
        container.images.clear()
        container.webViewIds.clear()
        container.buttonIds.clear()
        container.destroyed = true
    }

    private fun runReleaseWebView() {
        ManagedWebView.release(payload as ManagedWebView)
    }

    private fun runDialogRefresh() {
        (payload as DialogBinding).refresh()
    }

    private fun runFlushEvents() {
        val batcher = payload as EventBatcher
        synchronized(batcher) {
            try {
                // An empty batch sends nothing.
                if ((batcher.pending as ArrayList<*>).size > 0) {
                    val message = batcher.serialize(batcher.session as SessionInfo, batcher.pending as ArrayList<*>)
                    (batcher.uploader as EventUploader).upload(message)
                    (batcher.pending as ArrayList<*>).clear()
                }
            } catch (ignored: IOException) {
                (batcher.pending as ArrayList<*>).clear()
            } catch (ignored: JSONException) {
                (batcher.pending as ArrayList<*>).clear()
            }
        }
    }

    private fun runOpenHook() {
        val notice = JsonParams()
        JsonUtils.putString(notice, "type", "open_hook")
        JsonUtils.putString(notice, "message", payload as String)
        // The payload string is sent unchanged as the hook message, in a controller message of
        // type 0.
        ControllerMessage(0, notice, "CustomMessage.controller_send").send()
    }

    private fun runHeartbeat() {
        val msg = ControllerMessage("AdColony.heartbeat", 1)
        // Each run sends one heartbeat first, even when no further one will be scheduled.
        msg.send()

        val monitor = payload as HeartbeatMonitor
        // Once the environment is inactive, no next task is scheduled, so the heartbeat chain
        // stops.
        if (!Environment2.isActive()) return
        val counter = CountUtil(Environment2.controller().heartbeatSettings)
        val task = DelayedTask(monitor, false, counter, 22)
        // The pending task is kept on the monitor so it can be found after posting. Its delay
        // comes from the counter built from the controller's heartbeat settings.
        monitor.nextHeartbeat = task
        AdUtils.postDelayed(task, counter.nextDelay())
    }

    private fun runCountDown() {
        (payload as CountDownLatch).countDown()
    }

    private fun runReleaseSurface() {
        val holder = payload as ViewHolderWrapper
        val preview = holder.owner.preview
        val texture = preview.surfaceTexture
        if (texture != null) {
            // The frame listener is cleared before release so no frame callback arrives for a
            // released texture.
            texture.setOnFrameAvailableListener(null)
            preview.surfaceTexture.release()
            // The fields are nulled, so a second run finds nothing and does nothing.
            preview.surfaceTexture = null
        }
        val drawer = preview.textureDrawer
        if (drawer != null) {
            drawer.release()
            preview.textureDrawer = null
        }
    }

    private fun runApplyCrop() {
        val message = payload as PlayerState
        // Any zero dimension returns early, which also keeps the ratio divisions from dividing by
        // zero.
        if (message.streamHeight == 0 || message.streamWidth == 0 || message.surfaceHeight == 0 || message.surfaceWidth == 0) return
        val targetSize = SizeRatio.of(message.surfaceWidth, message.surfaceHeight)
        val naturalSize = SizeRatio.of(message.streamWidth, message.streamHeight)
        var scaleX = 1f
        var scaleY = 1f
        // Only one axis is stretched. Example: ratio values 2.0 for the surface and 1.5 for the
        // stream give scaleY 1.333 and scaleX 1.
        if (targetSize.toFloat() >= naturalSize.toFloat()) {
            scaleY = targetSize.toFloat() / naturalSize.toFloat()
        } else {
            scaleX = naturalSize.toFloat() / targetSize.toFloat()
        }

        val surface = message.view as TextureView
        surface.scaleX = scaleX
        surface.scaleY = scaleY
        // Scales within 2 percent of 1 do not count as cropping. 1.333 from the example above
        // does.
        message.cropping = scaleX > 1.02f || scaleY > 1.02f

        val logger = PreviewBase.LOG
        logger.log(1, "crop:", "applied scaleX=", scaleX)
        logger.log(1, "crop:", "applied scaleY=", scaleY)
    }

    private fun runResetViewPager() {
        val viewPager = payload as ViewPager
        // State 0 is the idle scroll state. populate then lays out pages again from the current
        // position.
        viewPager.setScrollState(0)
        viewPager.populate()
    }

    private fun runRegisterLifecycle() {
        val message = payload as n
        message.c.g(message)
    }

    private fun runReloadMediaView() {
        val view = payload as MediaView
        view.removeAllViews()
        view.mAdComponentViewApi = null
        // The previous API is dropped and a new one is created through the dynamic loader with the
        // context saved in the constructor params.
        view.mMediaViewApi = DynamicLoaderFactory.makeLoader(view.mConstructorParams.getContext()).createMediaViewApi()
        // The new API is attached before it is initialised with the same constructor params.
        view.attachAdComponentViewApi(view.mMediaViewApi)
        view.mMediaViewApi.initialize(view.mConstructorParams, view)
    }

    private fun runResetState() {
        val message = payload as StateMachine
        if (message.needsReset()) {
            // Moves to Initial with an empty payload only when the machine reports it needs a
            // reset, so repeated posts are harmless once it is reset.
            message.transition(MachineState.Initial, Payloads.NONE)
        }
    }

    private fun runReportDisconnect() {
        val connection = payload as BillingConnection
        val client = connection.client
        // The client state is set to 0 before the lost-connection result is logged and handed to
        // the setup callback.
        client.setState(0)
        val result = BillingResponses.CONNECTION_LOST
        client.logResult(24, 6, result)
        connection.notifySetupFinished(result)
    }

    private fun runPopulateMenu() {
        val call = payload as ToolbarBar
        val window = call.windowCallback
        val panelMenu = call.getMenu()
        // Only a PanelMenu supports pausing change dispatch. Other menus are rebuilt without it.
        val svMenu = panelMenu as? PanelMenu
        svMenu?.stopDispatchingItemsChanged()
        try {
            panelMenu.clear()
            // If creation returns false, prepare is not called. If either returns false, the menu
            // is cleared so nothing stale is shown.
            if (!window.onCreatePanelMenu(0, panelMenu) || !window.onPreparePanel(0, null, panelMenu)) {
                panelMenu.clear()
            }
        } finally {
            // Dispatch resumes in finally, so an exception from the window callback does not leave
            // item-change events suppressed.
            svMenu?.startDispatchingItemsChanged()
        }
    }

    private fun runCheckConfig() {
        try {
            val listener = payload as InitListener?
            if (listener == null) {
                MessagingLog.logLevel
            } else if (listener.config == null) {
                MessagingLog.logLevel
            } else {
                MessagingLog.logLevel
            }
        } catch (throwable: Throwable) {
            // Any throwable, including a failed cast of the payload, is reported instead of being
            // propagated.
            MessagingLog.logLevel
            AdViewContainer.report(throwable)
        }
    }

    private fun drainPending() {
        val listener = payload as ObservableValue
        // The pending value is swapped for NOT_SET under the data lock, so a value posted
        // afterwards starts a new pending slot instead of being lost.
        val items = synchronized(listener.dataLock) {
            val temp = listener.pendingData
            listener.pendingData = ObservableValue.NOT_SET
            temp
        }
        // The value is set outside the lock, so listeners never run while dataLock is held.
        listener.setValue(items)
    }

    // Sends the oldest stored message and, once it went out, drops it together with its retry counter
    private fun resendStoredMessages() {
        // Nothing is sent while the current InitListener is disabled.
        if (!InitListener.current.enabled) {
            ProfileFragment.logLevel
            return
        }
        val context = (payload as ProfileFragment).context
        AdViewContainer.logLevel
        val manager = context.getSystemService("connectivity") as ConnectivityManager
        val networkInfo = manager.activeNetworkInfo
        // Without an active, connected network the row stays stored for a later attempt.
        if (networkInfo != null && networkInfo.isConnected) {
            try {
                val store = (payload as ProfileFragment).store
                val json = synchronized(store) {
                    // peek reads the head row without removing it, so a failed send leaves the
                    // message in place.
                    store.table.peek()
                }
                if (json == null) {
                    ProfileFragment.logLevel
                    return
                }
                val message = JournalFragmentHolder.fromJson(json)
                ProfileFragment.logLevel
                // A send that returns false falls through to the return below, leaving both the
                // row and its retry counter untouched.
                if (message.send(InitListener.current)) {
                    val appContext = (payload as ProfileFragment).context
                    val key = message.sendId().toString()
                    val preferences = appContext.getSharedPreferences("pref_retry_count", 0)
                    val retryKey = "rc-$key"
                    // The retry counter key is "rc-" followed by the send id. commit writes it
                    // synchronously before the row is deleted.
                    preferences.edit().remove(retryKey).commit()
                    val sameStore = (payload as ProfileFragment).store
                    synchronized(sameStore) {
                        val table = sameStore.table
                        var database: SQLiteDatabase? = null
                        try {
                            database = (table.openHelper as AnalyticsLogger).writableDatabase
                            MessageTable.deleteFirst(database)
                        } catch (throwable: Throwable) {
                            database?.close()
                            throw throwable
                        }
                        database!!.close()
                    }
                    (payload as ProfileFragment).sendPending()
                    return
                }
            } catch (throwable: Throwable) {
                ProfileFragment.logLevel
                throwable.message
            }
            return
        }
        ProfileFragment.logLevel
    }

    private fun removeSentMessage() {
        try {
            val task = payload as BackgroundTask
            ((task.owner as ActionRunnable).payload as MessageHandler).pending.remove(task.key as String)
            val sameTask = payload as BackgroundTask
            val store = ((sameTask.owner as ActionRunnable).payload as MessageHandler).store
            val id = sameTask.key as String
            synchronized(store) {
                SendStore.logLevel
                // The stored record is deleted under the store lock, matching the locking that
                // other store access uses.
                store.records.delete(id)
            }
        } catch (throwable: Throwable) {
            MessageHandler.logLevel
            AdViewContainer.report(throwable)
        } finally {
            ((payload as BackgroundTask).semaphore as Semaphore).release()
        }
    }

    // Hands every stored message older than the last send id to its own task and waits up to a minute for them
    private fun sendPendingMessages() {
        val handler = payload as MessageHandler
        try {
            try {
                // sendLock serialises whole send passes. storeLock is held only while the highest
                // send id is read.
                handler.sendLock.acquire()
                handler.storeLock.acquire()
            } catch (throwable: Throwable) {
                MessageHandler.logLevel
                AdViewContainer.report(throwable)
            }
            try {
                handler.lastSendId = handler.store.maxSendId()
            } finally {
                handler.storeLock.release()
            }
            MessageHandler.logLevel
            handler.pending.size
            val service = Executors.newSingleThreadExecutor()
            val keys = handler.pending.keys.toTypedArray()
            val due = LinkedList<String>()
            for (key in keys) {
                // Keys are JSON strings with a send_id field. Example: with lastSendId 10, a key
                // with send_id 9 is due and one with 10 is not. A key that is not JSON throws,
                // which the outer catch reports.
                if (JSONObject(key).getLong("send_id") < handler.lastSendId) {
                    due.add(key)
                }
            }
            val dueKeys = due.toTypedArray()
            // The semaphore starts with no permits and is fair. Each task receives it so that it
            // can add one permit.
            val semaphore = Semaphore(0, true)
            for (key in dueKeys) {
                val message = handler.pending[key]
                MessageHandler.logLevel
                message!!.toString()
                try {
                    Executors.newSingleThreadExecutor()
                        .execute(BackgroundTask(this, message, key, service, semaphore, 3))
                } catch (throwable: Throwable) {
                    MessageHandler.logLevel
                    AdViewContainer.report(throwable)
                }
            }
            try {
                // Waits for one permit per due message, for at most 60 seconds. With no due
                // messages it returns at once.
                semaphore.tryAcquire(dueKeys.size, 60L, TimeUnit.SECONDS)
            } catch (throwable: Throwable) {
                MessageHandler.logLevel
                AdViewContainer.report(throwable)
            } finally {
                // sendLock is released after the wait, whether it succeeded, timed out or threw.
                handler.sendLock.release()
            }
        } catch (throwable: Throwable) {
            MessageHandler.logLevel
            AdViewContainer.report(throwable)
            handler.sendLock.release()
        }
    }
}
