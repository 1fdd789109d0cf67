/*
 * Runs one camera UI action per call, chosen by mode. Mode 3 puts every subscribed fragment into
 * recording, mode 4 takes it out again, and mode 6 re-lays out the camera view. The secondary
 * constructors select modes 1, 0, 8 and 2, so modes 3, 4 and 6 are reached only through the
 * primary constructor. Each branch casts cameraHolder.second to CameraView and throws
 * ClassCastException for any other type.
 */
package app.camera

import android.graphics.PointF
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.ui.CameraFragment3
import app.ui.Subscriber
import app.util2.BadgeDetailCallback
import com.otaliastudios.cameraview.CameraView
import java.util.concurrent.CopyOnWriteArrayList
import mobi.cylerix.photoweather.presentation.ui.customviews.advanced.particle.ParticleView
import preconditions.Preconditions2
import weather.particles.ParticleMode

class PostAction(
    val cameraHolder: CameraController,
    val mode: Int,
    marker: Byte,
) : Runnable {

    constructor(cameraHolder: CameraController, value: Float, values: FloatArray, points: Array<PointF>) :
        this(cameraHolder, 1, 0)

    constructor(cameraHolder: CameraController, value: Float, points: Array<PointF>) :
        this(cameraHolder, 0, 0)

    constructor(cameraHolder: CameraController, code: Int) :
        this(cameraHolder, 8, 0)

    constructor(cameraHolder: CameraController, event: CameraEvent) :
        this(cameraHolder, 2, 0)

    override fun run() {
        when (mode) {
            3 -> {
                // The listener list is a CopyOnWriteArrayList, so the loop walks a snapshot:
                // subscribers added or removed during it are not seen, and no
                // ConcurrentModificationException is thrown.
                for (subscriber in (cameraHolder.second as CameraView).mListeners as CopyOnWriteArrayList<Subscriber>) {
                    val fragment = subscriber.fragment
                    fragment.videoTimer.active = false
                    fragment.binding?.let { (it.viewPager as ParticleView).setRecordingMode(ParticleMode.RECORDING) }
                    // The recording flag and orientation lock set here are undone in mode 4 by
                    // update(false) and unlock.
                    fragment.cameraState.recording.update(true)
                    fragment.orientationManager.lock()
                    val view = fragment.overlayManager.currentView()
                    if (view != null) {
                        Preconditions2.attach(view, BadgeDetailCallback(fragment, 15))
                    }
                    // Committing a fragment transaction after state is saved throws
                    // IllegalStateException, so detached or saved fragments skip the transaction.
                    if (fragment.isAdded && !fragment.isStateSaved()) {
                        val fm = fragment.getParentFragmentManager()
                        val existing = fm.findFragmentByTag(CameraFragment3::class.java.name)
                        if (existing != null) {
                            val transaction = androidx.fragment.app.BackStackRecord(fm)
                            // Arguments are enter, exit, popEnter and popExit, so popping reuses
                            // the same animation pair.
                            transaction.setCustomAnimations(
                                2130771985,
                                2130771986,
                                2130771985,
                                2130771986
                            )
                            transaction.d(existing)
                            // Added to the back stack under the name "recording", so back
                            // navigation can reverse it.
                            transaction.addToBackStack("recording")
                            transaction.l()
                        }
                    }
                }
            }

            4 -> {
                for (subscriber in (cameraHolder.second as CameraView).mListeners as CopyOnWriteArrayList<Subscriber>) {
                    val fragment = subscriber.fragment
                    fragment.binding?.let { (it.viewPager as ParticleView).setRecordingMode(ParticleMode.NONE) }
                    // Same guard as in mode 3 before using the fragment manager.
                    if (fragment.isAdded && !fragment.isStateSaved()) {
                        fragment.getParentFragmentManager().S()
                    }
                    fragment.cameraState.recording.update(false)
                    fragment.orientationManager.unlock()
                    // Navigation and logo views are made visible again; nothing changes when
                    // binding is null.
                    fragment.binding?.let {
                        (it.navigation as FrameLayout).visibility = View.VISIBLE
                        (it.logoView as ProgressBar).visibility = View.VISIBLE
                    }
                }
            }

            6 -> {
                // Only requests a new layout pass; listeners are not notified.
                val cameraView = cameraHolder.second as CameraView
                cameraView.requestLayout()
            }

            else -> {
                val cameraView = cameraHolder.second as CameraView
                for (subscriber in cameraView.mListeners as CopyOnWriteArrayList<Subscriber>) {
                }
            }
        }
    }
}
