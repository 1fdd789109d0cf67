/*
 * Records video through one MediaRecorder that is reused for every clip. start() runs prepare(),
 * which configures the recorder from the VideoModel, the output path, the video source and the
 * inherited mDegree, then starts it; stop() stops the recorder and resets it so the next start()
 * can configure it again. setVideoModel, setOutputPath, setVideoSource and setCamera must be
 * called before start(), because prepare() reads their values. An IllegalStateException while
 * configuring or starting, or an IOException while preparing, is logged and the recorder reset,
 * and isRecording() stays false.
 */
package mobi.cylerix.camera.camera.base;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaRecorder;

import java.io.IOException;

import mobi.cylerix.camera.model.VideoModel;
import mobi.cylerix.camera.tools.Console;
import mobi.cylerix.camera.tools.SystemInfo;

public class Video extends PhotoVideoOrientation {
    /**
     * Static, so one switch is shared by every Video instance. prepare() reads it on each start,
     * so changing it affects only the next recording.
     */
    public static boolean recordWithAudio = true;

    private int mVideoSource;
    /**
     * Created once in the constructor and reused for every clip. reset() after each stop or
     * failure returns it to its initial state, ready for prepare() to set it up again.
     */
    private MediaRecorder mMediaRecorder;
    private Context mContext;

    private String mVideoOutputPath;
    /**
     * True only between a successful MediaRecorder.start() and the next stop().
     */
    private boolean mIsRecording;
    private VideoModel mVideoModel;

    public Video(Context context) {
        mContext = context;
        mMediaRecorder = new MediaRecorder();
    }

    public void setVideoSource(int videoSource) {
        mVideoSource = videoSource;
    }
    public void setVideoModel(VideoModel videoModel) {
        mVideoModel = videoModel;
    }
    public void setOutputPath(String outputPath) {
        mVideoOutputPath = outputPath;
    }
    public boolean isRecording() {
        return mIsRecording;
    }

    /**
     * Hands the camera to the recorder. This must happen before start(), because prepare() sets
     * the video source that records from it.
     */
    public void setCamera(Camera camera) {
        mMediaRecorder.setCamera(camera);
    }

    public MediaRecorder getMediaRecorder() {
        return mMediaRecorder;
    }

    public void setLocation(float latitude, float longitude) {
        mMediaRecorder.setLocation(latitude, longitude);
    }

    public void start() {
        // When prepare() fails it has already logged the error and reset the recorder, so start()
        // just returns with mIsRecording still false.
        if (!prepare()) {
            return;
        }

        try {
            mMediaRecorder.start();
            mIsRecording = true;
        } catch (IllegalStateException e) {
            // The recorder was prepared but refused to start. Resetting it lets the next start()
            // configure it from scratch.
            mIsRecording = false;
            Console.exception(getClass(), e);
            mMediaRecorder.reset();
        }
    }

    public void stop() {
        // Calling stop() without a running recording does nothing, so the recorder is not stopped
        // or reset twice.
        if (!mIsRecording) {
            return;
        }
        // The flag is cleared before stop(), so the state reads not-recording even if stop()
        // throws.
        mIsRecording = false;
        try {
            mMediaRecorder.stop();
        }
        catch(RuntimeException e) {
            // MediaRecorder.stop() can throw a RuntimeException, for example when no data was
            // recorded yet. The error is only logged, and the reset below still runs.
            Console.exception(getClass(), e);
        }
        mMediaRecorder.reset();
    }

    private boolean prepare() {
        try {
            // MediaRecorder needs its sources set before the output format, and its encoders after
            // it. The same flag guards both the audio source and the audio encoder, so audio is
            // either fully set up or left out.
            if (recordWithAudio) {
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            }
            mMediaRecorder.setVideoSource(mVideoSource);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);

            if (recordWithAudio) {
                mMediaRecorder.setAudioEncoder(mVideoModel.getAudioCodec());
            }
            mMediaRecorder.setVideoEncoder(mVideoModel.getVideoCodec());
            mMediaRecorder.setVideoFrameRate(mVideoModel.getFrameRate());
            mMediaRecorder.setVideoSize(mVideoModel.getHeight(), mVideoModel.getWidth());

            mMediaRecorder.setOutputFile(mVideoOutputPath);
        }
        catch(IllegalStateException e) {
            Console.exception(getClass(), e);
            mMediaRecorder.reset();
            return false;
        }

        // These settings sit outside the try but still run before prepare(), which is the last
        // point where the recorder accepts them.
        mMediaRecorder.setAudioEncodingBitRate(mVideoModel.getAudioBitRate());
        mMediaRecorder.setVideoEncodingBitRate(mVideoModel.getVideoBitRate());
        // mDegree comes from PhotoVideoOrientation and is written into the file as the rotation
        // players should apply.
        mMediaRecorder.setOrientationHint(mDegree);

        try {
            mMediaRecorder.prepare();
            return true;
        } catch (IOException e) {
            Console.exception(getClass(), e);
            mMediaRecorder.reset();
            return false;
        }
    }

    private void disableSystemSounds() {
        final AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);

        if (SystemInfo.isLaterThanAPI22()) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_MUTE, 0);
            audioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_MUTE, 0);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
            audioManager.adjustStreamVolume(AudioManager.STREAM_DTMF, AudioManager.ADJUST_MUTE, 0);
            audioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_MUTE, 0);
            audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_MUTE, 0);
            audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_MUTE, 0);
        }
        else {
            audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
            audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, true);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            audioManager.setStreamMute(AudioManager.STREAM_DTMF, true);
            audioManager.setStreamMute(AudioManager.STREAM_ALARM, true);
            audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, true);
            audioManager.setStreamMute(AudioManager.STREAM_RING, true);
        }
    }

    private void enableSystemSounds() {
        final AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);

        if (SystemInfo.isLaterThanAPI22()) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_SAME, 0);
            audioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_SAME, 0);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, 0);
            audioManager.adjustStreamVolume(AudioManager.STREAM_DTMF, AudioManager.ADJUST_SAME, 0);
            audioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, AudioManager.ADJUST_SAME, 0);
            audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_SAME, 0);
            audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_SAME, 0);
        }
        else {
            audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
            audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, false);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            audioManager.setStreamMute(AudioManager.STREAM_DTMF, false);
            audioManager.setStreamMute(AudioManager.STREAM_ALARM, false);
            audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, false);
            audioManager.setStreamMute(AudioManager.STREAM_RING, false);
        }
    }
}
