/*
 * Relays the FFmpeg encoding task's lifecycle to the preview's recorder listener: a start time and
 * a zero-progress update before the task runs, the percent and elapsed time while it runs, and
 * either the result paths or the error log when it ends. When the task ends, the controller is
 * released and the overlay file is deleted in every case.
 */
package mobi.cylerix.instaplace.camera;

import com.netcompss.ffmpeg4android.FFmpegController;

import java.io.File;

import mobi.cylerix.instaplace.utils.TimeUtils;

class VideoEncodingTaskListener implements FFmpegController.FFmpegTaskListener {

    final CameraPreview cameraPreview;
    final File fileOverlay;

    VideoEncodingTaskListener(CameraPreview cameraPreview, File fileOverlay) {
        this.cameraPreview = cameraPreview;
        this.fileOverlay = fileOverlay;
    }

    @Override
    public void onPreExecute() {

        // mTime is the base for the elapsed time shown in each progress update.
        cameraPreview.mTime = System.currentTimeMillis();

        if (cameraPreview.mMediaRecorderListener != null) {
            cameraPreview.mMediaRecorderListener.onMediaEncodingStarted();
        }

        if(cameraPreview.mMediaRecorderListener != null) {
            cameraPreview.mMediaRecorderListener.onMediaEncodingProgress(100, 0, TimeUtils.fromMStoMMSS(0L));
        }

    }

    @Override
    public void onProgressUpdate(int percent) {

        if(cameraPreview.mMediaRecorderListener != null) {
            cameraPreview.mMediaRecorderListener.onMediaEncodingProgress(100, percent, TimeUtils.fromMStoMMSS(System.currentTimeMillis() - cameraPreview.mTime));
        }

    }

    @Override
    public void onPostExecute() {

        // The error flag is read before the controller is released and set to null below.
        boolean isError = cameraPreview.mFFmpegController.isResultError();

        if(cameraPreview.mMediaRecorderListener != null) {
            if (!isError) {
                // The last argument joins the working folder and the output name with no separator
                // added.
                cameraPreview.mMediaRecorderListener.onMediaEncodingCompleted(
                        cameraPreview.mFFmpegController.getVideoUri(),
                        cameraPreview.mFFmpegController.getWorkingFolder(),
                        cameraPreview.mRecordedVideoPath,
                        cameraPreview.mFFmpegController.getWorkingFolder() + cameraPreview.mFFmpegController.getFileOutput());
            } else {
                cameraPreview.mMediaRecorderListener.onMediaEncodingError(
                        cameraPreview.mFFmpegController.getErrorLog());
            }
        }

        cameraPreview.mFFmpegController.release();
        cameraPreview.mFFmpegController = null;

        fileOverlay.delete();

    }

}
