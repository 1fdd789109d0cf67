/*
 * Reopens the current camera when the preview resumes, unless a video is playing, and sets the
 * camera up once it is obtained.
 */
package mobi.cylerix.instaplace.camera;

import android.os.Handler;

class OnResumeCameraRunnable implements Runnable {

    final CameraPreview cameraPreview;
    final Handler handler;

    OnResumeCameraRunnable(CameraPreview cameraPreview, Handler handler) {
        this.cameraPreview = cameraPreview;
        this.handler = handler;
    }

    @Override
    public void run() {

        // state 3 is video mode
        if(cameraPreview.mState != CameraPreview.STATE_VIDEO_PLAYING) {

            cameraPreview.mCamera = cameraPreview.getCameraInstance(cameraPreview.mCurrentCameraId);
            if(cameraPreview.mCamera != null) {
                cameraPreview.setUpCamera(cameraPreview.mCurrentCameraId);
            } else {
                // While the camera is still unavailable, this retries every 50 ms on the handler
                // until the camera opens or mOnResumeThread is interrupted.
                if(!cameraPreview.mOnResumeThread.isInterrupted())
                    handler.postDelayed(this, 50);
            }

        }

    }

}
