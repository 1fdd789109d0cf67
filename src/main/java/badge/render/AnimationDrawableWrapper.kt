package badge.render

import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.os.Handler

/**
 * A custom wrapper for AnimationDrawable that allows you to execute a callback
 * when the animation starts and another callback after the animation has fully
 * completed. It also forces the animation to run only once.
 *
 * @param originalDrawable The original AnimationDrawable to wrap.
 */
class AnimationDrawableWrapper(originalDrawable: AnimationDrawable) : AnimationDrawable() {

    /**
     * Action to perform immediately when the animation starts.
     */
    var onStartAction: (() -> Unit)? = null

    /**
     * Action to perform after the entire animation duration has completed.
     */
    var onStartDelayedAction: (() -> Unit)? = null

    private val handler = Handler()
    private val animationDuration: Long

    /**
     * A Handler with no arguments binds to the looper of the constructing thread, so both actions
     * run on that thread.
     */
    init {
        val frameCount = originalDrawable.numberOfFrames
        var totalDuration = 0L

        // Copy the frames from the original drawable to this one.
        for (i in 0 until frameCount) {
            val frameDuration = originalDrawable.getDuration(i)
            // The frames go to super.addFrame because this class's own addFrame discards frames.
            super.addFrame(originalDrawable.getFrame(i), frameDuration)
            totalDuration += frameDuration
        }
        // The duration is the sum of the frame durations in ms. Three frames of 100 ms give 300
        // ms.
        animationDuration = totalDuration

        // Ensure the animation only runs once.
        isOneShot = true
    }

    /**
     * Prevents adding new frames after initialization.
     */
    override fun addFrame(frame: Drawable, duration: Int) {
        // Do nothing as frames are already set in the init block.
    }

    /**
     * Starts the animation and executes the provided actions at the correct
     * times.
     */
    override fun start() {
        // 1. Execute the action as soon as the animation begins.
        onStartAction?.let { handler.post(it) }

        // The start action is posted, so it runs after start() returns. The delayed action is
        // timed from this call rather than from the first drawn frame, and each call to start()
        // posts both actions again.
        super.start()

        // 2. Wait for the animation to finish, then execute the final action.
        onStartDelayedAction?.let { action ->
            handler.postDelayed({ action() }, animationDuration)
        }
    }
}
