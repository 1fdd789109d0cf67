/*
 * Cycles camera settings or toggles camera overlays when a view is clicked, and action picks which
 * setting this one listener handles. The settings are observable values on the fragment's
 * cameraState, so each click reads the current value and writes the next one for observers to act
 * on. Action 2 switches capture mode only once audio recording permission is granted, and
 * otherwise asks for it.
 */
package app.ui

import android.Manifest
import android.view.View
import app.camera.FlashMode
import app.camera.WhiteBalance
import mobi.cylerix.photoweather.R
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

class CameraControlClickListener(
    val fragment: CameraFragment3,
    val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            // Any white balance outside these five, including null, is left unchanged, so the
            // cycle only advances from a known value.
            0 -> when (fragment.cameraState.whiteBalance.value) {
                WhiteBalance.Auto -> fragment.cameraState.whiteBalance.value = WhiteBalance.Cloudy
                WhiteBalance.Cloudy -> fragment.cameraState.whiteBalance.value = WhiteBalance.Sunny
                WhiteBalance.Sunny -> fragment.cameraState.whiteBalance.value = WhiteBalance.Incandescent
                WhiteBalance.Incandescent -> fragment.cameraState.whiteBalance.value = WhiteBalance.Iridescent
                WhiteBalance.Iridescent -> fragment.cameraState.whiteBalance.value = WhiteBalance.Auto
                else -> {}
            }
            // Flash cycles Auto to On to Off and back to Auto, so Off becomes Auto on the next
            // click.
            1 -> when (fragment.cameraState.flashMode.value) {
                FlashMode.Auto -> fragment.cameraState.flashMode.value = FlashMode.On
                FlashMode.On -> fragment.cameraState.flashMode.value = FlashMode.Off
                FlashMode.Off -> fragment.cameraState.flashMode.value = FlashMode.Auto
                else -> {}
            }
            2 -> if (EasyPermissions.hasPermissions(fragment.requireContext(), Manifest.permission.RECORD_AUDIO)) {
                fragment.switchCaptureMode()
            } else {
                // Without the permission nothing switches on this click; the request shows the
                // rationale string, and EasyPermissions reports the outcome to the fragment under
                // request code 1166.
                EasyPermissions.requestPermissions(
                    PermissionRequest.Builder(fragment, 1166, Manifest.permission.RECORD_AUDIO)
                        .setRationale(fragment.getString(R.string.permission_audio_motion))
                        .setTheme(2132017588)
                        .build()
                )
            }
            // Each toggle flips the stored Boolean, and the !! means a null value throws instead
            // of toggling. Any action outside 0 to 4 falls through to resetting gridMode from
            // gridDefault.
            3 -> fragment.cameraState.showOverlay.value = !fragment.cameraState.showOverlay.value!!
            4 -> fragment.cameraState.showLevel.value = !fragment.cameraState.showLevel.value!!
            else -> fragment.cameraState.gridMode.value = fragment.cameraState.gridDefault.get()
        }
    }
}
