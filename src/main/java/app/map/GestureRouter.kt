/*
 * Routes GestureDetector callbacks to one of several target types, chosen by the integer kind
 * given at construction. Each callback branches on kind, casts target to the type that kind
 * expects and calls into it. The target must have that type, or the cast throws ClassCastException
 * on the first matching gesture. Kinds with no branch in a callback fall back to the default
 * listener behaviour.
 */
package app.map

import android.graphics.drawable.AnimationDrawable
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ImageView
import app.encoder.H264Encoder
import app.fab.FabLabel
import app.tap.Settings
import app.tap.TapState
import app.touch.TouchHandler
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.R

// Shared gesture listener; [kind] selects which kind of [target] receives the callbacks.
class GestureRouter(val target: Any, val kind: Int) : GestureDetector.SimpleOnGestureListener() {

    /**
     * For FAB_LONG the label comes from the button's view tag, and the safe cast skips a missing
     * label. DETAIL_DOUBLE claims the down by returning true, so a touch handler that returns the
     * detector's result keeps getting the events of a double tap.
     */
    override fun onDown(e: MotionEvent): Boolean = when (kind) {
        FAB_LONG -> {
            val fab = target as FloatingActionButton
            (fab.getTag(R.id.fab_label) as? FabLabel)?.onActionDown()
            fab.h()
            super.onDown(e)
        }
        DETAIL_DOUBLE -> true
        TOMTOM_TAP -> {
            val tt = target as FabLabel
            tt.onActionDown()
            tt.fab?.h()
            super.onDown(e)
        }
        else -> super.onDown(e)
    }

    /**
     * Pairs onActionUp with the onActionDown sent in onDown. FRAME_TAP records TAP and sets
     * longTapLock rather than acting directly.
     */
    override fun onSingleTapUp(e: MotionEvent): Boolean = when (kind) {
        FAB_LONG -> {
            val fab = target as FloatingActionButton
            (fab.getTag(R.id.fab_label) as? FabLabel)?.onActionUp()
            fab.i()
            super.onSingleTapUp(e)
        }
        TOMTOM_TAP -> {
            val tt = target as FabLabel
            tt.onActionUp()
            tt.fab?.i()
            super.onSingleTapUp(e)
        }
        FRAME_TAP -> {
            val fd = target as TapState
            fd.longTapLock = true
            fd.lastGesture = Settings.TAP
            true
        }
        else -> super.onSingleTapUp(e)
    }

    /**
     * LONG_PRESS_VIEW hands the handler's view to its long-click listener, and does nothing when
     * that listener is null.
     */
    override fun onLongPress(e: MotionEvent) {
        when (kind) {
            LONG_PRESS_VIEW -> { val c = target as TouchHandler; c.longClickListener?.onLongClick(c.view) }
            FRAME_TAP -> { with(target as TapState) { longTapLock = true; lastGesture = Settings.LONG_TAP } }
            else -> super.onLongPress(e)
        }
    }

    override fun onDoubleTap(e: MotionEvent): Boolean = when (kind) {
        DETAIL_DOUBLE -> {
            val d = target as PostDetailFragment
            // Plays the animation and likes only when not yet liked, so repeat double taps do not
            // like again.
            if (!d.liked) {
                ((d.binding?.likeAnimationView as ImageView?)?.background as? AnimationDrawable)?.apply { setVisible(true, true); start() }
                d.like()
            }
            true
        }
        DIAL_RESET -> {
            e.x
            target as H264Encoder
            e.y
            true
        }
        else -> super.onDoubleTap(e)
    }

    /**
     * LONG_PRESS_VIEW returns false, leaving the fling unconsumed.
     */
    override fun onFling(e1: MotionEvent?, e2: MotionEvent, vx: Float, vy: Float): Boolean = when (kind) {
        LONG_PRESS_VIEW -> { target as TouchHandler; false }
        else -> super.onFling(e1, e2, vx, vy)
    }

    /**
     * Values for kind; any other value falls through to default behaviour in every callback.
     */
    private companion object {
        const val DETAIL_DOUBLE = 0
        const val LONG_PRESS_VIEW = 1
        const val FAB_LONG = 2
        const val TOMTOM_TAP = 3
        const val FRAME_TAP = 4
        const val DIAL_RESET = 5
    }
}
