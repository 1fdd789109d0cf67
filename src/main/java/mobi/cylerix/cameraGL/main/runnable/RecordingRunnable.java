/*
 * Wraps a CameraRecording that is built in the constructor from the context, the view, the camera
 * facade and the audio flag. Each public method forwards to it behind a null guard.
 */
package mobi.cylerix.cameraGL.main.runnable;

import android.content.Context;
import android.location.Location;

import mobi.cylerix.cameraGL.main.common.CameraGLView;
import mobi.cylerix.cameraGL.main.common.CameraRecording;

public class RecordingRunnable implements Runnable {
    private CameraRecording mCameraRecording;

    public RecordingRunnable(final Context context, final CameraGLView cameraGLView, final CameraRunnable cameraRunnable, final boolean isAudioRecord) {
        mCameraRecording = new CameraRecording(context, cameraGLView, cameraRunnable, isAudioRecord);
    }

    public boolean start(final Location location) {
        // Returns false when there is no recording object or when its start reports failure; the
        // location is passed through as given.
        return (mCameraRecording != null && mCameraRecording.start(location));
    }

    public void stop() {
        if(mCameraRecording != null) {
            mCameraRecording.stop();
        }
    }

    public boolean isStarted() {
        return (mCameraRecording != null && mCameraRecording.isStarted());
    }

    public String getRecordingFilePath() {
        // Returns an empty string instead of null when there is no recording object.
        return (mCameraRecording == null ? "" : mCameraRecording.getRecordingFilePath());
    }

    @Override
    public void run() {
    }
}
