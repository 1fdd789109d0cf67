/*
 * Records the GL surface view's output to a file through a muxer wrapper and a video encoder.
 * start() creates the muxer for the given path and location, creates a video encoder bound to that
 * muxer with the configured size and animation flag, prepares the muxer, and then starts
 * recording. An IOException during construction or preparation is logged and makes start() return
 * false. The encoder listener gives the encoder to the surface view when it is prepared and clears
 * it when it stops. stop() ends recording and drops the muxer, so a later start() builds a new
 * one.
 */
package mobi.cylerix.cameraGL.video.recorder;

import android.content.Context;
import android.location.Location;

import java.io.IOException;

import mobi.cylerix.cameraGL.common.encoder.MediaEncoder;
import mobi.cylerix.cameraGL.common.encoder.MediaMuxerWrapper;
import mobi.cylerix.cameraGL.common.encoder.MediaVideoEncoder;
import mobi.cylerix.cameraGL.tools.Console;
import mobi.cylerix.cameraGL.tools.ResolutionFloat;
import mobi.cylerix.cameraGL.video.common.VideoGLSurfaceView;

public class VideoRecorder {
    private Context mContext;
    private VideoGLSurfaceView mVideoSurfaceGLView;
    private ResolutionFloat mVideoResolution;
    private Location mGeoLocation;
    private String mPathSkinNoSound;
    private boolean mIsSkinAnimated;

    /**
     * Set by a successful construction in start() and cleared by stop(); stop() uses it as its
     * only check for an active recording.
     */
    private MediaMuxerWrapper mMediaMuxerWrapper;

    public VideoRecorder(Context context, VideoGLSurfaceView videoGLSurfaceView, ResolutionFloat videoResolution, Location geoLocation, String pathSkinNoSound, boolean isSkinAnimated) {
        mContext = context;
        mVideoSurfaceGLView = videoGLSurfaceView;
        mVideoResolution = videoResolution;
        mGeoLocation = geoLocation;
        mPathSkinNoSound = pathSkinNoSound;
        mIsSkinAnimated = isSkinAnimated;
    }

    /**
     * Returns true only when the muxer was constructed, prepared and started; each IOException is
     * logged through Console and gives false.
     */
    public boolean start() {
        boolean isStarted = false;

        try {
            mMediaMuxerWrapper = new MediaMuxerWrapper(mPathSkinNoSound, mGeoLocation);
        } catch (final IOException e) {
            Console.exception(getClass(), e);
            return false;
        }

        // Must follow the muxer assignment above, because the encoder is given the current muxer
        // field, and must come before prepare() is called on the muxer.
        VideoCapturing();

        try {
            mMediaMuxerWrapper.prepare();
        } catch (final IOException e) {
            Console.exception(getClass(), e);
            return false;
        }

        if(mMediaMuxerWrapper != null) {
            mMediaMuxerWrapper.startRecording();
            isStarted = true;
        }
        
        return isStarted;
    }

    public void stop() {
        if(mMediaMuxerWrapper != null) {
            mMediaMuxerWrapper.stopRecording();
            mMediaMuxerWrapper = null;
        }
    }

    private void VideoCapturing() {
        // The casts truncate the float resolution, e.g. 1280.6 by 720.4 becomes 1280 by 720. The
        // encoder instance is not kept in a field here.
        new MediaVideoEncoder(mContext, mMediaMuxerWrapper, mMediaEncoderListener, (int) mVideoResolution.getWidth(), (int) mVideoResolution.getHeight(), mIsSkinAnimated);
    }

    /**
     * Only MediaVideoEncoder instances reach the surface view, and every callback is skipped when
     * the view is null.
     */
    private final MediaEncoder.MediaEncoderListener mMediaEncoderListener = new MediaEncoder.MediaEncoderListener() {
        @Override
        public void onPrepared(final MediaEncoder encoder) {
            if (mVideoSurfaceGLView != null && encoder instanceof MediaVideoEncoder)
                mVideoSurfaceGLView.setVideoEncoder((MediaVideoEncoder) encoder);
        }

        @Override
        public void onStopped(final MediaEncoder encoder) {
            if (mVideoSurfaceGLView != null && encoder instanceof MediaVideoEncoder)
                mVideoSurfaceGLView.setVideoEncoder(null);
        }
    };
}
