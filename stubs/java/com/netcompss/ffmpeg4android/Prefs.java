// Stand-in for ffmpeg4android's settings (see IFFmpegRemoteServiceBridge): the working folder of the current run and
// the log files that a run writes there.
package com.netcompss.ffmpeg4android;

public final class Prefs {
    private static String workFolder = "";

    private Prefs() {
    }

    public static synchronized void setWorkFolder(String folder) {
        workFolder = folder;
    }

    /** What the run's ffmpeg commands printed. */
    public static synchronized String getVkLogFilePath() {
        return workFolder + "vk.log";
    }

    public static synchronized String getFfmpeg4androidLogFilePath() {
        return workFolder + "ffmpeg4android.log";
    }

    public static synchronized String getVideoKitLogFilePath() {
        return workFolder + "videokit.log";
    }
}
