package mobi.cylerix.cameraGL.common.encoder;

import android.location.Location;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import mobi.cylerix.cameraGL.model.FileNames;
import mobi.cylerix.cameraGL.tools.ExternalStorage;

/**
 * An mp4 MediaMuxer shared by a recording's encoders (at most one video and one audio). The
 * muxer starts when every encoder that got a codec has added its track, and stops when the last
 * of them stops.
 */
public class MediaMuxerWrapper {

	private final String mOutputPath;
	private final MediaMuxer mMediaMuxer;
	private int mEncoderCount;
	private int mStartedCount;
	private boolean mIsStarted;
	private MediaEncoder mVideoEncoder;
	private MediaEncoder mAudioEncoder;

	/**
	 * @param pathOrExtension the output file, or only its extension (".mp4"): then a new file in
	 *                        the public Movies folder
	 */
	public MediaMuxerWrapper(final String pathOrExtension, final Location location) throws IOException {
		mOutputPath = pathOrExtension.startsWith(".") ? getCaptureFile(pathOrExtension) : pathOrExtension;
		mMediaMuxer = new MediaMuxer(mOutputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
		if (location != null) {
			// MediaMuxer takes the position as floats, so latitude and longitude keep only about
			// seven significant digits.
			mMediaMuxer.setLocation((float) location.getLatitude(), (float) location.getLongitude());
		}
	}

	private static String getCaptureFile(final String extension) throws IOException {
		// The file name is the prefix, the current time in milliseconds and the extension.
		final File file = ExternalStorage.getMovies("", FileNames.VIDEO_PREFIX + System.currentTimeMillis() + extension);
		if (file == null) {
			throw new IOException("no Movies folder");
		}
		return file.getPath();
	}

	public String getOutputPath() {
		return mOutputPath;
	}

	/**
	 * Prepares the encoders; one that finds no codec adds no track and is not waited for.
	 */
	public void prepare() throws IOException {
		// start and stop compare against this count, so prepare must run before any encoder
		// reports its track.
		mEncoderCount = 0;
		for (final MediaEncoder encoder : new MediaEncoder[]{mVideoEncoder, mAudioEncoder}) {
			if (encoder != null) {
				encoder.prepare();
				// An encoder without a codec never drains and so never calls start; counting it
				// would keep the muxer from starting.
				if (encoder.mMediaCodec != null) {
					mEncoderCount++;
				}
			}
		}
	}

	public void startRecording() {
		if (mVideoEncoder != null) {
			mVideoEncoder.startRecording();
		}
		if (mAudioEncoder != null) {
			mAudioEncoder.startRecording();
		}
	}

	public void stopRecording() {
		if (mVideoEncoder != null) {
			mVideoEncoder.stopRecording();
		}
		// Dropped right after the stop request; each encoder finishes and releases on its own
		// thread.
		mVideoEncoder = null;
		if (mAudioEncoder != null) {
			mAudioEncoder.stopRecording();
		}
		mAudioEncoder = null;
	}

	public synchronized boolean isStarted() {
		return mIsStarted;
	}

	/**
	 * Called by each encoder's constructor.
	 */
	void addEncoder(final MediaEncoder encoder) {
		if (encoder instanceof MediaVideoEncoder) {
			if (mVideoEncoder != null) {
				throw new IllegalArgumentException("video encoder already added");
			}
			mVideoEncoder = encoder;
		} else if (encoder instanceof MediaAudioEncoder) {
			if (mAudioEncoder != null) {
				throw new IllegalArgumentException("audio encoder already added");
			}
			mAudioEncoder = encoder;
		} else {
			throw new IllegalArgumentException("unknown encoder " + encoder);
		}
	}

	/**
	 * An encoder's track is ready; the muxer starts with the last one. Returns whether it runs.
	 */
	synchronized boolean start() {
		mStartedCount++;
		// With two encoders, the second start starts the muxer; a count of 0 never starts it.
		if (mEncoderCount > 0 && mStartedCount == mEncoderCount) {
			mMediaMuxer.start();
			mIsStarted = true;
			notifyAll();
		}
		// False for every track but the last, whose callers then wait on this object for
		// notifyAll.
		return mIsStarted;
	}

	/**
	 * An encoder has finished; the file is closed after the last one.
	 */
	synchronized void stop() {
		// Each stop undoes one start; at 0 the muxer is released whether or not it ever started.
		mStartedCount--;
		if (mEncoderCount > 0 && mStartedCount <= 0) {
			if (mIsStarted) {
				mMediaMuxer.stop();
			}
			// After release the muxer cannot be started again.
			mMediaMuxer.release();
			mIsStarted = false;
		}
	}

	synchronized int addTrack(final MediaFormat format) {
		// MediaMuxer takes tracks only before start.
		if (mIsStarted) {
			throw new IllegalStateException("muxer already started");
		}
		return mMediaMuxer.addTrack(format);
	}

	synchronized void writeSampleData(final int trackIndex, final ByteBuffer byteBuf, final MediaCodec.BufferInfo bufferInfo) {
		// Samples arriving before the muxer starts are dropped, not queued.
		if (mIsStarted) {
			mMediaMuxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
		}
	}
}
