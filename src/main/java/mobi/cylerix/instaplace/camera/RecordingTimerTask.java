/*
 * Advances the recording timer on each tick and passes the progress, as a percentage, to the
 * handler.
 */
package mobi.cylerix.instaplace.camera;

import java.util.TimerTask;

class RecordingTimerTask extends TimerTask {

    final CameraPreview cameraPreview;

    RecordingTimerTask(CameraPreview cameraPreview) {
        this.cameraPreview = cameraPreview;
    }

    @Override
    public void run() {

        if(cameraPreview.mIsInRecordingState && !cameraPreview.mIsMediaRecorderTimerCompleted) {
            cameraPreview.mMediaRecorderTimerProgress += 20;

            if(cameraPreview.mMediaRecorderTimerProgress >= 15000) {
                cameraPreview.mMediaRecorderTimerProgress = 15000;
            }

            // For example, 7500 gives 50 percent, and the cap makes the final value exactly 100.
            float progress = (float) cameraPreview.mMediaRecorderTimerProgress /
                    15000f * 100f;

            if (cameraPreview.mMediaRecorderListener != null) {
                cameraPreview.mMediaRecorderTimerHandler.post(new RecordingProgressRunnable(this, progress));
            }

            // Reaching 100 marks the timer completed before stopping it, so later ticks and queued
            // updates skip their work.
            if (progress == 100f && !cameraPreview.mIsMediaRecorderTimerCompleted) {
                cameraPreview.mIsMediaRecorderTimerCompleted = true;
                cameraPreview.stopMediaRecorderTimer();
            }
        }

    }

}
