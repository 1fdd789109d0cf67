/*
 * Handles the end of a touch on an overlay screen, where type picks which fragment and binding the
 * casts expect: 0 for CameraFragment with CameraBinding, 1 for CameraViewFragment with
 * CameraViewBinding, and any other value for EditorFragment with EditorBinding. Each branch tries
 * its targets in a fixed order. A sticker widget under the finger hides the panel. Otherwise, when
 * d_2.q accepts the customization view and the raw coordinates, the text editor opens. Failing
 * both, the camera branches focus at the touch and the editor checks its logo. Nothing happens
 * when the overlay view or the customization view is absent.
 */
package app.ui

import android.graphics.PointF
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import app.camera.FocusAction
import app.camera.FocusPoint
import app.camerabinding.CameraBinding
import app.cameraviewbinding.CameraViewBinding
import app.editor.TextBundleWriter
import app.editorbinding.EditorBinding
import app.events.NavigateEvent
import app.gesture.GestureListener
import app.overlay.getTextConfigurations
import app.overlay.visitTextViews
import app.wrapper.EventBus
import com.bumptech.glide.d_2
import mobi.cylerix.photoweather.R

class OverlayTouchListener(
        val frag: OverlayFragment,
        val binding: Any,
        val type: Int): GestureListener() {

    /**
     * A frag or binding that does not match type throws ClassCastException.
     */
    override fun onTouchEnd(event: MotionEvent) {
        when (type) {
            0 -> {
                val fragment = frag as CameraFragment
                fragment.overlayManager.view?.findViewById<View>(R.id.customization_view)?.let { target ->
                    val preview = (binding as CameraBinding).previewView
                    // Stickers are tested first, with raw screen coordinates, so a sticker lying
                    // over the text takes the tap.
                    if (fragment.stickerManager.findWidgetsAt(event.rawX, event.rawY).isNotEmpty()) {
                        fragment.navigation.setPanelVisible(false)
                    }
                    else if (d_2.q(target, event.rawX.toInt(), event.rawY.toInt())) {
                        // tap on the text overlay opens the text editor
                        val textView = fragment.overlayManager.view
                        val textConfigurations = textView.getTextConfigurations()
                        val bundle = Bundle()
                        // The bundle is filled by visiting the text views with a TextBundleWriter;
                        // the last argument is 3 here and 4 in the view-based branch.
                        textView.visitTextViews(TextBundleWriter(bundle, textConfigurations, fragment, 3))
                        fragment.navigation.openTextEditor(bundle)
                        // The event is logged with no bundle, and it is skipped when there is no
                        // firebase provider.
                        fragment.analyticsRegistry.getProvider("firebase")?.logEvent(bundle = null, eventName = "enter_text_editor")
                    }
                    else if (event.x >= 0 && event.x <= preview.width && event.y >= 0 && event.y <= preview.height) {
                        // focus the camera on the tapped point, in normalized preview coordinates
                        val point = PointF(event.x / preview.width, event.y / preview.height)
                        // event.x and event.y are view-local, so a tap at (540, 960) on a
                        // 1080×1920 preview gives the point (0.5, 0.5).
                        val focusPoint = FocusPoint()
                        focusPoint.x = point.x
                        focusPoint.y = point.y
                        focusPoint.aspectRatio = null
                        // No focus is requested while boundCamera is null.
                        fragment.boundCamera?.let { boundCamera ->
                            boundCamera.camera.cameraControl?.startFocus(
                                    FocusAction(FocusAction(focusPoint).apply { autoCancelMillis = 0L }))
                        }
                    }
                }
            }
            1 -> {
                // The sticker and text checks match the branch above, but focus passes pixel
                // coordinates straight to the camera view instead of normalized ones.
                val fragment = frag as CameraViewFragment
                fragment.overlayManager.view?.findViewById<View>(R.id.customization_view)?.let { target ->
                    if (fragment.stickerManager.findWidgetsAt(event.rawX, event.rawY).isNotEmpty()) {
                        fragment.navigation.setPanelVisible(false)
                    }
                    else if (d_2.q(target, event.rawX.toInt(), event.rawY.toInt())) {
                        // tap on the text overlay opens the text editor
                        val textView = fragment.overlayManager.view
                        val textConfigurations = textView.getTextConfigurations()
                        val bundle = Bundle()
                        textView.visitTextViews(TextBundleWriter(bundle, textConfigurations, fragment, 4))
                        fragment.navigation.openTextEditor(bundle)
                        fragment.analyticsRegistry.getProvider("firebase")?.logEvent(bundle = null, eventName = "enter_text_editor")
                    }
                    else if (event.x >= 0) {
                        // The binding cast runs only once event.x is non-negative.
                        val cameraView = (binding as CameraViewBinding).cameraView
                        if (event.x <= cameraView.width && event.y >= 0 && event.y <= cameraView.height) {
                            cameraView.startAutoFocus(event.x, event.y)
                        }
                    }
                }
            }
            else -> {
                // Here the text editor opens through the fragment's own openTextEditor, with no
                // bundle built in this method.
                val fragment = frag as EditorFragment
                fragment.overlayManager.view?.findViewById<View>(R.id.customization_view)?.let { target ->
                    if (fragment.stickerManager.findWidgetsAt(event.rawX, event.rawY).isNotEmpty()) {
                        fragment.navigation.setPanelVisible(false)
                    }
                    else if (d_2.q(target, event.rawX.toInt(), event.rawY.toInt())) {
                        fragment.openTextEditor()
                    }
                    else if (d_2.q((binding as EditorBinding).dynamicLogo, event.rawX.toInt(), event.rawY.toInt())) {
                        // tap on the logo navigates away for users without a subscription
                        if (!fragment.billingRepository.isSubscribed() && fragment.isAdded && !fragment.isStateSaved) {
                            // The isAdded and isStateSaved checks stop the event from being posted
                            // while the fragment is detached or after its state is saved.
                            EventBus.getDefault().post(NavigateEvent(0, 3))
                        }
                    }
                }
            }
        }
    }
}
