/*
 * When a touch starts on the topmost sticker, as decided by d_2.q with the raw touch point, it
 * duplicates that sticker. The original gets a fresh view id and its StickerState is copied field
 * by field. A new view is inflated from the copy, registered in stickerStates, pushed onto
 * viewStack and given the shared touch listener.
 */
package app.overlay

import android.view.MotionEvent
import android.view.View
import app.collections.MapUtils
import app.gesture.GestureListener
import app.model.StickerState
import app.units.FloatPoint
import com.bumptech.glide.d_2

class StickerTapListener(
  val viewManager: StickerManager,
) : GestureListener() {
  
  override fun onTouchBegin(e: MotionEvent) {
    // Only the last viewStack element is tested, and an empty stack does nothing.
    if (viewManager.viewStack.isNotEmpty()) {
      viewManager.viewStack.lastElement().also {
        if (d_2.q(it, e.rawX.toInt(), e.rawY.toInt())) {
          it.id = View.generateViewId()
          val widgetState: StickerState =
            (MapUtils.getOrThrow(it, viewManager.stickerStates) as StickerState).run {
              // Scale is rebuilt as a new FloatPoint so the two states do not share it.
              StickerState().apply {
                rotation = this@run.rotation
                scale =
                  FloatPoint().apply {
                    x = this@run.scale.x
                    y = this@run.scale.y
                  }

                attributes = MapUtils.copyOf(this@run.attributes)
              }
            }
          // With no container nothing is duplicated, yet the original has already taken its new
          // id.
          viewManager.container?.also { container ->
            val duplicate = viewManager.inflateWidget(
              widgetState = widgetState,
              container = container
            )
            viewManager.stickerStates[duplicate] = widgetState
            viewManager.viewStack.push(duplicate)
            duplicate.setOnTouchListener(viewManager.touchListener)
          }
        }
      }
    }
  }
}
