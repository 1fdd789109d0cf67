/*
 * Wraps a VideoRecorder built from a weakly referenced GL surface view and forwards start() and
 * stop() to it; run() does nothing.
 */
package mobi.cylerix.cameraGL.video.runnable;

import android.content.Context;
import android.location.Location;

import java.lang.ref.WeakReference;

import mobi.cylerix.cameraGL.tools.ResolutionFloat;
import mobi.cylerix.cameraGL.video.common.VideoGLSurfaceView;
import mobi.cylerix.cameraGL.video.recorder.VideoRecorder;

public class VideoRecordRunnable implements Runnable {
    private VideoRecorder mVideoRecorder;

    public VideoRecordRunnable(Context context, WeakReference<VideoGLSurfaceView> videoGLSurfaceViewWeakReference, ResolutionFloat videoResolution, Location geoLocation, String pathSkinNoSound, boolean isSkinAnimated) {
        // With a null reference no recorder is made, so start() returns false and stop() does
        // nothing. A cleared reference passes a null view, which the recorder's listener then
        // skips.
        if(videoGLSurfaceViewWeakReference != null) {
            mVideoRecorder = new VideoRecorder(context, videoGLSurfaceViewWeakReference.get(), videoResolution, geoLocation, pathSkinNoSound, isSkinAnimated);
        }
    }

    public boolean start() {
        return mVideoRecorder != null && mVideoRecorder.start();
    }

    public void stop() {
        if(mVideoRecorder != null) {
            mVideoRecorder.stop();
        }
    }

    @Override
    public void run() {

    }
}
