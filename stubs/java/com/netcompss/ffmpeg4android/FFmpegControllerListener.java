// Stand-in for ffmpeg4android's listener of a whole run (see IFFmpegRemoteServiceBridge): hears that FFmpegController's
// run started, and then that it finished or failed.
package com.netcompss.ffmpeg4android;

public abstract class FFmpegControllerListener implements FFmpegController.FFmpegTaskListener {
    /** Set by TranscodeBackground when the run failed, before onPostExecute. */
    boolean failed;

    public abstract void onTaskStarted();

    public abstract void onTaskFinished();

    public abstract void onTaskError();

    @Override
    public void onPreExecute() {
        failed = false;
        onTaskStarted();
    }

    @Override
    public void onProgressUpdate(int progress) {
    }

    @Override
    public void onPostExecute() {
        if (failed) onTaskError();
        else onTaskFinished();
    }
}
