/*
 * Opens the current camera for video and then prepares the surface for the media recorder; while
 * the camera is unavailable, it retries every 100 ms until mInitVideoThread is interrupted.
 */
package mobi.cylerix.instaplace.camera;

import android.os.Handler;

class VideoCameraInitRunnable implements Runnable {

    final CameraPreview cameraPreview;
    final Handler handler;

    VideoCameraInitRunnable(CameraPreview cameraPreview, Handler handler) {
        this.cameraPreview = cameraPreview;
        this.handler = handler;
    }

    @Override
    public void run() {

        cameraPreview.mCamera = cameraPreview.getCameraInstance(cameraPreview.mCurrentCameraId);
        if(cameraPreview.mCamera != null) {
            cameraPreview.initSurfaceViewForMediaRecorder();
        } else {
            if(!cameraPreview.mInitVideoThread.isInterrupted())
                handler.postDelayed(this, 100);
        }

    }

}
