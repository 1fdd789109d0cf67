/*
 * Records video with audio into an .mp4 through a MediaMuxerWrapper. start creates the muxer,
 * builds a video encoder sized to the camera's video resolution and an audio encoder on it, then
 * prepares and starts recording. Both encoders report to one listener: a prepared video encoder is
 * attached to the CameraGLView's renderer, and a stopped one is detached.
 */
package mobi.cylerix.cameraGL.main.common;

import android.content.Context;
import android.location.Location;

import java.io.IOException;

import mobi.cylerix.cameraGL.common.encoder.MediaAudioEncoder;
import mobi.cylerix.cameraGL.common.encoder.MediaEncoder;
import mobi.cylerix.cameraGL.common.encoder.MediaMuxerWrapper;
import mobi.cylerix.cameraGL.common.encoder.MediaVideoEncoder;
import mobi.cylerix.cameraGL.main.runnable.CameraRunnable;
import mobi.cylerix.cameraGL.tools.Console;
import mobi.cylerix.cameraGL.tools.Resolution;

public class CameraRecording {
	private static final String FILE_EXTENSION = ".mp4";
	private CameraGLView mCameraGLView;
	private CameraRunnable mCameraRunnable;
	private Context mContext;
	private MediaMuxerWrapper mMediaMuxerWrapper;
	private boolean mIsSkinAnimated;
	private boolean mIsStarted;

	public CameraRecording(Context context, CameraGLView cameraGLView, CameraRunnable cameraRunnable, boolean isSkinAnimated) {
		mContext = context;
		mCameraGLView = cameraGLView;
		mCameraRunnable = cameraRunnable;
		mIsSkinAnimated = isSkinAnimated;
	}

	/**
	 * Returns false if the muxer cannot be created or prepared, and mIsStarted becomes true only
	 * after startRecording. If prepare fails, the muxer stays assigned, so getRecordingFilePath
	 * still returns its path.
	 */
	public boolean start(Location location) {
		try {
			mMediaMuxerWrapper = new MediaMuxerWrapper(FILE_EXTENSION, location);
		} catch (final IOException e) {
			Console.exception(getClass(), e);
			return false;
		}
		VideoCapturing();
		AudioCapturing();
		try {
			mMediaMuxerWrapper.prepare();
		} catch (final IOException e) {
			Console.exception(getClass(), e);
			return false;
		}
		mMediaMuxerWrapper.startRecording();
		mIsStarted = true;
		return true;
	}

	/**
	 * Does nothing when start never created a muxer, and in that case mIsStarted is left
	 * unchanged.
	 */
	public void stop() {
		if (mMediaMuxerWrapper != null) {
			mMediaMuxerWrapper.stopRecording();
			mIsStarted = false;
		}
	}

	public boolean isStarted() {
		return mIsStarted;
	}

	/**
	 * Returns an empty string while no muxer exists.
	 */
	public String getRecordingFilePath() {
		return mMediaMuxerWrapper == null ? "" : mMediaMuxerWrapper.getOutputPath();
	}

	/**
	 * Audio encoder events are ignored; only the video encoder is attached to or removed from the
	 * GL view.
	 */
	private final MediaEncoder.MediaEncoderListener mMediaEncoderListener =  new MediaEncoder.MediaEncoderListener() {
		@Override
		public void onPrepared(final MediaEncoder encoder) {
			if (encoder instanceof MediaVideoEncoder) {
				mCameraGLView.setVideoEncoder((MediaVideoEncoder)encoder);
			}
		}

		@Override
		public void onStopped(final MediaEncoder encoder) {
			if (encoder instanceof MediaVideoEncoder) {
				mCameraGLView.setVideoEncoder(null);
			}
		}
	};

	/**
	 * The encoder object is not stored here; this class reaches it only through the listener
	 * callbacks.
	 */
	private void VideoCapturing() {
		final Resolution resolutionVideo = mCameraRunnable.getResolutionVideo();
		int video_width = resolutionVideo.getWidth();
		int video_height = resolutionVideo.getHeight();
		new MediaVideoEncoder(mContext, mMediaMuxerWrapper, mMediaEncoderListener, video_width, video_height, mIsSkinAnimated);
	}

	private void AudioCapturing() {
		new MediaAudioEncoder(mMediaMuxerWrapper, mMediaEncoderListener);
	}
}
