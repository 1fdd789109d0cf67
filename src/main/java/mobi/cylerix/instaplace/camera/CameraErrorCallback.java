/*
 * Reports a camera error by showing a short toast with the camera error string; the error code and
 * camera object are ignored, and nothing is released or retried here.
 */
package mobi.cylerix.instaplace.camera;

import air.byss.mobi.instaplacefree.R;

import android.hardware.Camera;
import android.widget.Toast;

import mobi.cylerix.instaplace.utils.ResourcesUtils;

class CameraErrorCallback implements Camera.ErrorCallback {

    final CameraPreview cameraPreview;

    CameraErrorCallback(CameraPreview cameraPreview) {
        this.cameraPreview = cameraPreview;
    }

    @Override
    public void onError(int error, Camera camera) {
        Toast.makeText(
                cameraPreview.getContext(),
                ResourcesUtils.getString(R.string.error_camera),
                Toast.LENGTH_SHORT).show();
    }

}
