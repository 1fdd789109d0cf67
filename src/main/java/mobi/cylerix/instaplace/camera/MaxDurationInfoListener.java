/*
 * Reacts to the recorder reaching its maximum duration.
 */
package mobi.cylerix.instaplace.camera;

import android.media.MediaRecorder;

class MaxDurationInfoListener implements MediaRecorder.OnInfoListener {

    final CameraPreview cameraPreview;

    MaxDurationInfoListener(CameraPreview cameraPreview) {
        this.cameraPreview = cameraPreview;
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {

        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {

            // Removing the listener makes this fire at most once per recorder, and videoRecord is
            // then called only if the preview still counts as recording.
            cameraPreview.mMediaRecorder.setOnInfoListener(null);

            if(cameraPreview.mIsInRecordingState) {
                cameraPreview.videoRecord();
            }

        }

    }

}
