/*
 * Delivers one recording progress update on the timer handler's thread.
 */
package mobi.cylerix.instaplace.camera;

import mobi.cylerix.instaplace.utils.TimeUtils;

class RecordingProgressRunnable implements Runnable {

    final RecordingTimerTask outer;
    final float progress;

    RecordingProgressRunnable(RecordingTimerTask outer, float progress) {
        this.outer = outer;
        this.progress = progress;
    }

    @Override
    public void run() {

        // The state is checked again here because the post may run after recording has stopped or
        // the timer has completed; the last argument becomes true once 3000 ms have been recorded.
        if(outer.cameraPreview.mIsInRecordingState && !outer.cameraPreview.mIsMediaRecorderTimerCompleted) {
            outer.cameraPreview.mMediaRecorderListener.onMediaRecordingProgress(
                    100, (int) progress,
                    TimeUtils.fromMStoMMSS(outer.cameraPreview.mMediaRecorderTimerProgress),
                    outer.cameraPreview.mMediaRecorderTimerProgress >= 3000);
        }

    }

}
