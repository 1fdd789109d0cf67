/*
 * Runs one of three camera-screen actions behind a single function type, chosen by mode at
 * construction. The argument must be a View for modes 0 and 1 and a Boolean otherwise; a mismatch
 * throws ClassCastException at the cast. Every branch reads or writes state held on the
 * CameraFragment4, namely its cameraState observable values and its viewHolder. The fade branch
 * runs two animators together and gives each its own ControlsFadeListener, indexed 0 to 3 by
 * animator and direction.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.camera.CameraFacing
import app.camera.MediaType
import app.media.EntryPoints
import app.share.MediaPickerDialog

/**
 * Camera screen callbacks selected by [mode]: 0 opens the media picker (or asks for permissions),
 * 1 switches the camera facing, any other value fades the controls in or out while in video mode.
 */
class CameraActionHandler(val fragment: CameraFragment4, val mode: Int) : (Any?) -> Unit {

    override fun invoke(o: Any?) {
        when (mode) {
            0 -> {
                o as View
                if (EntryPoints.hasPermissions()) {
                    // Showing a dialog after the fragment's state is saved would fail at commit,
                    // so the picker is skipped, not queued, while the fragment is detached or its
                    // state is saved.
                    if (fragment.isAdded && !fragment.isStateSaved) {
                        val mediaPickerDialog = MediaPickerDialog()
                        val bundle = Bundle()
                        bundle.putInt("request_code", 5551)
                        mediaPickerDialog.arguments = bundle
                        mediaPickerDialog.show(fragment.parentFragmentManager, MediaPickerDialog::class.java.name)
                    }
                } else {
                    val activity = fragment.activity
                    if (activity != null) {
                        val message = activity.getString(2131952556)
                        // The request uses code 333 and a string resource as its message; nothing
                        // is requested when the fragment has no activity.
                        EntryPoints.requestPermissions(activity, message, 333)
                    }
                }
            }
            1 -> {
                o as View
                val observableValue = fragment.cameraState.facing
                val current = observableValue.getValue()
                // Back becomes Front; Front, or any other value including null, becomes Back.
                observableValue.setValue(
                    if (current == CameraFacing.Back) CameraFacing.Front else CameraFacing.Back
                )
            }
            else -> {
                val checked = o as Boolean
                // Outside video mode the check change is ignored entirely, so selection and alpha
                // stay as they were.
                if (fragment.cameraState.mediaType.getValue() == MediaType.Video) {
                    // Checked marks a as selected and fades c and d from fully opaque to
                    // transparent; unchecked clears the selection and fades them back in.
                    if (checked) {
                        val viewHolder = fragment.viewHolder
                        if (viewHolder != null) {
                            (viewHolder.a as ImageView).isSelected = true
                        }
                        val objectAnimator: Animator = ObjectAnimator.ofFloat(
                            fragment.viewHolder?.c as ImageView?, "alpha", 1.0f, 0.0f
                        )
                        objectAnimator.addListener(ControlsFadeListener(fragment, 0))
                        val objectAnimator2: Animator = ObjectAnimator.ofFloat(
                            fragment.viewHolder?.d as ImageView?, "alpha", 1.0f, 0.0f
                        )
                        objectAnimator2.addListener(ControlsFadeListener(fragment, 1))
                        val animatorSet = AnimatorSet()
                        animatorSet.playTogether(objectAnimator, objectAnimator2)
                        // Both animators share the platform's short animation time, so the two
                        // controls fade in step.
                        animatorSet.setDuration(
                            fragment.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
                        )
                        animatorSet.start()
                    } else {
                        val viewHolder2 = fragment.viewHolder
                        if (viewHolder2 != null) {
                            (viewHolder2.a as ImageView).isSelected = false
                        }
                        val objectAnimator3: Animator = ObjectAnimator.ofFloat(
                            fragment.viewHolder?.c as ImageView?, "alpha", 0.0f, 1.0f
                        )
                        objectAnimator3.addListener(ControlsFadeListener(fragment, 2))
                        val objectAnimator4: Animator = ObjectAnimator.ofFloat(
                            fragment.viewHolder?.d as ImageView?, "alpha", 0.0f, 1.0f
                        )
                        objectAnimator4.addListener(ControlsFadeListener(fragment, 3))
                        val animatorSet2 = AnimatorSet()
                        animatorSet2.playTogether(objectAnimator3, objectAnimator4)
                        animatorSet2.setDuration(
                            fragment.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
                        )
                        animatorSet2.start()
                    }
                }
            }
        }
    }
}
