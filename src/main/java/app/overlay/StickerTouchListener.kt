/*
 * Handles sticker touches in two modes chosen by i. Mode 0 raises a touched sticker and selects
 * it. The other mode feeds events to the transform detectors and applies clamped position, snapped
 * rotation and clamped scale. It deletes a sticker dropped on the target view and saves its
 * placement when the gesture ends. isActive links the modes: selection clears it, and up or cancel
 * sets it again.
 */
package app.overlay

import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import app.collections.MapUtils
import app.detector.FlingDetector
import app.detector.SwipeDetector
import app.listener.TransformHandler
import app.math.MathUtils
import app.model.StickerState
import app.transform.Transform
import app.units.FloatPoint

class StickerTouchListener(
  val viewManager: StickerManager,
  val i: Int,
) : View.OnTouchListener {
  
  override fun onTouch(view: View, motionEvent: MotionEvent): Boolean =
    when (i) {
      0 -> {
        // Later ACTION_DOWNs are ignored until up or cancel sets isActive again, so one sticker is
        // picked per gesture.
        if (viewManager.isActive && motionEvent.actionMasked == MotionEvent.ACTION_DOWN) {
          view.bringToFront()
          val viewStack = viewManager.viewStack
          // Keeps viewStack order equal to the z-order from bringToFront; the view must already be
          // in viewStack.
          viewStack.push(viewStack.removeAt(viewStack.indexOf(view)))
          viewManager.selectedPulse = view
          viewManager.syncTransform(view)
          viewManager.isActive = false
        }
        // Returning false leaves the event unconsumed for other handlers.
        false
      }
      
      else -> {
        when (motionEvent.actionMasked) {
          MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
            viewManager.selectedPulse?.let {
              viewManager.syncTransform(it)

              
              val originLatitude = MapUtils.getOrThrow(it, viewManager.stickerStates) as StickerState

              
              val container = it.parent as ViewGroup
              // Position is saved as a fraction. For example, x 300 in a 1000 px container with a
              // 200 px view gives 300 / 900 ≈ 0.33.
              originLatitude.x = it.x / (container.width - (it.width.toFloat() / 2))
              originLatitude.y = it.y / (container.height - (it.height.toFloat() / 2))
              originLatitude.rotation = it.rotation
              
              originLatitude.scale.x = it.scaleX
              originLatitude.scale.y = it.scaleY
              
            }
            viewManager.isActive = true
          }
          
          else -> Unit
        }
        
        val detector = viewManager.transformGestureDetector
        // The detector's shared point list is rebuilt for each event, one entry per active
        // pointer.
        val touchPoints = detector.pointerCoords as ArrayList<FloatPoint>
        touchPoints.clear()
        repeat(motionEvent.pointerCount) { index ->
          val coords = MotionEvent.PointerCoords()
          motionEvent.getPointerCoords(index, coords)
          touchPoints.add(FloatPoint(coords.x, coords.y))
        }
        (detector.swipeDetector as SwipeDetector).onEvent(motionEvent)
        (detector.flingDetector as FlingDetector).onEvent(motionEvent)
        // Swipe, fling and scale detectors all see every event before the transform is read.
        val scaleHandled = (detector.scaleDetector as ScaleGestureDetector).onTouchEvent(motionEvent)
        val handler = detector.listener as TransformHandler
        val transform = detector.transform as Transform
        println("StickerManager.onTransform")
        val manager = handler.stickerManager as StickerManager
        val selected = manager.selectedPulse
        val transformed =
          if (selected != null) {
            // All transform updates and drop handling run only when the container holds the view
            // with this id.
            val dropTarget = manager.container?.findViewById<View>(2131363272)
            if (dropTarget != null) {
              val hitRect = manager.hitRect
              selected.getHitRect(hitRect)
              val parent = selected.parent as ViewGroup
              // The sticker may extend at most half its width or height past the parent's edges.
              selected.x = MathUtils.clamp(
                transform.position.x,
                -selected.width / 2f,
                parent.width - selected.width / 2f,
              )
              selected.y = MathUtils.clamp(
                transform.position.y,
                -selected.height / 2f,
                parent.height - selected.height / 2f,
              )
              // Snap the rotation to the nearest right angle when it is within 2 degrees of it
              val rotation = transform.rotation.angle
              // For example, 91.5 rounds to 90 and snaps since the gap is 1.5, while 93 stays 93.
              val snapped = Math.round(rotation / 90f) * 90f
              selected.rotation = if (Math.abs(snapped - rotation) < 2f) snapped else rotation
              val scale = transform.scale
              // Each axis is held between a quarter and four times.
              selected.scaleX = MathUtils.clamp(scale.x, 0.25f, 4f)
              selected.scaleY = MathUtils.clamp(scale.y, 0.25f, 4f)
              // A pointer counts as over the target when it lies within the hit rect's width and
              // height of the target's pivot on each axis. hitRect was just filled from the
              // selected view.
              val pointerOverTarget = touchPoints.any { point ->
                val targetCenterX = dropTarget.x + dropTarget.pivotX
                val rangeX = hitRect.width().toFloat()
                val inX = targetCenterX - rangeX <= point.x && point.x <= targetCenterX + rangeX
                val targetCenterY = dropTarget.y + dropTarget.pivotY
                val rangeY = hitRect.height().toFloat()
                val inY = targetCenterY - rangeY <= point.y && point.y <= targetCenterY + rangeY
                inX && inY
              }
              val centerX = selected.x + selected.pivotX
              val targetCenterX = dropTarget.x + dropTarget.pivotX
              val distance = manager.snapDistance
              // The sticker's own pivot must also be within snapDistance of the target's pivot on
              // both axes.
              val nearX = targetCenterX - distance <= centerX && centerX <= targetCenterX + distance
              val centerY = selected.y + selected.pivotY
              val targetCenterY = dropTarget.y + dropTarget.pivotY
              // Remove the selected view when it and a pointer are both over the drop target
              if (nearX && (targetCenterY - distance <= centerY && centerY <= targetCenterY + distance) && pointerOverTarget) {
                manager.removeWidget(selected)
              }
            }
            // With a selected view this step counts as handled even when the drop target is
            // absent.
            true
          } else {
            manager.enabled
          }
        // The outer gesture detector gets the event only when the transform step, scale detector
        // and enabled all agree. The same value is returned as consumed.
        val handled = transformed && scaleHandled && viewManager.enabled
        if (handled) {
          viewManager.gestureDetectorAdapter.detector.onTouchEvent(motionEvent)
        }
        handled
      }
    }
}
