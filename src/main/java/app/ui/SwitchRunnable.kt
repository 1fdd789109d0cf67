/*
 * Defers one of many unrelated actions through a single Runnable: `type` picks the branch, and
 * `left` and `right` are cast to whatever that branch expects. Whoever builds it must pair each
 * code with matching argument types, or run() throws ClassCastException. Codes 0–17 carry app
 * logic: dialog and editor UI updates, GL surface wiring for single and dual surface processors,
 * the event retry queue, view-tree indexing, and recording callbacks. From code 18 on, the pair is
 * only forwarded to static helpers in other libraries. Several branches first ask CrashGuard
 * whether a class is marked as crashing, skip the work if so, and report caught throwables back to
 * it.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import callbacks.SwitchCallback
import camera.MediaType
import capture.CameraResult
import capture.SurfaceOutputEvent
import codeless.EventLogHelper
import codeless.IndexingScheduler
import codeless.IndexingTask
import codeless.TokenHelper
import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.applovin.impl.sdk.utils.ImageViewUtils
import com.applovin.mediation.adapters.AppLovinAdapterAdViewListener
import com.applovin.sdk.AppLovinAd
import common.SwitchListener
import core.GlobalTimingParamsProcessor
import crash.CrashGuard
import app.dialog.ProgressDialogFragment
import dual.DualSurfaceProcessor
import dual.DualSurfaceReleaseCallback
import events.EventRetryStore
import text.font.Dispatcher
import function.EventConsumer
import gl.GlChecks
import java.util.Timer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import mobi.cylerix.photoweather.presentation.ui.customviews.advanced.particle.ParticleView
import processing.PendingRequest
import processing.ProcessingSurface
import processing.Renderer
import processing.SurfaceOutput
import processing.SurfaceProcessor
import processing.SurfaceReleaseCallback
import requests.RequestFactory
import tracking.EditTextTracker
import video.GlobalTimingFilter
import video.Recording
import video.RecordingEvent
import video.SurfaceUpdateHandler
import video.VideoCaptureController
import viewtree.Preconditions2

/**
 * `left` and `right` are untyped; their meaning depends entirely on `type`.
 */
class SwitchRunnable(val type: Int, val left: Any?, val right: Any?) : Runnable {

  override fun run() {


    when (type) {
      0 -> {
        // Hide
        left as ProgressDialogFragment
        // dismissAllowingStateLoss does not throw if the host's state has already been saved.
        left.dismissAllowingStateLoss()

        right as EditorFragment
        val binding = right.binding
        // Without a binding the particle view is left untouched, but the overlay check below still
        // runs.
        if (binding != null) {
          // Draw continuously only in video mode
          (binding.particleView as ParticleView).setContinuousDrawing(
            right.cameraState.mediaTypeProvider.get() == MediaType.Video
          )
        }

        val overlayView = right.overlayManager.getView()
        if (overlayView != null) {
          // The walk over the overlay's view tree gets this holder through SwitchFunction with
          // code 2; its `a` field is read back afterwards.
          val found = kotlin.jvm.internal.C_2(0)
          Preconditions2.walk(overlayView, SwitchFunction(found, 2))

          if (found.a) {
            // Resume the media player only if it had already been playing
            if ((right.mergeManager.mediaPlayer?.currentPosition ?: -1) > 0) {
              right.mergeManager.mediaPlayer?.start()
            }
          }
        }
      }
      1 -> {
        left as PremiumDialog
        // Measure to get wrap_content height
        val params =
          (left.binding?.button as Button?)?.layoutParams
                  as? androidx.constraintlayout.widget.d_2
        // Apply measured height
        params?.height = (right as Button).measuredHeight
        // Apply changed layout params
        (left.binding?.button as Button?)?.layoutParams = params
      }
      2 -> {
        left as SurfaceProcessor
        // The request is only queued here; nothing is processed in this branch.
        left.pendingRequests.add(right as PendingRequest)
      }
      3 -> {
        left as SurfaceProcessor
        val executor = left.executor
        right as SurfaceOutput
        // The output gets the processor's executor and a SwitchCallback built with code 1 and the
        // same pair; the returned surface is registered with the renderer and stored under its
        // SurfaceOutput key so it can be looked up later.
        val outputSurface = right.getSurface(executor, SwitchCallback(1, left, right))
        left.renderer.registerOutputSurface(outputSurface)
        left.outputSurfaces[right] = outputSurface
      }
      4 -> {
        left as SurfaceProcessor
        // The input count rises before the checks, so the count is already higher if a check
        // throws; the checks require an initialized renderer and a call on the renderer's GL
        // thread.
        left.inputSurfaceCount++
        val renderer = left.renderer
        GlChecks.checkInitialized(renderer.initialized as AtomicBoolean, true)
        GlChecks.checkGlThread(renderer.glThread as Thread)
        // The texture is bound to the renderer's texture ID, and its buffer size is set to the
        // camera result's resolution.
        val surfaceTexture = SurfaceTexture(renderer.textureId)
        right as CameraResult
        val resolution = right.resolution
        surfaceTexture.setDefaultBufferSize(resolution.width, resolution.height)
        val surface = Surface(surfaceTexture)
        val transformationListener = SwitchListener(16, left, right)
        val executor = left.executor
        right.setTransformationListener(executor, transformationListener)
        // The release callback receives both the texture and the surface together with the
        // processor and the result.
        right.provideSurface(
          surface,
          executor,
          SurfaceReleaseCallback(left, right, surfaceTexture, surface)
        )
        // `left` itself receives frame-available events, delivered on its handler.
        surfaceTexture.setOnFrameAvailableListener(left, left.handler)
      }
      5 -> {
        left as SurfaceOutput
        ((right as AtomicReference<*>).get() as EventConsumer).accept(SurfaceOutputEvent(left))
      }
      6 -> {
        left as View
        right as EditTextTracker

        // Only EditText views are tracked; other views are ignored without error.
        @Suppress("ControlFlowWithEmptyBody")
        if (CrashGuard.isCrashing(EditTextTracker::class.java)) {
        } else {
          try {
            if (left is EditText) {
              right.track(left)
            }
          } catch (th: Throwable) {
            CrashGuard.handle(EditTextTracker::class.java, th)
          }
        }
      }
      7 -> {
        left as DualSurfaceProcessor
        left.inputSurfaceCount++
        right as CameraResult
        val renderer = left.renderer
        GlChecks.checkInitialized(renderer.initialized as AtomicBoolean, true)
        GlChecks.checkGlThread(renderer.glThread as Thread)
        // Primary results feed the renderer's primary texture ID and all others the secondary one.
        val surfaceTexture =
          SurfaceTexture(
            if (right.isPrimary) {
              renderer.primaryTextureId
            } else {
              renderer.secondaryTextureId
            }
          )
        val resolution = right.resolution
        surfaceTexture.setDefaultBufferSize(resolution.width, resolution.height)
        val surface = Surface(surfaceTexture)
        val releaseCallback = DualSurfaceReleaseCallback(left, surfaceTexture, surface)
        right.provideSurface(surface, left.executor, releaseCallback)
        // Only the secondary texture gets a frame listener here; the primary texture is just
        // stored on the processor.
        if (right.isPrimary) {
          left.primaryTexture = surfaceTexture
        } else {
          left.secondaryTexture = surfaceTexture
          surfaceTexture.setOnFrameAvailableListener(left, left.handler)
        }
      }
      8 -> {
        left as DualSurfaceProcessor
        val executor = left.executor
        right as SurfaceOutput
        val outputSurface = right.getSurface(executor, SwitchCallback(2, left, right))
        left.renderer.registerOutputSurface(outputSurface)
        left.outputSurfaces[right] = outputSurface
      }
      9 -> {
        @Suppress("UNCHECKED_CAST")
        right as List<Nothing>
        left as Int?
        if (EventRetryStore.ignoredCodes.contains(left)) {
        } else {
          if (EventRetryStore.retryCodes.contains(left)) {
            // Requeue the events for another attempt, giving up after five
            when {
              // Trace: with retryCount at 4 the events are requeued and the count becomes 5; on
              // the next retry code the queue is cleared and the count reset to 0.
              5 <= EventRetryStore.retryCount -> {
                EventRetryStore.pendingEvents().clear()
                EventRetryStore.retryCount = 0
              }
              else -> {
                // Inserting at index 0 puts the failed events ahead of newer ones, in their
                // original order.
                EventRetryStore.pendingEvents().addAll(0, (right))
                EventRetryStore.retryCount += 1
              }
            }
          }
        }
      }
      10 -> {
        left as String
        right as Bundle
        if (CrashGuard.isCrashing(EventLogHelper::class.java)) {
        } else {
          try {
            val facebookAppEventsLogger =
              com.facebook.appevents.k_2(
                com.facebook.v_2.a(),
                null as String?
              )
            // `right` is passed first and `left` second.
            facebookAppEventsLogger.d(right, left)
          } catch (th: Throwable) {
            CrashGuard.handle(EventLogHelper::class.java, th)
          }
        }
      }
      11 -> {
        // Initialize timer
        left as IndexingScheduler
        right as IndexingTask
        if (CrashGuard.isCrashing(IndexingScheduler::class.java)) {
        } else {
          try {
            try {
              // The old timer is cancelled and the last hash cleared, so the first tree after a
              // restart differs from null and is uploaded even if unchanged.
              left.timer?.cancel()
              left.lastTreeHash = null
              val timer = Timer()
              // The task runs at once and then every 1000 ms. Exceptions are logged just below,
              // while any other Throwable reaches CrashGuard.
              timer.scheduleAtFixedRate(right, 0, 1000)
              left.timer = timer
            } catch (e: Exception) {
              Log.e(IndexingScheduler.TAG, "Error scheduling indexing job", e)
            }
          } catch (th: Throwable) {
            CrashGuard.handle(IndexingScheduler::class.java, th)
          }
        }
      }
      12 -> {
        left as String
        right as IndexingScheduler
        if (CrashGuard.isCrashing(IndexingScheduler::class.java)) {
        } else {
          try {
            val charset = kotlin.text.b.b
            val checksum = left.toByteArray(charset)
            // The string's bytes are hashed with MD5; a null hash always leads to an upload.
            val hash = com.facebook.internal.I_2.x("MD5", (checksum))

            val accessToken = TokenHelper.currentAccessToken()

            // Only upload the tree when it differs from the last one
            if (hash == null || hash != right.lastTreeHash) {
              // The request is built from the tree string, the current access token and a value
              // from `com.facebook.v_2.b()`, then uploaded with the new hash.
              val request = RequestFactory.build(left, accessToken, com.facebook.v_2.b())
              right.upload(request, hash)
            }
          } catch (th: Throwable) {
            CrashGuard.handle(IndexingScheduler::class.java, th)
          }
        }
      }
      13 -> {
        left as Dispatcher
        // The runnable in `right` is not run here; it is handed to the dispatcher.
        left.execute(right as Runnable)
      }
      14 -> {
        left as Recording
        left.eventListener.accept(right as RecordingEvent)
      }
      15 -> {
        left as VideoCaptureController
        // The identity check ignores surfaces that are no longer the active one, so a stale
        // surface never triggers a refresh.
        if ((right as ProcessingSurface?) === left.activeSurface) {
          left.refresh()
        }
      }
      16 -> {
        left as GlobalTimingFilter
        right as GlobalTimingParamsProcessor
        @Suppress("UNCHECKED_CAST")
        val timingFilters = right.processor.timingFilters as ArrayList<Any?>

        // The filter is removed from both the active list and the disabled set, so no reference to
        // it remains in either.
        timingFilters.remove(left)
        right.disabledTimingFilters.remove(left)
      }
      17 -> {
        left as Renderer
        val handler = left.owner as SurfaceUpdateHandler
        // The renderer's owner must be a SurfaceUpdateHandler; its target gets the surface in
        // `right`.
        handler.target.setSurface(right as Surface)
      }
      18 -> {
        // From here on each branch only casts the pair and calls a static method of another
        // library.
        AppLovinFullscreenActivity.b(left as AppLovinFullscreenActivity, right as Long?)
      }
      19 -> {
        com.applovin.impl.adview.a_2.a(
          left as com.applovin.impl.adview.a_2,
          right as MotionEvent?
        )
      }
      20 -> {
        com.applovin.impl.adview.a_2.t(
          left as com.applovin.impl.adview.a_2,
          right as WebView?
        )
      }
      21 -> {
        com.applovin.impl.adview.a_2.n(
          left as com.applovin.impl.adview.a_2,
          right as AppLovinAd?
        )
      }
      22 -> {
        com.applovin.impl.sdk.nativeAd.b.e(
          left as com.applovin.impl.sdk.nativeAd.b,
          right as AppLovinNativeAdImpl?
        )
      }
      23 -> {
        ImageViewUtils.b(left as ImageView?, right as Bitmap?)
      }
      24 -> {
        AppLovinAdapterAdViewListener.a(left as AppLovinAdapterAdViewListener, right as AppLovinAd?)
      }
      25 -> {
        com.batch.android.e.u_2.b(left as Context?, right as com.batch.android.a1.e_2?)
      }
      26 -> {
        com.batch.android.k0.a_2.a(left as com.batch.android.k0.a_2, right as Context?)
      }
      27 -> {
        com.batch.android.m0.d_2.i(left as com.batch.android.m0.d_2, right as Context?)
      }
      28 -> {
        com.batch.android.m0.g_2.k(left as com.batch.android.m0.g_2, right as Context?)
      }
      else -> {
        // Every code outside 0–28, including negative ones, ends up here.
        com.batch.android.m0.g_2.i(
          left as com.batch.android.m0.g_2,
          right as com.batch.android.w.d_2?
        )
      }

    }
  }
}
