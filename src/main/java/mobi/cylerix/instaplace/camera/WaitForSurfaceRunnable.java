/*
 * Holds the URI to play and the handler that must start the player, and blocks until the preview's
 * surface exists and has not been destroyed.
 */
package mobi.cylerix.instaplace.camera;

import android.net.Uri;
import android.os.Handler;

class WaitForSurfaceRunnable implements Runnable {

    final CameraPreview cameraPreview;
    final long start;
    final Handler handler;
    final Uri path;

    WaitForSurfaceRunnable(CameraPreview cameraPreview, long start, Handler handler, Uri path) {
        this.cameraPreview = cameraPreview;
        this.start = start;
        this.handler = handler;
        this.path = path;
    }

    @Override
    public void run() {

        // Spins until the surface is ready, then starts the player on the handler's thread
        while (!cameraPreview.mInitMediaPlayer.isInterrupted()) {
            // The loop checks without sleeping and ends only on success or when mInitMediaPlayer
            // is interrupted; in the second case the player is never started.
            if(cameraPreview.mIsSurfaceCreated && !cameraPreview.mIsSurfaceDestroyed) {
                handler.post(new InitPlayerPostRunnable(this));
                break;
            }
        }

    }

}
