/*
 * Opens the current camera after a switch, retrying every 50 ms on the handler until the camera
 * opens or mSwitchCameraThread is interrupted.
 */
package mobi.cylerix.instaplace.camera;

import android.os.Handler;

class SwitchCameraRunnable implements Runnable {

    final CameraPreview cameraPreview;
    final Handler handler;

    SwitchCameraRunnable(CameraPreview cameraPreview, Handler handler) {
        this.cameraPreview = cameraPreview;
        this.handler = handler;
    }

    @Override
    public void run() {

        cameraPreview.mCamera = cameraPreview.getCameraInstance(cameraPreview.mCurrentCameraId);
        if(cameraPreview.mCamera != null) {
            cameraPreview.setUpCamera(cameraPreview.mCurrentCameraId);
            // The switch block is cleared 200 ms after setup, on a Handler bound to the thread
            // that runs this.
            new Handler().postDelayed(new ResetSwitchBlockRunnable(this), 200);
        } else {
            if(!cameraPreview.mSwitchCameraThread.isInterrupted())
                handler.postDelayed(this, 50);
        }

    }

}
