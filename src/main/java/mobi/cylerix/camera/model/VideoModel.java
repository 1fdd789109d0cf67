/*
 * Copies a CamcorderProfile's frame size, frame rate, bit rates and codecs into a model. The frame
 * is first turned to the requested orientation, and only then is the ratio reduced.
 */
package mobi.cylerix.camera.model;

import android.media.CamcorderProfile;

public class VideoModel extends BasePhotoVideoModel {

    private int mFrameRate;
    private int mVideoBitRate;
    private int mAudioBitRate;
    private int mVideoCodec;
    private int mAudioCodec;

    public VideoModel(CamcorderProfile profile, boolean isPortrait) {
        // Portrait puts the shorter side in width and landscape the longer: a 1920x1080 profile
        // gives 1080x1920 and 9:16 in portrait, and 1920x1080 and 16:9 otherwise.
        if (isPortrait) {
            mWidth = profile.videoFrameWidth > profile.videoFrameHeight ? profile.videoFrameHeight : profile.videoFrameWidth;
            mHeight = profile.videoFrameHeight > profile.videoFrameWidth ? profile.videoFrameHeight : profile.videoFrameWidth;
        } else {
            mWidth = profile.videoFrameWidth > profile.videoFrameHeight ? profile.videoFrameWidth : profile.videoFrameHeight;
            mHeight = profile.videoFrameHeight > profile.videoFrameWidth ? profile.videoFrameWidth : profile.videoFrameHeight;
        }
        // The ratio is taken after reorientation, so its parts follow the chosen orientation.
        setRatioBySizes(mWidth, mHeight);
        setRatioName((int) mRatioX, (int) mRatioY);
        mFrameRate = profile.videoFrameRate;
        mVideoBitRate = profile.videoBitRate;
        mAudioBitRate = profile.audioBitRate;
        mVideoCodec = profile.videoCodec;
        mAudioCodec = profile.audioCodec;
    }

    public int getFrameRate() {
        return mFrameRate;
    }

    public int getVideoBitRate() {
        return mVideoBitRate;
    }

    public int getAudioBitRate() {
        return mAudioBitRate;
    }

    public int getVideoCodec() {
        return mVideoCodec;
    }

    public int getAudioCodec() {
        return mAudioCodec;
    }
}
