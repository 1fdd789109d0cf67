package mobi.cylerix.instaplace.camera;

import android.net.Uri;

public interface MediaRecorderListener {

    void onMediaRecordingStarted();
    void onMediaRecordingStopped();
    /**
     * max is 100 and position is a percentage. isMinimumReached turns true from 3000 ms.
     */
    void onMediaRecordingProgress(int max, int position, String time, boolean isMinimumReached);
    void onMediaRecordingError();

    void onMediaPlayerStarted();

    /**
     * High quality means both sides are at least 720. Suitable length means at least 3000 ms.
     */
    void onMediaPlayerVideoIsValid(boolean isHighQuality, boolean isLengthSuit);

    void onMediaEncodingStarted();
    void onMediaEncodingProgress(int max, int position, String time);
    void onMediaEncodingCompleted(Uri pathUri,
                                  String ffmpegWorkingFolder,
                                  String videoPath,
                                  String videoWithScalePath);
    void onMediaEncodingError(String errorLog);

}
