/*
 * Dispatches GestureDetector callbacks according to the flags and callback lists in
 * GestureSettings. A fling picks its dominant axis, checks the distance and velocity thresholds,
 * and passes a unit direction to the swipe callbacks. A long press either opens an options dialog
 * for the topmost overlay view or switches a skin pager into advanced mode with a bounce and a
 * fragment transaction. Double tap and long press share ignoreLongPress: a double tap clears it,
 * which suppresses the next long press once.
 */
package app.gesture

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.TextView
import app.dialog.AlertDialogBuilder
import app.overlay.ItemClickListener
import app.overlay.OverlayWidgetManager
import app.stickers.StickerState
import app.ui.ToolbarFragment
import app.utils.MapUtils
import app.weather.ui.OverlayState
import ui.overlays.skins.SkinPagerController

class TouchGestureListener(
    val state: GestureSettings,
    val minFlingDistance: Int,
    val minFlingVelocity: Int
) :
    GestureDetector.SimpleOnGestureListener() {

    /**
     * onDoubleTap sets this to false so that the next long press is skipped; onLongPress always
     * restores it to true at its end.
     */
    var ignoreLongPress: Boolean = true

    override fun onDown(e: MotionEvent): Boolean {
        // Claims every gesture at its first down event.
        return true
    }

    override fun onFling(event1: MotionEvent, event2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        try {
            // Both differences are end minus start, so positive values mean rightward or downward
            // movement in screen coordinates.
            val diffY = (event2.y - event1.y)
            val diffX = (event2.x - event1.x)

            val distX = Math.abs(diffX)
            val distY = Math.abs(diffY)
            val speedX = Math.abs(velocityX)
            val speedY = Math.abs(velocityY)
            val minVelocity = this.minFlingVelocity
            val minDistance = this.minFlingDistance
            val state = this.state

            // The larger movement decides the axis, and ties go to vertical. For example, dx = 120
            // and dy = -40 is treated as horizontal.
            if (distX > distY) {
                // Both thresholds are strict: with minDistance 100, a 100 px drag is not enough.
                if (distX > minDistance && speedX > minVelocity) {
                    if (diffX > 0) {
                        if (state.swipeRightEnabled) {
                            // diffX / distX is always ±1, so callbacks receive only the direction:
                            // 1.0 here and -1.0 for a left swipe.
                            state.swipeCallbacks.forEach { it.onSwipeRight((diffX / distX)) }
                        }
                    } else if (state.swipeLeftEnabled) {
                        state.swipeCallbacks.forEach { it.onSwipeLeft((diffX / distX)) }
                    }
                }
            } else {
                // The vertical case works the same way: 1.0 means down and -1.0 means up.
                if (distY > minDistance && speedY > minVelocity) {
                    if (diffY > 0) {
                        if (state.swipeBottomEnabled) {
                            state.swipeCallbacks.forEach { it.onSwipeBottom((diffY / distY)) }
                        }
                    } else if (state.swipeTopEnabled) {
                        state.swipeCallbacks.forEach { it.onSwipeTop((diffY / distY)) }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception, including those thrown by callbacks, is printed and the fling is
            // reported as not consumed.
            e.printStackTrace()
            return false
        }
        return true
    }

    override fun onLongPress(event: MotionEvent) {

        // Both the suppression flag and the settings flag must allow the long press.
        if (this.ignoreLongPress && this.state.longPressEnabled) {

            // Raw screen coordinates, independent of any view's offset, are what the hit test
            // below receives.
            val x = event.rawX.toInt()
            val y = event.rawY.toInt()

            this.state.tapCallbacks.forEach {

                // Kind 0 targets an OverlayWidgetManager; any other kind targets a
                // SkinPagerController.
                when(it.kind) {

                    0 -> {

                        val manager = it.target as OverlayWidgetManager

                        if (!manager.viewStack.isEmpty()) {

                            // The last element of viewStack is the most recently pushed view, and
                            // it is the only one tested against the press point.
                            val view = manager.viewStack.lastElement() as View

                            if (com.bumptech.glide.d_2.q(view, x, y)) {

                                // A fresh id is generated on every long press, replacing any
                                // earlier one. The same id is stored as a string in the sticker's
                                // properties and handed to the click listener, so the view, the
                                // state and the listener all share it.
                                val id = View.generateViewId()
                                view.id = id
                                val manageable = MapUtils.findValue(view, manager.viewAttributes) as StickerState
                                manageable.properties["id"] = id.toString()

                                val context = manager.activity

                                val builder = AlertDialogBuilder(context, R.style.AlertDialogTheme)
                                val items = ArrayList<String>()
                                val stickerText = context.getString(R.string.txt_sticker_text)
                                val deleteText = context.getString(R.string.txt_delete)

                                // Only text views get the text option, so the list is either
                                // [sticker text, delete] or [delete].
                                if (view is TextView) {
                                    items.add(stickerText)
                                }
                                items.add(deleteText)

                                val adapter = ArrayAdapter<String>(
                                    context,
                                    R.layout.li_alert, items
                                )

                                // Both labels are passed with the adapter because position 0 is
                                // the text option for text views but delete for every other view.
                                val listener = ItemClickListener(
                                    adapter,
                                    stickerText,
                                    id,
                                    view,
                                    manager,
                                    deleteText
                                )

                                builder.setAdapter(adapter, listener)
                                builder.create().show()
                            }

                        }

                    }

                    else -> {

                        val controller = it.target as SkinPagerController

                        // Nothing happens unless the pager is on its first page.
                        if (controller.pageChangeListener.currentPage == 0) {
                            controller.setState(OverlayState.ADVANCED_ON)

                            // bounce animation when the advanced editor opens
                            controller.transformController.touchHandler?.let { targetView ->

                                val scaleX = targetView.scaleX
                                // Each axis dips 10% and returns. For example, a scale of 2.0 goes
                                // to 1.8 and back to 2.0 in 200 ms, with both axes running
                                // together.
                                val scaleY = targetView.scaleY

                                // X-axis animation
                                val scaleXAnim = ObjectAnimator.ofFloat(
                                    targetView,
                                    "scaleX",
                                    scaleX,
                                    scaleX - (scaleX * 0.1f),
                                    scaleX
                                )

                                // Y-axis animation
                                val scaleYAnim = ObjectAnimator.ofFloat(
                                    targetView,
                                    "scaleY",
                                    scaleY,
                                    scaleY - (0.1f * scaleY),
                                    scaleY
                                )

                                // AnimatorSet to play animations simultaneously
                                val animatorSet = AnimatorSet().apply {
                                    playTogether(scaleXAnim, scaleYAnim)
                                    duration = 200 // Total duration for both animations
                                }

                                // Start the animation
                                animatorSet.start()
                            }

                            controller.hostFragment.G().run {
                                if (!P()) {
                                    beginTransaction().let { t ->

                                        findFragmentById(R.id.fragment_touch_handler)?.let { controls ->
                                            if (controls.isVisible) {
                                                t.setCustomAnimations(0, R.anim.slide_out_right, R.anim.slide_in_right, 0)
                                                t.p(controls)
                                            }
                                        }

                                        t.setCustomAnimations(
                                            R.anim.slide_in_top,
                                            R.anim.slide_out_top,
                                            R.anim.slide_in_top,
                                            R.anim.slide_out_top
                                        )

                                        t.g(R.id.fragment_overlay_menu, ToolbarFragment.newInstance(), ToolbarFragment::class.java.name)

                                        t.c("transformation_edition_mode")

                                        t.l()
                                    }
                                }
                            }
                        }

                    }

                }
            }
        }

        // Restored so that the next long press is handled unless another double tap comes first.
        this.ignoreLongPress = true
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        // Confirmed single taps end the press, and double taps begin it, so a press callback sees
        // onTouchBegin and onTouchEnd from different gestures.
        if (this.state.singleTapConfirmedEnabled) {
            this.state.pressCallbacks.forEach {
                it.onTouchEnd(e)
            }
        }
        return super.onSingleTapConfirmed(e)
    }

    override fun onShowPress(e: MotionEvent) {
        if (this.state.showPressEnabled) {
            this.state.tapCallbacks.forEach { }
        }
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        // Cleared before the doubleTapEnabled check, so the next long press is skipped even when
        // double-tap callbacks are disabled.
        this.ignoreLongPress = false
        if (this.state.doubleTapEnabled) {
            this.state.pressCallbacks.forEach {
                it.onTouchBegin(e)
            }
        }
        return super.onDoubleTap(e)
    }
}
