/*
 * Pushes one camera setting, chosen by kind, from an app-level value into the fragment's camera
 * view. Each invoke casts its argument to the type its kind expects, maps it to the camera
 * library's enum and applies it. If the binding or camera view is gone, the call does nothing.
 * Kind 1 instead fades the pager out and hands the new text to PagerFadeListener, which applies it
 * after the fade.
 */
package app.ui

import android.animation.ObjectAnimator
import camera.CameraFacing
import camera.FlashMode
import camera.MediaType
import camera.WhiteBalanceMode
import com.otaliastudios.cameraview.controls.Audio
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.controls.Hdr
import com.otaliastudios.cameraview.controls.Mode
import com.otaliastudios.cameraview.controls.WhiteBalance
import kotlin.collections.IndexedValue
import kotlin.jvm.functions.Function1

class CameraSettingsHandler(
    val fragment: CameraFragment2,
    val kind: Int,
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        val fragment = fragment
        when (kind) {
            0 -> {
                // Anything other than Photo, null included, selects video mode.
                val mediaType = value as MediaType?
                fragment.binding?.cameraView?.setMode(if (mediaType != MediaType.Photo) Mode.VIDEO else Mode.PICTURE)
            }
            1 -> {
                // Fades the pager out before the new page text is applied.
                val text = (value as IndexedValue<*>).value as String
                // The fade lasts the platform's medium animation time, and the listener gets the
                // same duration.
                val fadeDuration = fragment.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
                val binding = fragment.binding
                if (binding?.viewPager != null) {
                    // The fade starts from the pager's current alpha, so a half-faded pager does
                    // not jump back to opaque.
                    val animator = ObjectAnimator.ofFloat(binding?.viewPager, "alpha", binding?.viewPager?.alpha ?: 1f, 0f)
                    animator.setDuration(fadeDuration)
                    animator.addListener(PagerFadeListener(fragment, text, fadeDuration, 1))
                    animator.start()
                }
            }
            2 -> {
                // Only Front selects the front camera; Back and null both give the back camera.
                val facing = value as CameraFacing?
                fragment.binding?.cameraView?.setFacing(if (facing == CameraFacing.Front) Facing.FRONT else Facing.BACK)
            }
            3 -> {
                // Null counts as off.
                val enabled = value as Boolean?
                fragment.binding?.cameraView?.setAudio(if (enabled == true) Audio.ON else Audio.OFF)
            }
            4 -> {
                // In video mode an On request leaves the current flash setting in place, and a
                // null mode changes nothing.
                val flashMode = value as FlashMode?
                when (flashMode) {
                    FlashMode.Off -> fragment.binding?.cameraView?.setFlash(Flash.OFF)
                    // The flash is only switched on in picture mode.
                    FlashMode.On -> if (fragment.binding?.cameraView?.mode == Mode.PICTURE) {
                        fragment.binding?.cameraView?.setFlash(Flash.ON)
                    }
                    FlashMode.Auto -> fragment.binding?.cameraView?.setFlash(Flash.AUTO)
                    else -> {}
                }
            }
            5 -> {
                // A null value throws a NullPointerException here, unlike kind 3, which treats
                // null as off.
                val enabled = value as Boolean?
                fragment.binding?.cameraView?.setHdr(if (enabled!!) Hdr.ON else Hdr.OFF)
            }
            else -> {
                // Every kind outside 0 to 5 ends up here; unknown or null white balance modes fall
                // back to auto.
                val whiteBalanceMode = value as WhiteBalanceMode?
                val cameraView = fragment.binding?.cameraView
                if (cameraView != null) {
                    val wb: WhiteBalance = when (whiteBalanceMode) {
                        WhiteBalanceMode.Auto -> WhiteBalance.AUTO
                        WhiteBalanceMode.Cloudy -> WhiteBalance.CLOUDY
                        WhiteBalanceMode.Daylight -> WhiteBalance.DAYLIGHT
                        WhiteBalanceMode.Incandescent -> WhiteBalance.INCANDESCENT
                        WhiteBalanceMode.Fluorescent -> WhiteBalance.FLUORESCENT
                        else -> WhiteBalance.AUTO
                    }
                    cameraView.setWhiteBalance(wb)
                }
            }
        }
    }
}
