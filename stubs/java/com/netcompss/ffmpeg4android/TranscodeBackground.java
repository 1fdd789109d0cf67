// Stand-in for ffmpeg4android's background task (see IFFmpegRemoteServiceBridge): starts the service's run and reports
// its progress to the listeners until it ends; a run that failed or was cancelled ends with progress 100 too, and a
// FFmpegControllerListener hears that it failed.
package com.netcompss.ffmpeg4android;

import android.content.Context;
import android.os.AsyncTask;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class TranscodeBackground extends AsyncTask<Void, Integer, Boolean> {
    private static final long POLL_MILLIS = 300;

    private final IFFmpegRemoteServiceBridge service;
    private final List<FFmpegController.FFmpegTaskListener> listeners = new ArrayList<>();

    public TranscodeBackground(Context context, IFFmpegRemoteServiceBridge service, String workingFolder) {
        this.service = service;
    }

    public void addListener(FFmpegController.FFmpegTaskListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public void release() {
        cancel(true);
        listeners.clear();
    }

    @Override
    protected void onPreExecute() {
        for (FFmpegController.FFmpegTaskListener listener : new ArrayList<>(listeners)) listener.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... nothing) {
        try {
            service.runTranscoding();
            int reported = 0;
            while (!isCancelled()) {
                int progress = service.getTranscodingProgress();
                if (progress < 0) return false;
                if (progress >= 100) return true;
                if (progress > reported) publishProgress(reported = progress);
                Thread.sleep(POLL_MILLIS);
            }
        } catch (RemoteException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return false;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        for (FFmpegController.FFmpegTaskListener listener : new ArrayList<>(listeners)) listener.onProgressUpdate(progress[0]);
    }

    @Override
    protected void onPostExecute(Boolean succeeded) {
        for (FFmpegController.FFmpegTaskListener listener : new ArrayList<>(listeners)) {
            listener.onProgressUpdate(100);
            if (!succeeded && listener instanceof FFmpegControllerListener) ((FFmpegControllerListener) listener).failed = true;
            listener.onPostExecute();
        }
    }
}
